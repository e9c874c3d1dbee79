/*
 * Shows a web page in an XWalkView under a title bar, with a loading dialog that stays up until a
 * load starts or finishes. init registers for EventBus events, builds URL parameters from intent
 * extras and the stored doctor id, loads the page and then installs the resource client; onDestroy
 * unregisters. The title bar's back button and the hardware Back key both step back one history
 * entry and leave the activity only when no history remains. A command message whose action is
 * request_for_inline reloads the page.
 */
package com.valrafen.medical.medical_android.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.CmdMessageBody;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class HomeMenuWebActivity extends BaseActivity {
    @Bind(R.id.home_menu_title)
    TitleBarView mTitleBar;
    @Bind(R.id.home_menu_webview)
    CustomWebView mWebView;
    private Intent intent;

    /**
     * Sent as currentTab only when the trends extra is present.
     */
    private static final String CURRENTTAB = "3";

    /**
     * Created and shown in init, then cancelled by the resource client callbacks.
     */
    private LoadingDialog loadigDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu_web_activity);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        // Registered here so onEventMainThread receives command messages; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        loadigDialog = new LoadingDialog(mContext);
        loadigDialog.show();
        intent = getIntent();
        initTitleView(intent.getStringExtra("title"));

        // Every load carries isApp=true and the doctorId read via SPUtils.
        HashMap<String, String> paramMap = new HashMap();
        paramMap.put("isApp", "true");
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        // Both extras are added only for a non-null, non-empty trends extra, e.g. trends="x" adds
        // currentTab=3 and isEdit=1, while a missing or empty trends adds neither.
        if (intent.getStringExtra("trends") != null && !"".equals(intent.getStringExtra("trends"))) {
            paramMap.put("currentTab", CURRENTTAB);
            paramMap.put("isEdit", "1");
        }
        // The url extra and the map go through CommonUtil.getPageWithPara; the page load is
        // started before the resource client below is set.
        mWebView.load(CommonUtil.getPageWithPara(intent.getStringExtra("url"), paramMap), null);

        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                // The dialog is cancelled as soon as a load starts, and onLoadFinished cancels it
                // again.
                loadigDialog.cancel();
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                loadigDialog.cancel();
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {

                return super.shouldInterceptLoadRequest(view, url);
            }
        });
    }


    private void initTitleView(String title) {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(title);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one history entry if there is one; otherwise the activity closes.
                if (mWebView != null && mWebView.getNavigationHistory().canGoBack()) {
                    mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed and navigates back while web history exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.getNavigationHistory().canGoBack()) {
            mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Posting to the UI thread keeps the stopLoading call there, whatever thread invokes this
     * method.
     */
    private void stopLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }

    /**
     * 环信server动作处理
     *
     * @param cmdMsgBody
     */
    public void onEventMainThread(CmdMessageBody cmdMsgBody) {
        String action = cmdMsgBody.action;
        // Surrounding whitespace in the action is ignored, and any other action is dropped.
        if ("request_for_inline".equals(action.trim())) {
            mWebView.reload(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the bus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
