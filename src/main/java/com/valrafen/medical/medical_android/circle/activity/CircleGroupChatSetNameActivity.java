/*
 * Lets the user rename a group chat. The old name arrives as the "oldname" extra and is shown as
 * the input's hint, and the title bar's confirm button posts the trimmed new name together with
 * the "roomid" extra to the server. On success the activity hands the new name back to its caller
 * under "newname" and closes. On a server error it shows the returned message and stays open.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleGroupChatSetNameActivity extends BaseActivity{
    @Bind(R.id.title_bar)
    TitleBarView titleBar;
    @Bind(R.id.set_name_edit)
    CustomEditText setNameEdit;

    private AsyncHttpClient client;
    private LoadingDialog LD;
    /**
     * Set only after the trimmed input is checked to be non-blank, just before conform reads it.
     */
    private String newname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricle_group_chat_set_name);
        ButterKnife.bind(this);

        initTitleView();
        init();
    }

    private void init() {
        // conform replaces this client with a new one, so this instance never sends a request.
        client = new AsyncHttpClient();
        LD = new LoadingDialog(mContext);
        // The old name is a hint rather than text, so the field starts empty and confirming
        // without typing is rejected.
        setNameEdit.setHint(getIntent().getStringExtra("oldname"));
    }

    private void initTitleView() {
        titleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        titleBar.setTitleText(R.string.group_chat_setting_name);
        titleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setBtnRight(R.string.sure,View.VISIBLE);//设置右边按钮文字及是否可见
        titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty.
                if("".equals(setNameEdit.getText().toString().trim())){
                    T.showShort(mContext, "请先输入新名称");
                }else{
                    newname = setNameEdit.getText().toString().trim();
                    conform();
                }
            }
        });
    }

    private void conform() {
        LD.show();
        client = new AsyncHttpClient();
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("roomId", getIntent().getStringExtra("roomid"));
        paramMap.put("roomName", newname);
        client.post(CommonUtil.formatUrl("wap/chat/chatRoom/updateGroup/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Success is judged by the JSON result field being "200", not by the HTTP status.
                if (!("200".equals(response.optString("result")))) {
                    T.showShort(mContext, response.optString("msg"));
                    LD.cancel();
                } else {
                    T.showShort(mContext, "修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("newname",newname);
                    // The caller receives result code 4 with the new name; setResult must come
                    // before finish for the result to be delivered.
                    setResult(4,intent);
                    finish();
                    LD.cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
               // A network failure only closes the dialog, so the typed name stays in place for
               // another try.
               LD.cancel();
            }
        });
    }

}
