/*
 * Shows the doctor's patients as an expandable list of groups. On each onResume, request() posts
 * the stored doctor id to the group query and parses the response into groupList and into
 * patientMap. patientMap is keyed by the response's dataList keys, which the click handler matches
 * against each group's gropId. After parsing, a new adapter is installed and initList() sets up
 * the list. The group-click handler sets showDivide and isExpanded on the PatientGroup objects
 * before the list toggles expansion. The two buttons open the group-send and group-manage screens.
 */
package com.valrafen.medical.medical_android.patient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.activity.GroupChatChoseActivity;
import com.valrafen.medical.medical_android.patient.activity.GroupManageActivity;
import com.valrafen.medical.medical_android.patient.adapter.PatientFriendAdapter;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目名称：medical_android
 *
 * 类描述：所有患者FragmentView
 */
public class AllPatientFragment extends Fragment {

    /**
     * Filled by the view binder in onCreateView; it is null before binding and after unbind.
     */
    @Bind(R.id.patient_friend_list)
    ExpandableListView mPatientList;

    private Context mContext;
    private View mBaseView;
    //好友组
    private ArrayList<PatientGroup> groupList;
    //好友
    private Map<String, List<Patient>> patientMap;
    private LoadingDialog loadigDialog;
    private AsyncHttpClient client;
    private PatientFriendAdapter patientFriendAdapter;

    //是否清空原有数据
    private  boolean clear=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_all_patient, null);
        // Binding must happen before the view is returned, because onResume's request uses
        // mPatientList once the answer arrives.
        ButterKnife.bind(this, mBaseView);
        init();
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // request() shows the loading dialog; its answer hides it.
        request();
    }

    /**
     * groupList starts empty, so the first parse in request has a list to fill or replace.
     */
    private void init() {
        mContext = getActivity();
        groupList = new ArrayList<>();
        loadigDialog = new LoadingDialog(mContext);
    }


    /**
     * A new client and a new request are made on every resume, so each return to this tab reloads
     * the whole list.
     */
    private void request() {

        loadigDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<>();
        // The doctor id comes from shared preferences and is sent as an empty string if none was
        // stored.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        String url = CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/query/?", paramMap);

        client.post(url,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        //绑定Model、解析
                        groupList = (ArrayList<PatientGroup>) CommonUtil.jo2List(response, PatientGroup.class, groupList,clear);

                        // The first group always gets a divider. The collapse branch below never
                        // clears it for position 0. With no groups the adapter below shows the
                        // empty list.
                        if (groupList.size() != 0) {
                            groupList.get(0).showDivide = true;
                        }
                        // The map is rebuilt for every response, so patients of groups that are
                        // gone from the answer are not kept.
                        patientMap = new HashMap<>();

                        try {
                            // If dataList is missing, getJSONObject throws, the catch below logs
                            // it, and the adapter is still built with an empty patientMap.
                            Iterator iter = response.getJSONObject("dataList").keys();

                            while (iter.hasNext()) {
                                List<Patient> p = new ArrayList<>();
                                String key = (String) iter.next();

                                // optJSONArray yields null when a key's value is not an array;
                                // array.length() then throws, and the general catch ends the loop,
                                // keeping the keys already put into the map.
                                JSONArray array = response.getJSONObject("dataList").optJSONArray(key);
                                for (int i = 0; i < array.length(); i++) {
                                    p.add(ParseJson2BeanUtils.parseJson2Bean(array.getJSONObject(i), Patient.class));
                                }
                                patientMap.put(key, p);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //适配器
                        patientFriendAdapter = new PatientFriendAdapter(mContext, groupList, patientMap,mPatientList);

                        // A fresh adapter and a new click listener from initList() are installed
                        // on each successful load.
                        mPatientList.setAdapter(patientFriendAdapter);
                        //列表配置
                        initList();

                        // The dialog is hidden only after the list is built; the failure path
                        // hides it without touching the list.
                        loadigDialog.cancel();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadigDialog.cancel();
                    }
                });
    }

    private void initList() {


        // A colour resource loaded as a drawable serves as the line between child rows.
        mPatientList.setChildDivider(mContext.getResources().getDrawable(R.color.divide));

        //groupIndicator默认是Expandablistview左侧的箭头图标，将默认的空掉
        mPatientList.setGroupIndicator(null);

        mPatientList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // This branch handles a group that is about to expand. The flags are set only when
                // its patient list is non-empty; an empty group still expands, because the handler
                // returns false, but keeps its flags.
                if (!mPatientList.isGroupExpanded(groupPosition)) {
                    if (patientMap.get(groupList.get(groupPosition).gropId) != null && patientMap.get(groupList.get(groupPosition).gropId).size() > 0) {
                        groupList.get(groupPosition).showDivide = true;
                        groupList.get(groupPosition).isExpanded=true;

                        // The last group has no next row whose divider would need setting.
                        if(groupPosition!=groupList.size()-1){
                            groupList.get(groupPosition+1).showDivide=true;
                        }
                    }
                } else {
                    // Collapsing group 0 leaves its own divider on, keeping the rule set in
                    // request.
                    if(groupPosition==0) {
                        groupList.get(groupPosition).isExpanded=false;
                        if(groupPosition!=groupList.size()-1){
                            groupList.get(groupPosition+1).showDivide=false;
                        }
                    }else{
                        // For example, with groups A, B and C, expanding B (2 patients) sets
                        // B.showDivide, B.isExpanded and C.showDivide. Collapsing B then clears
                        // all three.
                        groupList.get(groupPosition).isExpanded=false;
                        groupList.get(groupPosition).showDivide=false;
                        if(groupPosition!=groupList.size()-1){
                            groupList.get(groupPosition+1).showDivide=false;
                        }
                    }

                }
                // The adapter is notified so the rows redraw with the new flags.
                patientFriendAdapter.notifyDataSetChanged();
                // Returning false lets ExpandableListView do its own expand or collapse after
                // these flags are set. The flags are chosen from the state the group had before
                // the click.
                return false;
            }
        });
    }

    //按钮点击
    @OnClick({R.id.patient_group_send,R.id.patient_group_manage})
    public void click(View v){
        // Both targets are started from mContext, the hosting activity captured in init.
        switch (v.getId()){
            case R.id.patient_group_send:

                Intent intent=new Intent(getActivity(),GroupChatChoseActivity.class);
                mContext.startActivity(intent);

                break;
            case R.id.patient_group_manage:

                Intent intent_=new Intent(getActivity(),GroupManageActivity.class);
                mContext.startActivity(intent_);

                break;
        }
    }
}
