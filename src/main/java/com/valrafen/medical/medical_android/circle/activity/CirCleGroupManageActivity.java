/*
 * Shows the signed-in doctor's groups of doctors in an expandable list, and lets the user open a
 * doctor, edit the groups or create a new group. Each onResume rebuilds the title, drops the old
 * adapter and posts a query with the doctorId read from SPUtils. The success callback fills
 * groupList from the response and doctorMap from its dataList object, then sets the adapter and
 * the click listeners. groupList and doctorMap are shared by the callback and the listeners; the
 * listeners set each group's isExpanded and showDivide flags and then refresh the adapter.
 */
package com.valrafen.medical.medical_android.circle.activity;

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
import com.valrafen.medical.medical_android.circle.adapter.CircleGroupManageAdapter;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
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

public class CirCleGroupManageActivity extends BaseActivity {
    private AsyncHttpClient client;
    private ArrayList<DoctorGroup> groupList;
    /**
     * The click listeners look up a group's doctors here by the group's gropId. The map is
     * replaced on each successful load.
     */
    private Map<String, List<Doctor>> doctorMap;
    private LoadingDialog loadingDialog;
    @Bind(R.id.group_manage_title)
    TitleBarView title_bar;
    @Bind(R.id.group_manage_edit)
    TextView mEditText;
    @Bind(R.id.group_manage_new)
    TextView mNewText;
    @Bind(R.id.group_manage_list)
    ExpandableListView mGroupList;
    private CircleGroupManageAdapter groupManageAdapter;
    /**
     * Passed as the last argument to CommonUtil.jo2List on every load. Nothing in this class
     * changes it from true.
     */
    private boolean clear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        ButterKnife.bind(this);
    }

    /**
     * Loading happens here and not in onCreate, so every return to this screen, for example from
     * the edit or new-group screen, queries the groups again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
    }


    private void init() {
        initTitleView();
        // A fresh list per load, so groups from an earlier load are not carried over. The old
        // adapter goes with it, so no row stays on screen for a group the list no longer holds.
        groupList = new ArrayList<DoctorGroup>();
        mGroupList.setAdapter((CircleGroupManageAdapter) null);
        request();
    }

    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        title_bar.setTitleText(R.string.group_manage);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call creates a new LoadingDialog and a new AsyncHttpClient. The dialog is cancelled on
     * failure, on an empty result, and after the adapter is set.
     */
    private void request() {
        loadingDialog=new LoadingDialog(mContext);
        loadingDialog.show();
        String url = "wap/mm/mmDoctorDoctorGrop/query/?";
        client = new AsyncHttpClient();
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty string is sent as doctorId when none is stored.
        map.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl(url, map), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // jo2List gets the fresh list from init and the clear flag, and its result
                // replaces groupList. A null or empty result returns before any adapter is set, so
                // the list stays blank after init cleared it.
                groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);
                if (groupList == null || groupList.size() == 0) {
                    loadingDialog.cancel();
                    return;
                }
                // The first group's showDivide starts true here. The collapse branch for position
                // 0 leaves it unchanged, so the top row keeps its divider.
                groupList.get(0).showDivide = true;
                doctorMap = new HashMap<String, List<Doctor>>();
                try {
                    // dataList 以分组 id 为键，值为该分组下的医生数组
                    Iterator<String> keyIter = response.getJSONObject("dataList").keys();
                    // Each key becomes one map entry. A key whose value is not an array yields a
                    // null array, which throws inside the loop; the catch below then leaves
                    // doctorMap holding only the keys read before it.
                    while (keyIter.hasNext()) {
                        List<Doctor> list = new ArrayList<Doctor>();
                        String key = keyIter.next();
                        JSONArray array = response.getJSONObject("dataList").optJSONArray(key);
                        for (int i = 0; i < array.length(); i++) {
                            list.add(ParseJson2BeanUtils.parseJson2Bean(array.getJSONObject(i), Doctor.class));
                        }
                        doctorMap.put(key, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is built even when parsing failed part way, so some groups can have
                // no entry in doctorMap.
                groupManageAdapter = new CircleGroupManageAdapter(mContext, groupList, doctorMap);
                mGroupList.setAdapter(groupManageAdapter);
                initList();
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Runs after each new adapter is set, so the listeners are attached again on every load. They
     * read groupList and doctorMap at click time, so they always see the latest load.
     */
    private void initList() {
        mGroupList.setChildDivider(mContext.getResources().getDrawable(R.color.divide));
        // Passing null removes the list's default expand indicator.
        mGroupList.setGroupIndicator(null);
        mGroupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The check runs before the list changes the group's state. Because the listener
                // returns false, the ExpandableListView then expands or collapses the group
                // itself. Example: tapping collapsed group 2 of 4, with a non-empty doctor list,
                // sets group 2 expanded and turns showDivide on for groups 2 and 3.
                if (!mGroupList.isGroupExpanded(groupPosition)) {
                    groupList.get(groupPosition).isExpanded = true;
                    // Dividers are turned on only when the group has at least one doctor. An
                    // expanded empty group only gets isExpanded set.
                    if (doctorMap.get(groupList.get(groupPosition).gropId) != null && doctorMap.get(groupList.get(groupPosition).gropId).size() > 0) {
                        groupList.get(groupPosition).showDivide = true;
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = true;
                        }
                    }
                } else {
                    // Collapsing group 0 keeps its own divider, matching the state set at load.
                    // Collapsing any other group turns off its divider, and turns off the next
                    // group's divider if there is a next group.
                    if (groupPosition == 0) {
                        groupList.get(groupPosition).isExpanded = false;
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = false;
                        }
                    } else {
                        groupList.get(groupPosition).isExpanded = false;
                        groupList.get(groupPosition).showDivide = false;
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = false;
                        }
                    }
                }
                groupManageAdapter.notifyDataSetChanged();
                // Returning false lets the list perform the expand or collapse after the flags and
                // adapter are updated.
                return false;
            }
        });
        mGroupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(CirCleGroupManageActivity.this, CircleGroupChageActivity.class);
                // Assumes the clicked group has an entry in doctorMap; the child click can only
                // come from a group that showed children.
                intent.putExtra("patient", doctorMap.get(groupList.get(groupPosition).gropId).get(childPosition));
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * The binder routes both labels here, and the view id picks which screen to open.
     */
    @OnClick({R.id.group_manage_edit, R.id.group_manage_new})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.group_manage_edit:
                Intent intent = new Intent(this, CircleGroupEditActivity.class);
                startActivity(intent);
                break;
            case R.id.group_manage_new:
                Intent intent1 = new Intent(this, CircleNewOrEditGroupActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
