/*
 * Screen that shows the current doctor's patient groups as an expandable list, each group opening
 * to its patients. Each onResume resets the list and dialog and posts one query whose response
 * carries both the groups and a dataList object of patient arrays keyed by group id. The success
 * handler builds patientMap from it, hands both to a new GroupManageAdapter and then installs the
 * list listeners. Group taps toggle per-group showDivide flags and refresh the adapter, child taps
 * pass the chosen patient to GroupChageActivity, and the two title texts open the edit and
 * new-group screens.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.adapter.GroupManageAdapter;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManageActivity extends BaseActivity {
    @Bind(R.id.group_manage_title)
    TitleBarView title_bar;

    @Bind(R.id.group_manage_edit)
    TextView mEditText;

    @Bind(R.id.group_manage_new)
    TextView mNewText;

    @Bind(R.id.group_manage_list)
    ExpandableListView mGroupList;

    private ArrayList<PatientGroup> groupList;
    private LoadingDialog loadigDialog;
    private AsyncHttpClient client;
    private GroupManageAdapter groupManageAdapter;
    /**
     * Patients per group, keyed by the same id each PatientGroup holds in gropId; rebuilt on every
     * successful load.
     */
    private Map<String, List<Patient>> patientMap;
    private boolean clear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means groups added or edited in the screens opened from this one show up
        // on return.
        init();
    }

    private void init() {
        initTitleView();
        groupList = new ArrayList<>();
        loadigDialog = new LoadingDialog(mContext);
        request();
    }

    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        title_bar.setTitleText(R.string.group_manage);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupManageActivity.this.finish();
            }
        });
    }

    private void request() {
        loadigDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/query/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is closed before parsing.
                loadigDialog.cancel();

                groupList = (ArrayList<PatientGroup>) CommonUtil.jo2List(response, PatientGroup.class, groupList, clear);
                // The first group always starts with its divider shown. With no groups the
                // adapter below shows the empty list.
                if (groupList.size() != 0){
                    groupList.get(0).showDivide = true;
                }
                patientMap = new HashMap<String, List<Patient>>();
                try {
                    // Each key of dataList is a group id and its value an array of patient
                    // objects. If dataList is missing, the JSONException is caught and patientMap
                    // stays empty, so no group has a patient entry.
                    Iterator<String> keyIter = response.getJSONObject("dataList").keys();
                    while (keyIter.hasNext()) {
                        List<Patient> inner = new ArrayList<Patient>();
                        String key = keyIter.next();
                        // If a value is not an array, optJSONArray gives null and the length call
                        // throws; the general catch ends parsing there, keeping the groups already
                        // put in the map.
                        JSONArray arr = response.getJSONObject("dataList").optJSONArray(key);

                        for (int i = 0; i < arr.length(); i++) {
                            inner.add(ParseJson2BeanUtils.parseJson2Bean(arr.getJSONObject(i), Patient.class));
                        }
                        patientMap.put(key, inner);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is created only after patientMap is filled, and the listeners after
                // the adapter, because the click handlers read groupList and patientMap.
                groupManageAdapter = new GroupManageAdapter(mContext, groupList, patientMap);
                mGroupList.setAdapter(groupManageAdapter);
                initList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadigDialog.cancel();
            }
        });
    }

    private void initList() {
        // Children are separated by the divide colour, and clearing the group indicator hides the
        // default expand arrow.
        mGroupList.setChildDivider(mContext.getResources().getDrawable(R.color.divide));
        mGroupList.setGroupIndicator(null);
        mGroupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // This test sees the group as it was before the tap, so the first branch handles
                // an expand and the other two a collapse. With three groups, expanding group 1
                // when it has two patients sets showDivide on groups 1 and 2; collapsing it clears
                // both.
                if (!mGroupList.isGroupExpanded(groupPosition)) {
                    //如果该组展开,显示分割线 否则不显示分割线
                    if (patientMap.get(groupList.get(groupPosition).gropId) != null && patientMap.get(groupList.get(groupPosition).gropId).size() > 0) {
                        groupList.get(groupPosition).showDivide = true;
                        // The last group has no neighbour below it, so this guard keeps index
                        // groupPosition + 1 inside the list.
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = true;
                        }
                    }
                } else if (groupPosition == 0) {
                    if (groupPosition != groupList.size() - 1) {
                        groupList.get(groupPosition + 1).showDivide = false;
                    }
                } else {
                    groupList.get(groupPosition).showDivide = false;
                    if (groupPosition != groupList.size() - 1) {
                        groupList.get(groupPosition + 1).showDivide = false;
                    }
                }
                groupManageAdapter.notifyDataSetChanged();
                // Returning false lets the list go on to expand or collapse the group itself.
                return false;
            }
        });

        mGroupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(GroupManageActivity.this, GroupChageActivity.class);
                // Looks the patient up by the tapped group's gropId and the child position; that
                // group must have an entry in patientMap.
                intent.putExtra("patient", patientMap.get(groupList.get(groupPosition).gropId).get(childPosition));
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Both title texts route here through the binder; the view id picks the screen to open.
     */
    @OnClick({R.id.group_manage_edit, R.id.group_manage_new})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.group_manage_edit:
                Intent intent = new Intent(this, GroupEditActivity.class);
                startActivity(intent);
                break;
            case R.id.group_manage_new:
                Intent intent1 = new Intent(this, NewOrEditGroupActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
