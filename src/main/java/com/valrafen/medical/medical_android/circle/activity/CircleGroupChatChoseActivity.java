/*
 * Loads the signed-in doctor's contact groups and their doctors from the server, shows them in an
 * expandable list where groups and doctors can be checked, and sends the checked doctors' ids to
 * create a group chat before opening ChatActivity for the new room. request fills groupList and
 * doctorMap and builds the adapter over them. The adapter, the select-all handler, the confirm
 * handler and the EventBus handler all read or write the isChecked flags on those same shared
 * objects. init registers with EventBus and onDestroy unregisters.
 */
package com.valrafen.medical.medical_android.circle.activity;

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
import com.valrafen.medical.medical_android.circle.adapter.CircleGroupChatChoseAdapter;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.system.domian.RequestMsg;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import de.greenrobot.event.EventBus;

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
 * Lets the user pick doctors from their contact groups and create a multi-person group chat with
 * them. Groups come from groupList, and each group's members are in doctorMap, keyed by group id.
 */
public class CircleGroupChatChoseActivity extends BaseActivity{
    @Bind(R.id.circle_group_chat_chose_title)
    TitleBarView title_bar;

    @Bind(R.id.circle_group_chat_chose_list)
    ExpandableListView mGroupChoseListView;

    @Bind(R.id.circle_group_chat_chose_all)
    CheckBox  mSelectAllBox;
    @Bind(R.id.circle_group_chat_chose_sure)
    Button mSureBtn;

    private AsyncHttpClient client;
    private CircleGroupChatChoseAdapter mGoupChoseAdapter;
    /**
     * Replaced by the list that CommonUtil.jo2List returns on each successful load, so a fresh
     * adapter is built after each load to point at it.
     */
    private ArrayList<DoctorGroup> groupList ;
    private LoadingDialog LD;

    /**
     * Keys are group ids matching DoctorGroup.gropId, which is how onGroupClick finds a group's
     * doctors; each value keeps the order of the server's array.
     */
    private Map<String ,List<Doctor>> doctorMap;


