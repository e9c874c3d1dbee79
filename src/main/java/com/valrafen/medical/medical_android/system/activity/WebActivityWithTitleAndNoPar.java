/*
 * Shows the page named by the url extra in a Crosswalk view and takes the title bar text from the
 * loaded page. Before loading, the url is passed through CommonUtil.getPageWithPara with an empty
 * parameter map. The title bar's left button steps back through the web history one page at a time
 * and closes the activity once there is nothing left to go back to.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.os.Bundle;
import android.view.View;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 不带参数的网页，标题取自页面
 */
public class WebActivityWithTitleAndNoPar extends BaseActivity {

    private CustomWebView mWebView;
    private TitleBarView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_with_title);
        mWebView = (CustomWebView) findViewById(R.id.webview);
        mTitle = (TitleBarView) findViewById(R.id.title_bar);
        initTitleView();
        init();
    }

    private void initTitleView() {
        mTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back one entry in the Crosswalk history keeps the user inside the web
                // content; the activity finishes only when canGoBack is false.
                if (mWebView.getNavigationHistory().canGoBack()) {
                    mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                } else {
                    finish();
                }
            }
        });
    }

    private void init() {
        mWebView.setUIClient(new XWalkUIClient(mWebView) {
            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                mTitle.setTitleText(view.getTitle());
            }
        });
        // The content argument is null, so the view fetches the url itself rather than showing
        // supplied markup.
        mWebView.load(CommonUtil.getPageWithPara(getIntent().getStringExtra("url"), new HashMap<String, String>()), null);
    }
}
