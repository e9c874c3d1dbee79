/*
 * Shows a paged list of doctors matching the filters passed in as extras, above a strip that
 * summarises those filters. init reads the extras, prepares the HTTP client and loading dialog,
 * and sends the first request; the list's refresh and load-more callbacks then set start and clear
 * and call request again. Each successful response either builds a new adapter or notifies the
 * current one, switches between the list and the empty view, and turns load more off once the list
 * reaches the server's total. start, clear and doctors are shared by every request and its
 * callbacks.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleDoctorResultAdapter;
import com.valrafen.medical.medical_android.circle.domain.Department;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.Hospital;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleDoctorResultActivity extends BaseActivity implements XListView.IXListViewListener {

    private AsyncHttpClient client;

    private LoadingDialog loadingDialog;

    @Bind(R.id.doctor_result_title)
    TitleBarView mTitleBar;

    @Bind(R.id.doctor_result_depart)
    TextView mDepartText;

    @Bind(R.id.doctor_result_hospatil)
    TextView mHospatilText;

    @Bind(R.id.doctor_result_positon)
    TextView mPositionText;

    @Bind(R.id.doctor_result_list)
    XListView mDoctorListView;

    @Bind(R.id.no_doctor)
    LinearLayout mNoData;

    @Bind(R.id.doctor_result_depart_layout)
    LinearLayout mDepartLayout;

    @Bind(R.id.doctor_result_hospatil_layout)
    LinearLayout mHospatilLayout;

    @Bind(R.id.doctor_result_top)
    LinearLayout mTopLayout;

    /**
     * List handed to jo2List and to the adapter; each successful response replaces it with the
     * value jo2List returns.
     */
    private ArrayList<Doctor> doctors;

    private CircleDoctorResultAdapter resultAdapter;

    private Intent intent;

    private Department department;

    private Hospital hospital;

    /**
     * Type code from the filter screen, empty, "1" or "2"; sent as doctorType and turned into a
     * label in initTopView.
     */
    private String position;

    private String doctorName;

    /**
     * True for the first request and for refreshes, false for load more; it decides between
     * building a new adapter and notifying the current one, and whether start is rolled back when
     * a request fails.
     */
    private boolean clear = true;
    /**
     * Page number; the first request and every refresh ask for page 1.
     */
    private int start = 1;
    /**
     * Page size, sent as page_limit; at ten per page, a total of 23 matches takes pages 1 to 3.
     */
    private int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_doctor_result);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        intent = getIntent();
        department = (Department) intent.getSerializableExtra("department");
        hospital = (Hospital) intent.getSerializableExtra("hospital");
        position = (String) intent.getSerializableExtra("position");
        doctorName = (String) intent.getSerializableExtra("doctorName");

        // Registers this activity to receive the list's refresh and load-more callbacks.
        mDoctorListView.setXListViewListener(this, 0);

        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);

        // The list is created before the first request so that the response has a list to pass to
        // jo2List.
        doctors = new ArrayList<>();
        request();
        initTopView();

    }

    private void initTopView() {
        if (department != null) {
            mDepartText.setText(department.departmentName);
        } else {
            // The row for a filter that was not chosen is hidden instead of being shown empty.
            mDepartLayout.setVisibility(View.GONE);
        }

        if (hospital != null) {
            mHospatilText.setText(hospital.hospitalName);
        } else {
            mHospatilLayout.setVisibility(View.GONE);
        }

        // Only the three known codes set a label; a null or any other position leaves the text as
        // the layout defines it.
        if ("".equals(position)){
            mPositionText.setText("全部");
        }
        if ("1".equals(position)){
            mPositionText.setText("普通医生");
        }
        if ("2".equals(position)){
            mPositionText.setText("专家");
        }
    }

    private void request() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("page_current", start + "");
        paramMap.put("page_limit", limit + "");
        // The current doctor's id comes from stored preferences, with an empty string when none is
        // saved.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("doctorName", doctorName);
        paramMap.put("doctorType", position);
        if (department != null) {
            // A department without a parent, whether the parent id is null or the text "null", is
            // sent as firstDepartment; one with a parent is sent as department.
            if ("null".equals(department.partentId) || department.partentId == null) {
                paramMap.put("firstDepartment", department.departmentId);
            } else {
                paramMap.put("department", department.departmentId);
            }
        }
        if (hospital != null) {
            paramMap.put("hospital", hospital.hospitalId);
        }
        // The dialog is shown for refreshes and load more as well, and both the success and
        // failure callbacks cancel it.
        loadingDialog.show();
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctor/queryDoctorWhetherRelation/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The list's indicators are stopped before the result is checked, so an error or
                // an empty page still ends the pull animation.
                mDoctorListView.stopLoadMore();
                mDoctorListView.stopRefresh();
                loadingDialog.cancel();
                // On a non-200 result the list stays as it was, and a page asked for by load more
                // is asked for again next time.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                    if (!clear) {
                        start--;
                    }
                } else {
                    doctors = (ArrayList<Doctor>) CommonUtil.jo2List(response, Doctor.class, doctors, clear);
                    // total is the server's count of all matches, not the size of this page.
                    int total = Integer.parseInt(response.optJSONObject("pager").optString("total"));

                    if (doctors != null && doctors.size() > 0) {
                        mDoctorListView.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                        mDoctorListView.setVisibility(View.GONE);
                    }

                    // If the list holds 20 of 23 matches, load more stays on; at 23 of 23 it is
                    // turned off.
                    if (doctors.size() >= total) {
                        mDoctorListView.setPullLoadEnable(false);
                    } else {
                        mDoctorListView.setPullLoadEnable(true);
                    }

                    // A refresh builds a new adapter over the returned list; load more only
                    // notifies the adapter set by an earlier refresh or by the first request.
                    if (clear) {
                        resultAdapter = new CircleDoctorResultAdapter(mContext, doctors);
                        mDoctorListView.setAdapter(resultAdapter);
                    } else {
                        resultAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed request hides the dialog, stops the list's refresh or load-more
                // indicator, and leaves a page asked for by load more to be asked for again.
                loadingDialog.cancel();
                mDoctorListView.stopLoadMore();
                mDoctorListView.stopRefresh();
                if (!clear) {
                    start--;
                }
            }
        });

    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.find_result);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick (R.id.doctor_result_close)
    public void onclick(View view){
        // Closing the strip only hides it; nothing in this class shows it again.
        mTopLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(int id) {
        // A refresh starts again from page 1 and replaces the list instead of adding to it.
        start = 1;
        clear = true;
        request();
    }

    @Override
    public void onLoadMore(int id) {
        // The page number advances before the request and is rolled back if it fails.
        start++;
        clear = false;
        request();
    }
}
