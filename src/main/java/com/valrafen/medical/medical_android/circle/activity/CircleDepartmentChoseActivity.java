/*
 * Lets the user pick a first-level department and then a sub-department from server lists, and
 * returns the choice to the caller. Tapping a field calls requestDepartment with 0 or 1, which
 * posts to the matching endpoint and parses the reply into the shared departments list. It then
 * opens a ListDialog whose item clicks store firstDepart or secondDepart and show its name. The
 * sub-department request needs firstDepart, and confirming sends back the deepest department
 * chosen.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.Department;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.ListDialog;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleDepartmentChoseActivity extends BaseActivity {


    @Bind(R.id.department_title)
    TitleBarView mTitleBar;
    @Bind(R.id.department_first_depart_text)
    TextView mFirstDepartText;
    @Bind(R.id.department_second_depart_text)
    TextView mSecondDepartText;
    /**
     * A new first-level request clears both fields, and a sub-department request clears only
     * secondDepart, so a kept secondDepart came from the sub-list of the current firstDepart.
     */
    private Department firstDepart, secondDepart;
    /**
     * Both levels share this list, and each successful request replaces it. The open dialog's
     * click handler reads it at click time, so positions refer to the latest list.
     */
    private ArrayList<Department> departments;
    private ListDialog listDialog;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient client;
    private boolean clear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_chose);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE,
                View.GONE);
        mTitleBar.setTitleText(R.string.flit_doctor);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.department_first_depart, R.id.department_second_depart, R.id.department_doctor_sure})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.department_first_depart:
                requestDepartment(0);
                break;
            case R.id.department_second_depart:
                // The sub-department endpoint is queried by the first-level departmentId, so
                // without a first choice there is nothing to ask for.
                if (firstDepart == null) {
                    T.showShort(mContext,"请先选择一级科室");
                    return;
                }
                requestDepartment(1);
                break;
            case R.id.department_doctor_sure:
                Intent data = new Intent();
                // The deepest choice wins: with both set, only secondDepart is sent, and with
                // neither set the intent carries no department extra. The result code is 1, not
                // RESULT_OK, so the caller must compare against 1.
                if (secondDepart != null) {
                    data.putExtra("department", secondDepart);
                } else if (firstDepart != null) {
                    data.putExtra("department", firstDepart);
                }
                setResult(1, data);
                finish();
                break;
        }
    }


    private void requestDepartment(final int depart) {
        String url = "";
        HashMap<String, String> paramMap = new HashMap<>();
        // Selections and their texts are cleared before the request is sent, so they stay cleared
        // even if the request fails or returns nothing.
        switch (depart) {
            case 0:
                url = "wap/base/baseDepartment/query/?";
                firstDepart = null;
                secondDepart = null;
                mFirstDepartText.setText("");
                mSecondDepartText.setText("");

                break;
            case 1:
                url = "wap/base/baseDepartment/Subquery/?";
                // firstDepart is non-null here because click() returns early without it.
                paramMap.put("departmentId", firstDepart.departmentId);
                secondDepart = null;
                mSecondDepartText.setText("");
                break;

        }
        client.post(CommonUtil.formatUrl(url, paramMap), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The server status arrives as the string field result; anything other than "200"
                // shows the server's msg and leaves the selection cleared.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                } else {
                    // depart is captured as final, so the callback handles the level that was
                    // actually requested.
                    switch (depart) {
                        case 0:
                            departments = new ArrayList<>();
                            departments = (ArrayList<Department>) CommonUtil.jo2List(response, Department.class,
                                    departments, clear);

                            // A null or empty list shows a notice and returns before any dialog is
                            // built.
                            if (departments == null || departments.size() <= 0) {
                                T.showShort(mContext, "暂无数据");
                                return;
                            }
                            // One dialog item per department, so list positions line up with
                            // departments.get(position).
                            String[] arr = new String[departments.size()];
                            for (int i = 0; i < departments.size(); i++) {
                                arr[i] = departments.get(i).departmentName;
                            }
                            listDialog = new ListDialog(mContext, arr);
                            listDialog.show();
                            listDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    firstDepart = departments.get(position);
                                    mFirstDepartText.setText(firstDepart.departmentName);
                                    listDialog.cancel();
                                }
                            });
                            break;
                        case 1:
                            departments = new ArrayList<>();
                            departments = (ArrayList<Department>) CommonUtil.jo2List(response, Department.class,
                                    departments, clear);
                            if (departments == null || departments.size() <= 0) {
                                T.showShort(mContext, "暂无数据");
                                return;
                            }
                            // Same as the first-level branch, except that a pick fills
                            // secondDepart and its text view.
                            String[] arr2 = new String[departments.size()];
                            for (int i = 0; i < departments.size(); i++) {
                                arr2[i] = departments.get(i).departmentName;
                            }
                            listDialog = new ListDialog(mContext, arr2);
                            listDialog.show();
                            listDialog.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    secondDepart = departments.get(position);
                                    mSecondDepartText.setText(secondDepart.departmentName);
                                    listDialog.cancel();
                                }
                            });
                            break;
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed request only closes the loading dialog; no message is shown, and the
                // selections cleared before sending stay empty.
                loadingDialog.cancel();
            }
        });


    }
}
