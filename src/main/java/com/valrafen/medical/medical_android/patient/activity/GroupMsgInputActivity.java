/*
 * Lets a doctor type one message and send it to a chosen set of patients at once. init reads the
 * recipient list from the "sendlist" intent extra. initSendInfo turns that list into the displayed
 * names and into the comma-joined openId string kept in idBuffer. Tapping send runs click, then
 * sendMsg, which rejects blank input, then request, which posts the doctor, recipients and text
 * and closes the screen only on a "200" result.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupMsgInputActivity extends BaseActivity {
    @Bind(R.id.input_group_msg_title)
    TitleBarView title_bar;
    @Bind(R.id.input_msg_persons)
    TextView mPatientInfo;
    @Bind(R.id.input_msg_send)
    Button mConformSend;
    @Bind(R.id.input_msg_edit)
    EditText mMsgEditBox;

    private List<Patient> sendList;
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;
    /**
     * Comma-separated openIds of the recipients, built once by initSendInfo and read by every
     * request, so request relies on init having run.
     */
    private StringBuffer idBuffer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmsg_input);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        // init needs this extra, because initSendInfo iterates the list straight away.
        sendList = (List<Patient>) getIntent().getSerializableExtra("sendlist");
        initSendInfo();
        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);

    }

    /**
     * 设置收件人信息
     */
    private void initSendInfo() {
        StringBuffer nameBuffer = new StringBuffer();
        idBuffer = new StringBuffer();
        // Walks the list from last to first, so both strings come out in reverse order; for [A, B,
        // C] the names read "C,B,A". A comma follows every entry except index 0, which is appended
        // last. An empty list leaves both strings empty.
        for (int i = sendList.size() - 1; i >= 0; i--) {
            nameBuffer.append(sendList.get(i).nickName);
            idBuffer.append(sendList.get(i).openId);
            if (i != 0) {
                nameBuffer.append(",");
                idBuffer.append(",");
            }

        }
        mPatientInfo.setText(nameBuffer.toString());
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        title_bar.setTitleText(R.string.input_msg);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @OnClick(R.id.input_msg_send)
    public void click() {
        sendMsg();
    }

    private void sendMsg() {
        // Whitespace-only text counts as empty and is rejected before the dialog opens or any
        // request is made.
        if ("".equals(mMsgEditBox.getText().toString().trim())) {
            T.showShort(mContext, "请先输入信息内容");
        } else {
            request();
        }
    }

    private void request() {
        loadingDialog.show();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("openIds", idBuffer.toString());
        // The text is sent trimmed, the same form that sendMsg checked for blankness.
        paramMap.put("content", mMsgEditBox.getText().toString().trim());
        paramMap.put("doctorName",(String)SPUtils.get(mContext,"doctorName",""));

        // Success needs both the HTTP callback and a result code of "200" in the body.
        client.post(CommonUtil.formatUrl("easemob/sendGropMsgs/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, "发送失败，请重试");
                    return;
                }
                T.showShort(mContext,"发送成功");
                // The screen closes only here. On any failure it stays open with the typed text,
                // so the message can be sent again.
                finish();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
                T.showShort(mContext, "发送失败，请重试");
            }
        });
    }
}
