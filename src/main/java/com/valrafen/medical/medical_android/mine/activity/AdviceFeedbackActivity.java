/*
 * Lets a doctor submit free-text feedback to the server. onCreate binds the views, sets up the
 * title bar and creates the HTTP client and loading dialog that request() later uses. sureClick
 * rejects blank input and otherwise posts the trimmed text with the stored doctor id. A "200"
 * result closes the screen; any other result shows a message.
 */
package com.valrafen.medical.medical_android.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdviceFeedbackActivity extends BaseActivity {

    @Bind(R.id.advice_title)
    TitleBarView mTitleBar;
    @Bind(R.id.advice_content)
    EditText mAdviceContent;

    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_feedback);
        ButterKnife.bind(this);
        initTitleView();
        init();
    }

    private void init() {
        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
    }

    /**
     * Sends doctorId (empty if none is stored) and the trimmed text as query parameters. The
     * dialog is cancelled in every outcome before any message is shown.
     */
    private void request() {
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("doctorId",(String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("content",mAdviceContent.getText().toString().trim());
        loadingDialog.show();
        client.post(CommonUtil.formatUrl("wap/sys/sysAdvice/save/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                // An HTTP success with a result other than "200" shows the server msg and keeps
                // the screen open for another try.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                }else {
                    T.showShort(mContext,"反馈成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
                T.showShort(mContext,"反馈失败,请重试");
            }
        });
    }

    @OnClick(value = R.id.advice_sure)
    public void sureClick() {
        if ("".equals(mAdviceContent.getText().toString().trim())) {
            T.showShort(mContext,"请先填写建议内容");
        } else {
            request();
        }
    }

    /**
     * Sets the title bar's visibility flags and title text. Its left image button closes the
     * screen.
     */
    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.advice_feedback);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
