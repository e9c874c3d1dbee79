/*
 * Creates a new doctor group or renames an existing one, depending on whether the launching intent
 * carries a "group" extra. init pre-fills the name field from that extra, and the title bar's
 * right button calls update. update posts the trimmed name to one save endpoint, together with
 * either the group id or the stored doctor id. The screen closes only when the reply's result is
 * "200".
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建或修改医生分组界面
 */
public class CircleNewOrEditGroupActivity extends BaseActivity {
    @Bind(R.id.new_group_title)TitleBarView title_bar;
    @Bind(R.id.new_group_edittext)CustomEditText mGroupEditText;//组名
    /**
     * Set only in edit mode, from the intent extra; it stays null when a new group is being
     * created.
     */
    private DoctorGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neworedit_group);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        // With a group extra the screen is in edit mode: the current name is shown and the cursor
        // is placed after its last character.
        if(getIntent() != null && getIntent().getSerializableExtra("group") != null){
            group = (DoctorGroup) getIntent().getSerializableExtra("group");
            mGroupEditText.setText(group.gropName);
            mGroupEditText.setSelection(mGroupEditText.getText().length());
        }
    }

    private void initTitleView() {
        title_bar.setCommonTitle(TitleBarView.VISIBLE, TitleBarView.GONE,
                TitleBarView.VISIBLE, TitleBarView.GONE,
                TitleBarView.VISIBLE, TitleBarView.GONE);
        title_bar.setTitleText(R.string.chage_group);
        title_bar.setBtnRight(R.string.sure, TitleBarView.VISIBLE);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button is the only path to update, so nothing is saved unless the user
        // confirms.
        title_bar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    private void update() {
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // This tests the same intent condition as init, so update always takes the branch that
        // matches the mode init chose.
        if(getIntent() != null && getIntent().getSerializableExtra("group") != null){
            // Edit mode identifies the group by gropId, while create mode below sends the doctorId
            // kept in SPUtils.
            paramMap.put("gropId",group.gropId);
            paramMap.put("gropName",mGroupEditText.getText().toString().trim());
        }else{
            paramMap.put("doctorId",(String)SPUtils.get(mContext, "doctorId",""));
            paramMap.put("gropName",mGroupEditText.getText().toString().trim());
        }

        // Both modes post to the same save endpoint, and only the parameters differ.
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/save/?",paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Closes only when the "result" field is "200"; otherwise the server's message is
                // shown and the screen stays open.
                if ("200".equals(response.optString("result"))) {
                    finish();
                } else {
                    T.showShort(mContext, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A request failure leaves the screen open with the typed name intact, so the user
                // can tap the button again.
                T.showShort(mContext, "操作失败，请重试");
            }
        });
    }
}
