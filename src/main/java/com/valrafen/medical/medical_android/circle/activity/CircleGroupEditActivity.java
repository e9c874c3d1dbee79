/*
 * Lists the signed-in doctor's groups. On every resume the screen sets up the title bar, starts a
 * fresh empty list, and posts the doctorId kept in shared preferences to the group query endpoint.
 * On success the response is converted into DoctorGroup objects, and a new adapter over them is
 * set on the list view. On failure the list is left without a new adapter and a short
 * network-error message is shown.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleGroupEditAdapter;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleGroupEditActivity extends BaseActivity {


    @Bind(R.id.edit_group_title)
    TitleBarView mTitleBar;

    @Bind(R.id.edit_group_list)
    ListView mGroupListView;

    private ArrayList<DoctorGroup> groupList;
    private CircleGroupEditAdapter editAdapter;
    private AsyncHttpClient client;
    /**
     * Never changed, so every conversion call passes true.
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
        // Running init here rather than in onCreate reloads the groups each time the screen comes
        // back into view.
        init();
    }

    private void init() {
        initTitleView();
        // A fresh list per load means the conversion below starts from an empty list.
        groupList = new ArrayList<DoctorGroup>();
        request();
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.group_edit);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain finish, so no result is returned to the caller.
                finish();
            }
        });
    }

    private void request() {
        // A new client is created for every request.
        client = new AsyncHttpClient();

        HashMap<String, String> paramMap = new HashMap<>();
        // Falls back to an empty doctorId when none is stored, and the request is still sent.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/query/?", paramMap), new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The converter receives the current list and the clear flag, and whatever it
                // returns replaces groupList before the adapter is built.
                groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);

                editAdapter = new CircleGroupEditAdapter(mContext, groupList);
                mGroupListView.setAdapter(editAdapter);
                initList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the list stays empty and a message is shown.
                super.onFailure(statusCode, headers, responseString, throwable);
                T.showShort(mContext, "网络异常，请重试");
            }
        });
    }

    private void initList() {
    }

}
