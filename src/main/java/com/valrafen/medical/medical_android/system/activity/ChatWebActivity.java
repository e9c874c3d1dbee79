/*
 * Shows a web page inside a chat in a Crosswalk view and passes results back to the caller. init
 * builds the page address from the intent's url plus a parameter map. It then installs a UI client
 * that shows a loading dialog while a page loads and refreshes the title bar when loading stops.
 * It also installs a resource client that watches each requested URL for marker strings. A close
 * marker just finishes; an advice or fast marker puts text carried in the URL into a result intent
 * with code 8 or 9 and finishes. Back, from the key or the title bar, steps back in web history
 * before closing.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 聊天页面的webview
 */
public class ChatWebActivity extends BaseActivity {

    /**
     * Launching intent, stored by init and read for the url, ids and names.
     */
    private Intent intent;

    @Bind(R.id.chat_web_webview)
    CustomWebView mWebView;
    @Bind(R.id.chat_web_title_bar)
    TitleBarView mTitle;

    /**
     * Shown when any page load starts, and cancelled when loading stops or a marker URL is met.
     */
    private LoadingDialog loadingDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_web);
        ButterKnife.bind(this);
        init();
    }

    //初始化titleView
    private void initTitleView(String title) {
        // Runs after each page load stops, so the title follows the current page and the back
        // listener is set again each time.
        mTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitle.setTitleText(title);
        mTitle.setImgBtnLeftOnclickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.getNavigationHistory().canGoBack()) {
                    mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                } else {
                    finish();
                }
            }
        });
    }

    //初始化
    private void init() {
        // Created first because both web clients set up below show or cancel it.
        loadingDialog = new LoadingDialog(mContext);
        intent = getIntent();

        //参数设置
        HashMap<String, String> paramMap = new HashMap<>();
        // isApp, doctorId and roomId are always sent, and doctorId falls back to the empty string
        // when none is stored. Example: url "/doctor/phoneCall/phoneHome" adds patientId, giving
        // four parameters.
        paramMap.put("isApp", "true");
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("roomId", intent.getStringExtra("roomid"));
        // The quick-reply and treatment-advice pages also get the group id, under the key
        // "gropId".
        if ("/doctor/replayFast/index".equals(intent.getStringExtra("url")) || "/doctor/treatAdvise/home".equals(intent.getStringExtra("url"))) {
            paramMap.put("gropId", intent.getStringExtra("groupid"));
        }
        if ("/doctor/inviteexpert/index".equals(intent.getStringExtra("url"))) {//邀请专家需要参数
            paramMap.put("sessionId", intent.getStringExtra("sessionid"));
            paramMap.put("doctorName", intent.getStringExtra("doctorname"));
        }
        if ("/doctor/phoneCall/phoneHome".equals(intent.getStringExtra("url"))) {//电话咨询需要参数
            paramMap.put("patientId", intent.getStringExtra("patientId"));
        }
        // CommonUtil.getPageWithPara combines the url and parameters; the null second argument
        // gives no inline content, so the address itself is loaded.
        mWebView.load(CommonUtil.getPageWithPara(intent.getStringExtra("url"), paramMap), null);

        //设置XWalkUIClient
        mWebView.setUIClient(new XWalkUIClient(mWebView) {

            @Override public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                loadingDialog.show();
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                loadingDialog.cancel();
                initTitleView(view.getTitle());
            }
        });

        //设置ResourceClient
        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {

            // Keeps the default handling and only returns what the superclass decides.
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Markers are checked in the order close, advice, fast, and only the first match acts.
            // Whatever matches, the request is still passed to the superclass and its response
            // returned.
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {

                //如果页面中有当前指定标志，webview停止加载，loading消失，返回聊天界面
                if (url.contains("4phone_close")) {
                    // stopLoading goes through runOnUiThread, so the view is stopped on the UI
                    // thread whichever thread runs this callback.
                    stopLoading();
                    loadingDialog.cancel();
                    finish();
                } else if (url.contains("4phone_advice")) {//治疗建议
                    stopLoading();
                    loadingDialog.cancel();
                    Intent intent = new Intent();
                    // The advice text is the part after the first comma. A URL with no text there
                    // carries an empty advice, which the chat does not send.
                    String[] advice = url.split(",");
                    // Example: a URL ending in "4phone_advice,take%20rest" yields "take rest", and
                    // a URL with no comma yields the empty string.
                    intent.putExtra("advice", advice.length > 1 ? Uri.decode(advice[1]) : "");
                    // Result code 8 marks an advice result; 9 below marks a fast result.
                    setResult(8, intent);
                    finish();
                } else if (url.contains("4phone_fast")) {
                    // If the URL has no text after a "*#*#" separator, split returns one piece and
                    // index 1 throws, so the catch leaves this default in place. Otherwise the
                    // decoded text after the first separator, up to any next one, is used.
                    // Example: "...4phone_fast*#*#ok%21" gives "ok!".
                    String fast = "*#*#";
                    try {
                        fast = Uri.decode(url.split("[*][#][*][#]")[1]);
                    } catch (Exception e) {
                    }
                    stopLoading();
                    loadingDialog.cancel();
                    Intent intent = new Intent();
                    intent.putExtra("fast", fast);
                    setResult(9, intent);
                    finish();
                }
                return super.shouldInterceptLoadRequest(view, url);
            }
        });
    }

    /**
     * 停止加载
     */
    private void stopLoading() {
        // Hands the stop to the UI thread, since it is called from the resource client's callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }

    /**
     * 处理回退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When web history can go back, the back key is consumed and the page moves back one step.
        // Otherwise the event goes to the default handling.
        boolean stopEvent = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.getNavigationHistory().canGoBack()) {
            mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            stopEvent = super.onKeyDown(keyCode, event);
        }
        return stopEvent;
    }
}
