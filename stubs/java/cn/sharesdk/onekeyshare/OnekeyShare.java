/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): show(Context) offers
 * the two WeChat platforms in a plain list ("微信好友" = Wechat, "微信朋友圈" = WechatMoments, in that
 * order) with a cancel button. A pick logs the share (tag "ShareSDK") and reports onComplete with
 * that platform; cancel reports onCancel with no platform.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static final String[] PLATFORMS = {"Wechat", "WechatMoments"};
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈"};

    private boolean ssoDisabled;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is shared with the picked platform in this stub, unlike
                        // ShareSDK, which posts the content; the title, text, image and link only
                        // reach the log.
                        Platform platform = new Platform(PLATFORMS[which]);
                        Log.i("ShareSDK", "share to " + platform.getName() + ": title=" + title + ", text=" + text
                                + ", imageUrl=" + imageUrl + ", url=" + url + ", sso disabled=" + ssoDisabled);
                        if (callback != null) {
                            // onComplete fires as soon as a platform is picked, with an empty
                            // result map, not after a share has finished.
                            callback.onComplete(platform, 0, new HashMap<String, Object>());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel(null, 0);
                        }
                    }
                })
                .show();
    }
}
