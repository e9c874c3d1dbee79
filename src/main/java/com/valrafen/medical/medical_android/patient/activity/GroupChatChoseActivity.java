/*
 * Lets the doctor pick patients, sorted by patient group, for a group message. request loads the
 * doctor's groups into groupList, and loads one patient list per group id from the response's
 * dataList object into patientMap. The expandable list shows both through GroupChatChoseAdapter.
 * Checked flags live on the PatientGroup and Patient objects themselves, so the select-all box,
 * the adapter and the confirm step all share one state. Confirm gathers every checked patient and
 * opens GroupMsgInputActivity; Boolean events on EventBus keep the select-all box in step with the
 * group flags.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.adapter.GroupChatChoseAdapter;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatChoseActivity extends BaseActivity {

    @Bind(R.id.group_chat_chose_title)
    TitleBarView title_bar;
    @Bind(R.id.group_chat_chose_list)
    ExpandableListView mGroupChoseListView;
    @Bind(R.id.group_chat_chose_all)
    CheckBox mSelectAllBox;
    @Bind(R.id.group_chat_chose_sure)
    Button mSureBtn;
    private Context mContext;
    private ArrayList<PatientGroup> groupList;
    private boolean clear = true;
    private GroupChatChoseAdapter mGoupChoseAdapter;
    /**
     * Patients keyed by group id, the same value as PatientGroup.gropId, which the group click
     * handler uses for its lookup.
     */
    private Map<String, List<Patient>> patientMap;
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_chose);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mContext = this;
        // Registered for Boolean events that onEventMainThread uses to keep the select-all box in
        // sync; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initTitleView();
        groupList = new ArrayList<PatientGroup>();
        // empty until the groups arrive, so select-all and confirm also work after a failed request
        patientMap = new HashMap<String, List<Patient>>();
        // An adapter over the empty lists exists before the load, although only request attaches
        // an adapter to the list view.
        mGoupChoseAdapter = new GroupChatChoseAdapter(mContext, groupList, patientMap);
        loadingDialog = new LoadingDialog(mContext);
        request();
    }

    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE);
        title_bar.setTitleText(R.string.group_chat_);
        title_bar.setBtnRight(R.string.group_chat_recode, View.VISIBLE);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button opens the message history screen; confirming is done by mSureBtn
        // instead.
        title_bar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatChoseActivity.this, GroupMsgHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void request() {
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/query/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                groupList = (ArrayList<PatientGroup>) CommonUtil.jo2List(response, PatientGroup.class, groupList, clear);
                // A fresh map on each success, so groups from an earlier load do not linger.
                // choseClick and the group click handler read this field and so see the new map.
                patientMap = new HashMap<String, List<Patient>>();
                if (groupList != null && groupList.size() != 0) {
                    // The first group starts with its divider on, and the group click handler
                    // never clears the flag at position 0.
                    groupList.get(0).showDivide = true;
                    try {
                        // Each key of dataList is a group id whose value is an array of patient
                        // objects, parsed one by one into Patient.
                        Iterator<String> keyIter = response.getJSONObject("dataList").keys();
                        while (keyIter.hasNext()) {
                            List<Patient> inner = new ArrayList<Patient>();
                            String key = keyIter.next();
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
                }
                // The adapter and listeners are rebuilt only on success; a failed load keeps the
                // unattached empty adapter, so the list shows nothing.
                mGoupChoseAdapter = new GroupChatChoseAdapter(mContext, groupList, patientMap);
                mGroupChoseListView.setAdapter(mGoupChoseAdapter);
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
    private void initList() {
        mGroupChoseListView.setChildDivider(mContext.getResources().getDrawable(R.color.divide));
        mGroupChoseListView.setGroupIndicator(null);
        mGroupChoseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //判断是否展开
//                根据展开状态来判断那些张显示 那些张不显示
                if(!mGroupChoseListView.isGroupExpanded(groupPosition)){
                    if(patientMap.get(groupList.get(groupPosition).gropId) != null && patientMap.get(groupList.get(groupPosition).gropId).size() > 0){
                        groupList.get(groupPosition).showDivide=true;
                        if(groupPosition != groupList.size()-1){
                            groupList.get(groupPosition+1).showDivide=true;
                        }
                    }
                }else {
                    // Closing clears the flags on that group and on the next one, except that
                    // group 0 keeps its own. The last group has no next, so the index check keeps
                    // the loop from running past the end.
                    if(groupPosition != 0){
                        groupList.get(groupPosition).showDivide=false;
                        if(groupPosition != groupList.size()-1){
                            groupList.get(groupPosition+1).showDivide = false;
                        }
                    }else{
                        if(groupPosition != groupList.size()-1){
                            groupList.get(groupPosition+1).showDivide = false;
                        }
                    }
                }
                mGoupChoseAdapter.notifyDataSetChanged();
                // Returning false lets the list carry out its normal expand or collapse after the
                // flags change.
                return false;
            }
        });
}
    @OnClick({R.id.group_chat_chose_all, R.id.group_chat_chose_sure})
    public void choseClick(View v) {
        switch (v.getId()) {
            case R.id.group_chat_chose_all:
                // The box's state after the tap sets the direction. Every group and every patient
                // in every group gets the same flag; checking it with 2 groups of 3 patients sets
                // 8 flags.
                if (((CheckBox) v).isChecked()) {
                    //全选
                    for (int i=0;i<groupList.size();i++){
                        groupList.get(i).isChecked=true;
                    }
                    for (String key:  patientMap.keySet()){
                        for (int j=0;j< patientMap.get(key).size();j++){
                            patientMap.get(key).get(j).isChecked=true;
                        }
                    }
                }else{
                    //全不选中
                    for (int i=0;i<groupList.size();i++){
                        groupList.get(i).isChecked=false;
                    }
                    for (String key:  patientMap.keySet()){
                        for (int j=0;j< patientMap.get(key).size();j++){
                            patientMap.get(key).get(j).isChecked=false;
                        }
                    }
                }
                mGoupChoseAdapter.notifyDataSetChanged();
                break;
            case R.id.group_chat_chose_sure:
//                跳转到发送页面
                List<Patient> groupSendList=new ArrayList<Patient>();
                    // Walks every group's patients and keeps the checked ones, so a patient's own
                    // flag decides, whatever its group's flag is.
                    for (String key : patientMap.keySet()) {
                        for (int j = 0; j < patientMap.get(key).size(); j++) {
                            if (patientMap.get(key).get(j).isChecked) {
                                groupSendList.add(patientMap.get(key).get(j));
                            }
                        }
                    }
                // An empty selection shows a prompt and keeps the screen open.
                if(groupSendList.size()<=0){
                    T.showShort(mContext,"尚未选择好友");
                }else {
                    Intent intent=new Intent(this,GroupMsgInputActivity.class);
                    // The chosen patients go as one Serializable extra under "sendlist".
                    intent.putExtra("sendlist",(Serializable)groupSendList);
                    startActivity(intent);
                }
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in init, so events stop reaching this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each Boolean posted to EventBus. A true event counts the checked
     * groups and ticks the box only when all of them are checked: 3 of 3 ticks it, 2 of 3 clears
     * it. A false event leaves the count at 0, which clears the box whenever there is at least one
     * group.
     */
    public void onEventMainThread(Boolean isckeck) {
        int gnum=0;
        if(isckeck){
            for(int i=0;i<groupList.size();i++){
                if(groupList.get(i).isChecked){
                    gnum++;
                }
            }
        }
        if(gnum==groupList.size()){
            mSelectAllBox.setChecked(true);
        }else {
            mSelectAllBox.setChecked(false);
        }
    }
}
