package com.valrafen.medical.medical_android.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.mine.activity.SystemSettingActivity;
import com.valrafen.medical.medical_android.system.domian.ShareBean;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ImageCompress;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.ShareSuccessDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Hosts the personal-centre web page in a Crosswalk view and bridges its special URLs, file
 * uploads and sharing to native Android screens.
 */
public class MineFragment extends Fragment {

    @Bind(R.id.webview)
    CustomWebView mWebView;

    @Bind(R.id.title_bar)
    TitleBarView mTitle;
    private View mBaseView;
    private Context mContext;
    /**
     * Public and static so other classes can flag a reload; onResume reloads the centre page and
     * clears it.
     */
    public static boolean needReload = false;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    private AsyncHttpClient asyncHttpClient;
    private ValueCallback<Uri> lowVersionFileCallback;
    private File cameraFile;
    private LoadingDialog loadingDialog;
    private Uri uploadUri;
    /**
     * Posted through EventBus as a boxed Integer when the loaded page title is the personal-centre
     * one.
     */
    private static final int isOnMinePage = 0;
    /**
     * Posted through EventBus as a boxed Integer for any other page title.
     */
    private static final int isOnOtherOage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, mBaseView);
        // Must run after ButterKnife.bind, because load() uses mWebView and page callbacks later
        // use mTitle.
        init();
        return mBaseView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            needReload = false;
            load();
        }
    }

    /**
     * Loads the centre index page and installs the clients that route its links and file pickers
     * to native code.
     */
    private void load() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("isApp","true");
        paramMap.put("doctorId",(String)SPUtils.get(mContext,"doctorId",""));
        paramMap.put("isAppReg","true");
        paramMap.put("isWeChat","true");//是否有微信分享
        mWebView.load(CommonUtil.getPageWithPara("/doctor/center/index",paramMap), null);
        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                boolean result;
                // Exit is allowed only while the URL contains the centre index path; any other
                // page clears the flag before routing.
                if (!url.contains("/doctor/center/index")){
                    CommonConstant.CAN_EXIT_APP = false;
                }else {
                    CommonConstant.CAN_EXIT_APP = true;
                }
                // Marker URLs are handled natively and return true, so the web view does not
                // navigate to them.
                if (url.toString().contains("4phone_goto_appsetting")) {
                    //跳转到appsetting页面
                    Intent intent = new Intent(getActivity(),SystemSettingActivity.class);
                    mContext.startActivity(intent);
                    result = true;
                } else if (url.toString().contains("4phone_goto_weChatShare")) {
                    //分享想要的积分
                    getShareMsg();
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                return super.shouldInterceptLoadRequest(view, url);
            }
        });

        mWebView.setUIClient(new XWalkUIClient(mWebView) {

            @Override
            public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Kept so onActivityResult or the cancel button can hand the picked file back; the
                // page waits until a value arrives.
                lowVersionFileCallback = uploadFile;
                showPicDialog();
            }
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                // Uses the dialog created in init(), which must run before the first page load
                // starts.
                loadingDialog.show();
            }
            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                loadingDialog.cancel();
                // Title drives the title bar: the back button shows only away from the centre
                // page.
                initTitleView(view.getTitle());
            }

        });
    }

    /**
     * 分享信息
     */
    private void getShareMsg() {
        HashMap<String, String> paramMap = new HashMap<>();
        asyncHttpClient.post(CommonUtil.formatUrl("wap/sys/tips/get/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                } else {
                    ShareBean share = (ShareBean) CommonUtil.jo2Jsonobjecct(response, ShareBean.class);
                    showShare(share);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                T.showShort(mContext, "网络异常，请重试");
            }
        });
    }


    private void showShare(ShareBean share) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Title is the stored doctor name, empty if unset, followed by the share_title string.
        oks.setTitle(SPUtils.get(mContext, "doctorName", "")+getResources().getString(R.string.share_title));
        oks.setText(share.docInviteDoc);
        oks.setImageUrl("http://share.example/medical_wap/resources/images/share_logo.png");
        oks.setUrl("http://share.example/medical_wap/register/doctor/add?isWeChatSahre=true&sourceId=" + SPUtils.get(mContext, "doctorId", ""));

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a WeChat Moments share reports task completion; other platforms finish
                // silently.
                if (platform.getName().equals("WechatMoments")) {
                    // Replaces the shared client field, so later getShareMsg calls also use this
                    // new instance.
                    asyncHttpClient = new AsyncHttpClient();
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
                    paramMap.put("isApp", "true");
                    asyncHttpClient.post(CommonUtil.getPageWithPara("/doctor/invite/completeTask",paramMap), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (!"200".equals(response.optString("result"))) {
                                T.showShort(mContext, response.optString("msg"));
                            } else {
                                try {
                                    // The reward dialog appears only when "point" is present, not
                                    // the text "null" and not blank; a missing key throws
                                    // JSONException and is only logged.
                                    if ((response.getString("point") != null) && !("null".equals(response.getString("point").trim())) && (!"".equals(response.getString("point").trim()))) {
                                        // Response callbacks may not run on the UI thread, so the
                                        // dialog is posted there.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShareSuccessDialog ssd = null;
                                                try {
                                                    ssd = new ShareSuccessDialog(mContext, "+"+response.getString("point").trim());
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
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        oks.show(getActivity());
    }

    /**
     * Sets up the HTTP client and loading dialog before load(), since page callbacks use both.
     */
    private void init() {
        mContext = getActivity();
        asyncHttpClient = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
        // this load also serves a reload asked for before the view was made
        needReload = false;
        load();
    }

    /**
     * 显示拍照、选择图片遮罩
     */
    private void showPicDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
        myDialog.getWindow().setWindowAnimations(R.style.chose_pic_style);
        myDialog.show();
        // setContentView comes after show() so the dialog window exists when the custom layout
        // replaces its content.
        myDialog.setContentView(R.layout.layout_chose_pic_dialog);
        // Not cancelable, so one of the three buttons must be used and the upload callback always
        // gets an answer.
        myDialog.setCancelable(false);
        myDialog.getWindow().findViewById(R.id.tack_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();
                myDialog.cancel();
            }
        });

        myDialog.getWindow().findViewById(R.id.chose_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFileFromLocal();
                myDialog.cancel();
            }
        });

        myDialog.getWindow().findViewById(R.id.pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
                // A null value tells the page the chooser was dismissed, so it stops waiting.
                lowVersionFileCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * Writes the capture to a file named with the doctor name and current millis, so each shot
     * gets a new name.
     */
    public void selectPicFromCamera() {
        if (!CommonUtil.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            T.showShort(mContext, st);
            lowVersionFileCallback.onReceiveValue(null);
            return;
        }
        cameraFile = new File(PathUtil.getInstance().getImagePath(), "" + SPUtils.get(mContext, "doctorName", "") + System.currentTimeMillis() + ".jpg");
        // Creates the image folder if missing, so the camera app can write the output file.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    private void selectFileFromLocal() {
        Intent intent;
        // Below API 19 a generic openable content picker is used; from 19 on, the gallery picker
        // for external images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive only for uploads the page started; without a pending callback nothing is
        // done.
        if (lowVersionFileCallback != null) {
            Uri pickedUri;
            if (requestCode == REQUEST_CODE_CAMERA) {
                // Camera output is read from the prepared file, not from the intent; a missing
                // file means the capture was cancelled.
                if (cameraFile == null || !cameraFile.exists()) {
                    lowVersionFileCallback.onReceiveValue(null);
                    return;
                }
                pickedUri = Uri.fromFile(cameraFile);
            } else {
                // A cancelled gallery pick returns null data, which is passed back as a null
                // upload.
                pickedUri = data == null ? null : data.getData();
            }
            if (pickedUri == null) {
                lowVersionFileCallback.onReceiveValue(null);
            } else {
                // Sends the scaled copy from ImageCompress.scal instead of the original image; its
                // absolute path is parsed as the Uri.
                Uri uri = Uri.parse(ImageCompress.scal(mContext, pickedUri).getAbsoluteFile().toString());
                if (uri != null) {
                    lowVersionFileCallback.onReceiveValue(uri);
                } else {
                    lowVersionFileCallback.onReceiveValue(null);
                }
            }
        }
    }

    /**
     * 个人中心设置title
     */
    private void initTitleView(String title){
        // Must match the page's exact title text to count as the centre page.
        if("个人中心".equals(title)){
            EventBus.getDefault().post(new Integer(isOnMinePage));
            mTitle.setCommonTitle(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE,View.GONE);//title display
        }else{
            EventBus.getDefault().post(new Integer(isOnOtherOage));
            mTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,View.GONE, View.GONE);
        }
        mTitle.setTitleText(title);
        mTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one entry only when history allows, so the first page is never left
                // by this button.
                if(mWebView != null && mWebView.getNavigationHistory().canGoBack())
                    mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            }
        });
    }

    //界面onStop之后，允许退出应用
    @Override
    public void onStop() {
        super.onStop();
        // Allows exiting again whenever the fragment leaves the foreground, whichever page was
        // open.
        CommonConstant.CAN_EXIT_APP = true;
    }
    
}
