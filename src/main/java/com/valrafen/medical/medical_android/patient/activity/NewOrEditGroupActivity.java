/*
 * Creates a new patient group or renames an existing one on the same screen. If the intent carries
 * a "group" extra, init stores it and prefills its name; otherwise the box starts empty. The title
 * bar's right button calls update, which checks the name is not blank. It then posts either gropId
 * plus the new name, or doctorId plus the name, to the same save endpoint, and closes the screen
 * on success.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewOrEditGroupActivity extends BaseActivity {

    @Bind(R.id.new_group_title)
    TitleBarView title_bar;
    @Bind(R.id.new_group_edittext)
    CustomEditText mGroupEditText;
    private LoadingDialog loadingDialog;
    /**
     * Set only when the "group" extra is present and left null for a new group; update checks the
     * same extra before reading it.
     */
    private PatientGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neworedit_group);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        loadingDialog = new LoadingDialog(mContext);
        if (getIntent() != null && getIntent().getSerializableExtra("group") != null) {
            group = (PatientGroup) getIntent().getSerializableExtra("group");
            mGroupEditText.setText(group.gropName);
            // Places the cursor after the prefilled name, for example after the 5th character for
            // a 5-character name.
            mGroupEditText.setSelection(mGroupEditText.getText().length());
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        title_bar.setTitleText(R.string.chage_group);
        title_bar.setBtnRight(R.string.sure, View.VISIBLE);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_bar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    /**
     * 获取分组名称并提交到服务器保存
     */
    private void update() {
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Blank or whitespace-only names are rejected before the dialog is shown or any request is
        // sent.
        if ("".equals(mGroupEditText.getText().toString().trim())) {
            T.showShort(mContext, "请输入分组姓名");
        } else {

            // This is the same test init made, so group is non-null whenever gropId is read. An
            // edit sends gropId and the new name; a new group sends the doctorId from SPUtils
            // instead.
            if (getIntent() != null && getIntent().getSerializableExtra("group") != null) {
                paramMap.put("gropId", group.gropId);
                paramMap.put("gropName", mGroupEditText.getText().toString().trim());
            } else {
                paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
                paramMap.put("gropName", mGroupEditText.getText().toString().trim());
            }
            loadingDialog.show();
            // This uses the library's JsonHttpResponseHandler, and onSuccess closes the screen on
            // any successful HTTP response without reading the body.
            client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/save/?", paramMap), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    loadingDialog.cancel();
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    loadingDialog.cancel();
                    // The screen stays open on failure, so the name can be submitted again.
                    T.showShort(mContext, "操作失败，请重试");
                }
            });

        }
    }


}