    /**
     * Passed to CommonUtil.jo2List on every load. It is never changed here.
     */
    private boolean clear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_group_chat_chose);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Registered before the first request so checkbox events from the adapter reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initTitleView();
        groupList = new ArrayList<>();
        // Empty until a load answers, so select-all and confirm also work after a failed load.
        doctorMap = new HashMap<String, List<Doctor>>();
        // This adapter is never attached to the list; the list gets an adapter only after a
        // successful load.
        mGoupChoseAdapter = new CircleGroupChatChoseAdapter(mContext,groupList,doctorMap);
        LD = new LoadingDialog(mContext);
        request();
    }

    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        title_bar.setTitleText(R.string.group_chat_);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 所有联系人
     */
    private void request(){
        LD.show();
        client = new AsyncHttpClient();
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/query/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Success is judged by the JSON result field being "200", not by the HTTP status;
                // any other value shows msg and leaves the list as it was.
                if(!("200".equals(response.optString("result")))){
                    T.showShort(mContext,response.optString("msg"));
                    LD.cancel();
                }else{
                    groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);
                    if(groupList.size() != 0) {
                        // The first group's divider flag is set without regard to expansion, and
                        // onGroupClick never clears it when group 0 collapses.
                        groupList.get(0).showDivide=true;
                    }


                    doctorMap = new HashMap<String, List<Doctor>>();
                    try {
                        // dataList is an object keyed by group id whose values are arrays of
                        // doctors; each array becomes one list in the new doctorMap.
                        Iterator<String> keyIter=response.getJSONObject("dataList").keys();
                        while (keyIter.hasNext()){
                            List<Doctor> doctors = new ArrayList<Doctor>();
                            String key = keyIter.next();
                            // If a key's value is not an array, optJSONArray returns null and the
                            // exception from length() ends the loop, so keys after it are left
                            // out.
                            JSONArray jsonArray = response.getJSONObject("dataList").optJSONArray(key);
                            for(int i=0;i<jsonArray.length();i++){
                                doctors.add(ParseJson2BeanUtils.parseJson2Bean(jsonArray.getJSONObject(i), Doctor.class));
                            }
                            doctorMap.put(key, doctors);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is built even if parsing failed. doctorMap may then be empty or
                    // only partly filled.
                    mGoupChoseAdapter = new CircleGroupChatChoseAdapter(mContext,groupList,doctorMap);
                    mGroupChoseListView.setAdapter(mGoupChoseAdapter);
                    // initList runs after every successful load and attaches the group click
                    // listener again.
                    initList();
                    LD.cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a network failure only the dialog closes; on a first load the list then has
                // no adapter.
                LD.cancel();
            }
        });
    }



    private void initList() {
        mGroupChoseListView.setChildDivider(mContext.getResources().getDrawable(R.color.divide));
        mGroupChoseListView.setGroupIndicator(null);
        mGroupChoseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The expanded state is read before the list toggles it, because returning false
                // below lets the list expand or collapse after this handler; so this branch runs
                // when the group is about to expand.
                if (!mGroupChoseListView.isGroupExpanded(groupPosition)) {
                    // Dividers are turned on only if the group has at least one doctor. For
                    // example, expanding group 2 of 5 with members sets the flags on groups 2 and
                    // 3, while expanding the last group sets only its own flag.
                    if (doctorMap.get(groupList.get(groupPosition).gropId)!=null &&doctorMap.get(groupList.get(groupPosition).gropId).size() > 0){
                        groupList.get(groupPosition).showDivide=true;//展开时显示分割线
                        if(!(groupPosition == groupList.size()-1)){
                            groupList.get(groupPosition+1).showDivide=true;
                        }
                    }
                }else{
                    // On collapse, group 0 keeps its own flag and only the next group's flag is
                    // cleared. Any other group clears its own flag and the next one's.
                    if(groupPosition == 0){
                        if(!(groupPosition == groupList.size()-1)){
                            groupList.get(groupPosition+1).showDivide=false;
                        }
                    }else {
                        groupList.get(groupPosition).showDivide=false;
                        if(!(groupPosition == groupList.size()-1)){
                            groupList.get(groupPosition+1).showDivide=false;
                        }
                    }
                }
                mGoupChoseAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @OnClick({R.id.circle_group_chat_chose_all, R.id.circle_group_chat_chose_sure})
    public void choseClick(View view){
        switch (view.getId()){
            case R.id.circle_group_chat_chose_all:
                // The box has already toggled when the click arrives, so isChecked is the new
                // state to copy to every group and every doctor.
                if(((CheckBox)view).isChecked()){//如果按下了，全部选中
                    for(int i = 0; i < groupList.size();i++){
                        groupList.get(i).isChecked=true;
                    }
                    // Doctors are changed through the doctorMap keys rather than groupList, so
                    // every loaded doctor is covered even if its key has no matching group.
                    for (Iterator<String> iterator = doctorMap.keySet().iterator(); iterator.hasNext();) {
                        String key = iterator.next();
                        for(int j = 0;j < doctorMap.get(key).size(); j++){
                            doctorMap.get(key).get(j).isChecked = true;
                        }
                    }
                }else{//取消全选
                    for (int i = 0; i < groupList.size(); i++) {
                        groupList.get(i).isChecked=false;
                    }
                    for (Iterator<String> iterator = doctorMap.keySet().iterator(); iterator.hasNext();) {
                        String key = iterator.next();
                        for(int j = 0;j < doctorMap.get(key).size(); j++){
                            doctorMap.get(key).get(j).isChecked = false;
                        }
                    }
                }
                mGoupChoseAdapter.notifyDataSetChanged();
                break;
            case R.id.circle_group_chat_chose_sure:
                // A doctor listed under two groups is parsed as two objects, so if both copies are
                // checked their friendId is sent twice.
                List<Doctor> groupSendList = new ArrayList<>();
                for (Iterator<String> iterator = doctorMap.keySet().iterator(); iterator.hasNext();) {
                    String key = iterator.next();
                    for(int j = 0;j < doctorMap.get(key).size(); j++){
                        if(doctorMap.get(key).get(j).isChecked) {
                            groupSendList.add(doctorMap.get(key).get(j));
                        }
                    }
                }
                // 选择好友发送
                if (groupSendList.size() > 0) {
                    creatCircleGroup(groupSendList);
                } else {
                    T.showShort(mContext, "尚未选择好友");
                }
                break;
        }
    }

    /**
     * 创建多人群聊
     * @param groupSendList
     */
    private void creatCircleGroup(List<Doctor> groupSendList) {
        // Joins the friendIds with commas and no trailing comma; for example, ids a, b and c
        // become "a,b,c", and a single id has no comma.
        StringBuffer chatBuffer = new StringBuffer();

        for(int i =0 ;i < groupSendList.size();i++){
           chatBuffer.append(groupSendList.get(i).friendId);
            if(!(i == groupSendList.size()-1)){
                chatBuffer.append(",");
            }
        }
        LD.show();
        client = new AsyncHttpClient();
        HashMap<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("doctorIds",chatBuffer.toString());
        // fromId is the same preference value that request sends as doctorId.
        paramMap.put("fromId",  (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/chat/chatRoom/createGroupChat/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                RequestMsg msg = CommonUtil.jo2Message(response);
                // The result is compared with "200" here, just as request checks it on the raw
                // JSON.
                if ("200".equals(msg.result)) {
                    try {
                        JSONObject object = response.getJSONObject("data");
                        ChatRoom room = ParseJson2BeanUtils.parseJson2Bean(object, ChatRoom.class);
                        JSONArray mebers = object.getJSONArray("members");
                        // Members are keyed by memberId, so a repeated memberId keeps the member
                        // parsed last.
                        Map<String, ChatRoomMember> memberMap = new HashMap();
                        for (int i = 0; i < mebers.length(); i++) {
                            ChatRoomMember member = ParseJson2BeanUtils.parseJson2Bean(mebers.getJSONObject(i), ChatRoomMember.class);
                            memberMap.put(member.memberId, member);
                        }
                        room.memberMap = memberMap;
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        // Putting room into the Intent as an extra means ChatRoom must be
                        // Serializable or Parcelable.
                        intent.putExtra("room", room);
                        intent.putExtra("chatwithpatient", false);
                        intent.putExtra("circlegroupchat", true);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finish runs after the try, so a parsing error still closes this screen even
                    // though the chat is not opened.
                    finish();
                } else {
                    T.showShort(mContext, msg.msg);
                }
                LD.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LD.cancel();
            }
        });
    }

    /**
     * Receives the Boolean that CircleGroupChatChoseAdapter posts when a checkbox changes. The
     * select-all box is ticked only when every group is checked. A false event always unticks it.
     * With an empty groupList and a true event, a count of 0 equals a size of 0, so the box
     * becomes ticked.
     */
    public void onEventMainThread(Boolean isckeck){
        int count = 0;
        if(isckeck){
            for(int i = 0; i < groupList.size();i++){
                if(groupList.get(i).isChecked){
                    count++;
                }
            }
        }
        // When isckeck is false, count stays 0, so the box is unticked unless groupList is empty.
        if(count == groupList.size()){
            mSelectAllBox.setChecked(true);
        }else{
            mSelectAllBox.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering means EventBus no longer holds a reference to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
