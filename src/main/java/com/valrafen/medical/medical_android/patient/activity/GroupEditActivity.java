/*
 * Screen that loads the current doctor's patient groups from the server and lists them. Every
 * onResume rebuilds the title bar, a fresh empty group list and a loading dialog, then posts the
 * query, so the list is fetched again each time the screen returns to the front. The response
 * handler fills the list, attaches a new GroupEditAdapter and closes the dialog; a failed request
 * only closes the dialog.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.adapter.GroupEditAdapter;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupEditActivity extends BaseActivity {
    @Bind(R.id.edit_group_title)
    TitleBarView mTitleBar;

    @Bind(R.id.edit_group_list)
    ListView mGroupListView;

    private ArrayList<PatientGroup> groupList;
    private GroupEditAdapter editAdapter;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient client;
    /**
     * Passed to jo2List as its clear flag on every load.
     */
    private boolean clear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running init here rather than in onCreate is what makes the data reload after the user
        // comes back from another screen.
        init();
    }

    private void init() {
        initTitleView();
        groupList = new ArrayList<>();
        loadingDialog = new LoadingDialog(mContext);
        request();
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.group_edit);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupEditActivity.this.finish();
            }
        });
    }

    private void request() {
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<>();
        // The doctor id is read through SPUtils with an empty-string default, so the request is
        // still sent when no id is stored.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/query/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Replaces the field with the list jo2List returns; a new adapter is built around
                // it on each load rather than notifying the old one.
                groupList = (ArrayList<PatientGroup>) CommonUtil.jo2List(response, PatientGroup.class, groupList, clear);
                editAdapter = new GroupEditAdapter(mContext, groupList);
                mGroupListView.setAdapter(editAdapter);
                initList();
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the list view keeps whatever adapter it had, or none on the first
                // load.
                loadingDialog.cancel();
            }
        });
    }

    private void initList() {
    }
}
