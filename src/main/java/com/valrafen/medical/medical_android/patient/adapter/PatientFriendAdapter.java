/*
 * Feeds an expandable list in which groupList supplies the header rows and patientMap, keyed by
 * each group's gropId, supplies that group's patient rows. Every row view is inflated fresh and
 * filled through a ButterKnife holder. Tapping a patient row calls check, which asks the server
 * for the doctor–patient chat state and either opens ChatActivity with the returned room or goes
 * through openService and requestOpen to start a follow-up and then opens the room. The delete
 * button posts a removal and, on success, edits the shared list and map in place before redrawing.
 * The client field is reassigned by check and the delete handler, and requestOpen reuses whichever
 * client was set last.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.FrontViewToMove;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的患者界面ExpandableList的adapter
 */
public class PatientFriendAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the caller: the delete handler changes these lists and counts in place.
     */
    private List<PatientGroup> groupList;
    private Map<String, List<Patient>> patientMap;
    /**
     * Replaced with a new client by check and by each delete, and read without reassignment by
     * requestOpen.
     */
    private AsyncHttpClient client;
    private ListView listview;
    private LoadingDialog loadingDialog;
    /**
     * listView is kept only so each child row can hand it to FrontViewToMove.
     */
    public PatientFriendAdapter(Context mContext, List<PatientGroup> groupList, Map<String,List<Patient>> patientMap, ListView listView) {
        this.mContext = mContext;
        this.groupList = groupList;
        this.patientMap = patientMap;
        this.mInflater = LayoutInflater.from(mContext);
        this.listview = listView;
        loadingDialog = new LoadingDialog(mContext);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in patientMap reports 0 children instead of failing.
        return patientMap.get(groupList.get(groupPosition).gropId) != null ? patientMap.get(groupList.get(groupPosition).gropId).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null guard on the map lookup, so this relies on being asked only for
        // positions below getChildrenCount.
        return patientMap.get(groupList.get(groupPosition).gropId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PatientGroup group = (PatientGroup) getGroup(groupPosition);
        // convertView is not used, so every call inflates and binds a new header.
        View view = mInflater.inflate(R.layout.item_patient_friend_group, null);
        groupholder holder = new groupholder(view);
        view.setTag(holder);
        holder.mGroupName.setText(group.gropName);
        // The count is shown in brackets, for example "3" becomes "(3)".
        holder.mGroupNum.setText("(" + group.personCount + ")");
        // Only the visible state is set here; when showDivide is false the divider keeps the
        // visibility the layout gives it.
        if (group.showDivide){
            holder.mGroupDivide.setVisibility(View.VISIBLE);
        }
        // The arrow follows the group's own isExpanded flag, not the isExpanded argument passed
        // in.
        if (group.isExpanded) {
            holder.mGroupArrow.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_top));
        } else {
            holder.mGroupArrow.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_right));
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Patient patient  = (Patient) getChild(groupPosition, childPosition);
        final View view = mInflater.inflate(R.layout.item_patient_friend_child, null);
        childholder holder = new childholder(view);
        view.setTag(holder);
        // Attaches FrontViewToMove to the row's front layout and the list. The tap listener is on
        // that same front layout.
        new FrontViewToMove(holder.mChildFont, listview);
        ImageLoader.getInstance().displayImage(patient.imageUrl, holder.mChildIcon, MedicalApp.options);
        holder.mChildName.setText(patient.nickName);
        holder.mChildFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check shows the same dialog again, so a tap calls show twice before the response
                // cancels it.
                loadingDialog.show();
                check(groupPosition,childPosition);
            }
        });
        holder.mChildDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each delete creates a new client and stores it in the shared field, where
                // requestOpen will later reuse it.
                client = new AsyncHttpClient();
                HashMap<String, String> paraMap = new HashMap<>();
                // The server removes by the patient's listId, not by patientId.
                paraMap.put("listId", patientMap.get(groupList.get(groupPosition).gropId).get(childPosition).listId);
                client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/deleteByPatientID/?", paraMap), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a "200" result means the server deleted it; any other shows its msg.
                        if (!"200".equals(response.optString("result"))) {
                            T.showShort(mContext, response.optString("msg"));
                            return;
                        }
                        // groupPosition and childPosition were captured when this row was built,
                        // and the list is only redrawn after the removal, so the removed index is
                        // the one the row had at bind time.
                        patientMap.get(groupList.get(groupPosition).gropId).remove(childPosition);
                        // personCount is kept as a string, so it is parsed, decremented and
                        // written back; for example "3" becomes "2".
                        groupList.get(groupPosition).personCount = String.valueOf(Integer.parseInt(groupList.get(groupPosition).personCount) - 1);
                        // When a group empties and is not the last one, the dividers of both this
                        // group and the next are hidden. For example, with three groups, emptying
                        // group 0 clears showDivide on groups 0 and 1. An empty last group clears
                        // only its own divider.
                        if (Integer.parseInt(groupList.get(groupPosition).personCount) <= 0 && groupPosition != groupList.size()-1) {
                            groupList.get(groupPosition).showDivide = false;
                            groupList.get(groupPosition + 1).showDivide = false;
                        } else if (Integer.parseInt(groupList.get(groupPosition).personCount) <= 0) {
                            groupList.get(groupPosition).showDivide = false;
                        }
                        // Redraws every header and row from the changed list and map, which also
                        // rebinds each row's captured positions.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
            }
        });
        return view;
    }

    class childholder {
        @Bind(R.id.patient_child_icon)
        RoundedImageView mChildIcon;
        @Bind(R.id.patient_child_name)
        TextView mChildName;
        @Bind(R.id.patient_child_font)
        LinearLayout mChildFont;
        @Bind(R.id.btn_delete)
        Button mChildDelBtn;

        public childholder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    class groupholder {
        @Bind(R.id.patient_groupname)
        TextView mGroupName;
        @Bind(R.id.patient_group_num)
        TextView mGroupNum;
        @Bind(R.id.patient_group_arrow)
        ImageView mGroupArrow;
        @Bind(R.id.patient_group_divide)
        View mGroupDivide;

        public groupholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Sends doctorId from SPUtils and the tapped patient's patientId. A 200 result with no data
     * object means no chat is open, so the follow-up confirmation is shown. A 200 result with data
     * opens that chat. Any other result shows the server's msg.
     */
    private void check(final int groupPosition, final int childPosition){
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paraMap.put("patientId", patientMap.get(groupList.get(groupPosition).gropId).get(childPosition).patientId);
        client.post(CommonUtil.formatUrl(
                "wap/chat/chatRoom/getDoctorAndPatientChatState/?",
                paraMap
        ), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The loading dialog is cancelled before any branch, so it never stays up after a
                // reply or a failure.
                loadingDialog.cancel();
                String result = response.optString("result");
                if ("200".equals(result)){
                    if (response.optJSONObject("data") == null){
                        openService(groupPosition, childPosition);
                    } else {
                        try {
                            JSONObject obj = response.getJSONObject("data");
                            // Here the room sits one level deeper, under data.data, while
                            // requestOpen reads it directly from data.
                            ChatRoom temproom = ParseJson2BeanUtils.parseJson2Bean(obj.getJSONObject("data"), ChatRoom.class);
                            JSONArray members = obj.getJSONObject("data").getJSONArray("members");
                            Map<String, ChatRoomMember> tempmap = new HashMap<String, ChatRoomMember>();
                            // Members are keyed by memberId, so if the same id appears twice the
                            // later entry replaces the earlier one.
                            for(int k = 0; k < members.length(); k++){
                                ChatRoomMember temp = ParseJson2BeanUtils.parseJson2Bean(members.getJSONObject(k), ChatRoomMember.class);
                                tempmap.put(temp.memberId, temp);
                            }
                            temproom.memberMap = tempmap;
                            Intent mIntent=new Intent(mContext,ChatActivity.class);
                            mIntent.putExtra("room", temproom);
                            // These extras mark the room as a chat with a patient that is still
                            // open.
                            mIntent.putExtra("chatwithpatient", true);
                            mIntent.putExtra("chatclosed", false);
                            mContext.startActivity(mIntent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    T.showShort(mContext, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Asks the doctor to confirm starting a follow-up. Confirming dismisses the dialog and calls
     * requestOpen, and cancelling only dismisses it.
     */
    private void openService(final int groupPosition, final int childPosition) {
        final DialogUtils DU = new DialogUtils(mContext);
        DU.show();
        DU.setMsgText("确认开启随访吗");
        DU.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DU.cancel();
                requestOpen(groupPosition, childPosition);
            }
        });
        DU.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DU.cancel();
            }
        });
    }

    /**
     * Depends on client having been assigned already. Through check → openService → requestOpen,
     * check sets it before this call.
     */
    private void requestOpen(int groupPosition, int childPosition){
        loadingDialog.show();
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("patientId", patientMap.get(groupList.get(groupPosition).gropId).get(childPosition).patientId);
        paraMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/chat/chatRoom/doctorReturnVisitByPatientId/?", paraMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                String result = response.optString("result");
                // Unlike check, a 200 result here always leads to parsing a room from data; there
                // is no branch for a null data object.
                if (!"200".equals(result)) {
                    T.showShort(mContext, response.optString("msg"));
                } else {
                    try {
                        JSONObject obj = response.getJSONObject("data");
                        ChatRoom temproom = ParseJson2BeanUtils.parseJson2Bean(obj, ChatRoom.class);
                        // A missing members array throws, and the catch below drops it without
                        // starting the chat.
                        JSONArray members = obj.getJSONArray("members");
                        Map<String, ChatRoomMember> tempmap = new HashMap<String, ChatRoomMember>();
                        for (int k = 0; k < members.length(); k++) {
                            ChatRoomMember temp = ParseJson2BeanUtils.parseJson2Bean(members.getJSONObject(k), ChatRoomMember.class);
                            tempmap.put(temp.memberId, temp);
                        }
                        temproom.memberMap = tempmap;
                        Intent mIntent = new Intent(mContext, ChatActivity.class);
                        mIntent.putExtra("room", temproom);
                        mIntent.putExtra("chatwithpatient", true);
                        mIntent.putExtra("chatclosed", false);
                        mContext.startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Failure only hides the loading dialog; no message is shown to the user.
                loadingDialog.cancel();
            }
        });
    }
}
