/*
 * Offers three ways to add doctors: opening the filter search, opening the contact list, or
 * sharing an invitation. The share path first posts to the tips endpoint for the invitation text.
 * It then builds a OnekeyShare dialog from the stored doctor name, that text, and a link carrying
 * the stored doctorId. When a share to the platform named WechatMoments completes, a second
 * request reports the finished task. If the reply carries points, they are shown in a
 * ShareSuccessDialog on the UI thread.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.system.domian.ShareBean;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.ShareSuccessDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleChoseFiltWayActivity extends BaseActivity {
    @Bind(R.id.title)
    TitleBarView title;
    private LoadingDialog loadingDialog;
    /**
     * Created once in init and reused for both the tips request and the share-completion report.
     */
    private AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_chose_filt_way);
        ButterKnife.bind(this);
        initTitleView();
        init();

    }

    private void init() {
        asyncHttpClient = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
    }

    private void initTitleView() {
        title.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        title.setTitleText(R.string.flit_doctor);
        title.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.filt, R.id.weichat, R.id.contect})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.filt:
                Intent intent = new Intent(mContext, CircleDoctorFiltActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.contect:
                Intent intent2 = new Intent(mContext, CircleContectListActivity.class);
                mContext.startActivity(intent2);
                break;
            // The invitation text must come from the server first, so this only starts the
            // request. The share dialog opens from the request's callback.
            case R.id.weichat:
                getShareMsg();
                break;
        }
    }

    private void getShareMsg() {
        HashMap<String, String> map = new HashMap<String, String>();
        asyncHttpClient.post(CommonUtil.formatUrl("wap/sys/tips/get/?", map), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The result field is compared as a string. Any value other than "200", including
                // a missing field that optString returns as empty, shows the server's msg instead
                // of sharing.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                } else {
                    // jo2Jsonobjecct turns the response into a ShareBean, and only its
                    // docInviteDoc field is read below.
                    ShareBean shareBean = (ShareBean) CommonUtil.jo2Jsonobjecct(response, ShareBean.class);
                    showShare(shareBean);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                T.showShort(mContext, "网络异常，请重试");
            }
        });


    }

    private void showShare(ShareBean shareBean) {
        // The SDK is initialised again each time, before the share dialog is built.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ（新浪微博不需要标题）
        oks.setTitle(SPUtils.get(mContext, "doctorName", "") + getResources().getString(R.string.share_title));

        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareBean.docInviteDoc);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
         oks.setImageUrl("http://medical.example/medical_wap/resources/images/share_logo.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://medical.example/medical_wap/register/doctor/add?isWeChatSahre=true&sourceId=" + (String) SPUtils.get(mContext, "doctorId", ""));

        // 设置分享事件回调
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                // Only a completed share to the platform named WechatMoments is reported;
                // completions on other platforms are ignored.
                if (platform.getName().equals("WechatMoments")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
                    // isApp is sent as the string "true" along with the doctorId. This URL is
                    // built by getPageWithPara, unlike the tips request, which uses formatUrl.
                    map.put("isApp", "true");
                    asyncHttpClient.post(CommonUtil.getPageWithPara("/doctor/invite/completeTask", map), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (!"200".equals(response.optString("result"))) {
                                T.showShort(mContext, response.optString("msg"));
                            } else {
                                try {
                                    // Point must be present and, after trimming, neither blank nor
                                    // the text "null". A missing key makes getString throw
                                    // JSONException, which the catch below only prints, so no
                                    // dialog appears. Example: a point of " 5 " shows a dialog
                                    // with "+5".
                                    if(response.getString("point")!=null&&!"null".equals(response.getString("point").trim())&&!"".equals(response.getString("point").trim())){
                                        // runOnUiThread puts the dialog's creation and display on
                                        // the main thread, whatever thread this callback runs on.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShareSuccessDialog ssd = null;
                                                try {
                                                    ssd = new ShareSuccessDialog(mContext, "+" + response.getString("point").trim());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                ssd.show();
                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        oks.show(mContext);
    }
}
