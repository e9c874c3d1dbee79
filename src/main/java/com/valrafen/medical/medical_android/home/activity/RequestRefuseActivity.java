/*
 * Loads a decline page in an XWalkView and closes once the page requests a URL containing
 * 4phone_close. init picks the page and its parameters from the intent's type extra, loads it and
 * sets a resource client; each finished load sets the title bar from the page title. The title
 * bar's back button steps back through web history and closes only when none remains, while the
 * Back key keeps the default behaviour.
 */
package com.valrafen.medical.medical_android.home.activity;

import android.content.Intent;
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
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 拒绝请求页面
 */
public class RequestRefuseActivity extends BaseActivity {
    @Bind(R.id.webview)
    CustomWebView mWebView;
    @Bind(R.id.title_bar)
    TitleBarView mTitle;
    private Intent intent;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_with_title);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Runs after every finished load, so the title text and listener are set again for each page.
     */
    private void initTitleView(String title) {
        mTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitle.setTitleText(title);
        mTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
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
    private void init() {
        intent = getIntent();
        HashMap<String, String> paramMap = new HashMap();
        paramMap.put("isApp", "true");
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        // type 1 (default 0) selects the online inquiry page keyed by the session extra; any other
        // value selects the expert invitation page.
        if (intent.getIntExtra("type", 0) == 1) {
            paramMap.put("sessionId", intent.getStringExtra("session"));
            mWebView.load(CommonUtil.getPageWithPara("/doctor/onlineinquriy/refuse", paramMap), null);
        } else {
            // Four extras are joined by slashes, e.g. fromdoctor a, expert b, patient c and
            // session d give params=a/b/c/d; a missing extra appears as the text null.
            paramMap.put("params", intent.getStringExtra("fromdoctor") + "/" + intent.getStringExtra("expert") + "/" + intent.getStringExtra("patient") + "/" +intent.getStringExtra("session"));
            mWebView.load(CommonUtil.getPageWithPara("/doctor/expert/inviteexpert/expert_disagree",paramMap), null);
        }


        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                initTitleView(view.getTitle());
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                // The close request is still passed on to super after stopLoading and finish are
                // issued.
                if (url.toString().contains("4phone_close")) {
                    stopLoading();
                    finish();
                }
                return super.shouldInterceptLoadRequest(view, url);
            }
        });
    }
    /**
     * Unlike the title bar button, the Back key does not walk web history here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Posting to the UI thread keeps the stopLoading call there, since it is reached from the
     * request interception callback.
     */
    private void stopLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }
}
