/*
 * Settings screen offering cache clearing, a feedback screen, an about page and logout. onCreate
 * binds the views, sets the title bar and shows the current cache figure from CacheUtil. click
 * dispatches on the tapped view id, and both clearing and logout first ask for confirmation in a
 * dialog. Logout goes through checkConversation, which asks the server how many chat sessions are
 * still open and proceeds only when the count is not above zero.
 */
package com.valrafen.medical.medical_android.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.activity.WebActivityWithTitleAndNoPar;
import com.valrafen.medical.medical_android.system.activity.WelcomeLoginActivity;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.AllActivitys;
import com.valrafen.medical.medical_android.utils.CacheUtil;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.DoctorOnlineStateUpdateer;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统设置，Activity
 */
public class SystemSettingActivity extends BaseActivity {

    @Bind(R.id.setting_title)
    TitleBarView mTitleBar;
    /**
     * Shows the figure from CacheUtil.getCacheM; it is read again after clearing.
     */
    @Bind(R.id.setting_m)
    TextView mMTextView;

    private LoadingDialog loadingDialog;
    /**
     * Created anew by each checkConversation call, along with the loading dialog.
     */
    private AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        ButterKnife.bind(this);
        initTitleView();
        init();
    }

    private void init() {
        mMTextView.setText(CacheUtil.getCacheM(mContext));
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.sys_setting);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.setting_clear,R.id.setting_advice,R.id.setting_about,R.id.setting_logout})
    public void click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting_clear:
                // Confirming clears the cache folder and then reads the figure again, so the text
                // matches what remains. Cancelling only closes the dialog.
                final DialogUtils DU = new DialogUtils(mContext);
                DU.show();
                DU.setMsgText("确定清除缓存吗？");
                DU.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DU.cancel();
                        CacheUtil.deleteFolderFile(mContext, true);
                        mMTextView.setText(CacheUtil.getCacheM(mContext));
                    }
                });
                DU.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DU.cancel();
                    }
                });
                break;
            case R.id.setting_advice:
                intent = new Intent(this,AdviceFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_about:
                intent = new Intent(this,WebActivityWithTitleAndNoPar.class);
                // The about page receives a relative path in its url extra.
                intent.putExtra("url", "/share/about/index");
                startActivity(intent);
                break;
            case R.id.setting_logout:
                final DialogUtils DU1 = new DialogUtils(mContext);
                DU1.show();
                DU1.setMsgText("确定退出吗？");
                // The dialog closes right after the request starts; the outcome is handled later
                // in checkConversation's response handler.
                DU1.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkConversation();
                        DU1.cancel();
                    }
                });
                DU1.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DU1.cancel();
                    }
                });
                break;
        }
    }

    /**
     * Posts the stored doctor id to the open-session count endpoint while a loading dialog is
     * shown.
     */
    private void checkConversation() {
        asyncHttpClient = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("doctorId",(String) SPUtils.get(mContext,"doctorId",""));
        loadingDialog.show();
        asyncHttpClient.post(CommonUtil.formatUrl("wap/statistics/statisticsSession/getChatingCount/?", paramMap),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadingDialog.cancel();
                        // A result other than "200" shows the server msg, and the user stays
                        // logged in.
                        if (!"200".equals(response.optString("result"))) {
                            T.showShort(mContext, response.optString("msg"));
                        } else {
                            // Exit is refused while any session is open, a count above 0.
                            if (response.optInt("data") >  0) {
                                T.showShort(mContext, "当前还有未关闭会话，不能退出");
                                return;
                            } else {
                                // Logout order: mark the doctor offline with state "0", clear
                                // stored preferences, log out of the chat service, open the login
                                // screen, then finish every activity in the shared list. optInt
                                // gives 0 when data is absent, so a missing count also reaches
                                // this branch.
                                DoctorOnlineStateUpdateer DOSU = new DoctorOnlineStateUpdateer(mContext,"0");
                                DOSU.setOnLineState();
                                SPUtils.clear(mContext);
                                EMChatManager.getInstance().logout();
                                Intent intent = new Intent(SystemSettingActivity.this, WelcomeLoginActivity.class);
                                startActivity(intent);
                                // Finishing happens after the login screen is started, and covers
                                // only activities held in AllActivitys.allActivityList.
                                for (Activity activity : AllActivitys.allActivityList) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On network failure the dialog closes with no message, and the user stays
                        // logged in.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadingDialog.cancel();
                    }
                });
    }
}
