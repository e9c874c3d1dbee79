/*
 * Backs an expandable list of the doctor's friend groups: each group row shows a name and a count,
 * and each child row shows a friend doctor. Group order comes from groupList, and a group's
 * children are looked up in doctorMap by its gropId. Child rows carry two actions that post to the
 * server. Tapping the row's front opens a one-to-one chat, and the delete button removes the
 * friend, edits the shared list and map in place, then redraws. Both actions share one
 * LoadingDialog and the client field.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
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

public class CircleFriendAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order; every group position given by the list indexes into this list. The
     * constructor keeps the caller's list, not a copy.
     */
    private List<DoctorGroup> groupList;
    /**
     * Friends per group, keyed by DoctorGroup.gropId. The caller's map is kept as is, so a delete
     * here also removes the doctor from the caller's data.
     */
    private Map<String, List<Doctor>> doctorMap;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One dialog for all rows: shown on each click and cancelled in both the success and failure
     * callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced by a new client on every click, so it only ever holds the latest one.
     */
    private AsyncHttpClient client;
    private ListView listview;
    /**
     * Driven from getGroupView so that each group's expanded state matches its isExpanded flag.
     */
    private ExpandableListView expandableListView;

    public CircleFriendAdapter(Context mContext, List<DoctorGroup> groupList, Map<String, List<Doctor>> doctorMap, ListView listview, ExpandableListView expandableListView) {
        this.mContext = mContext;
        this.groupList = groupList;
        this.doctorMap = doctorMap;
        this.mInflater = LayoutInflater.from(mContext);
        this.listview = listview;
        this.loadingDialog = new LoadingDialog(mContext);
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    //得到子项数目
    @Override
    public int getChildrenCount(int i) {
        // A gropId with no entry in doctorMap gives 0 instead of failing. Example: an entry
        // holding 3 doctors gives 3, and no entry gives 0.
        return doctorMap.get(groupList.get(i).gropId) != null ? doctorMap.get(groupList.get(i).gropId).size() : 0;
    }

    //得到某个父项的对象
    @Override
    public Object getGroup(int i) {
        return groupList.get(i);
    }

    //得到某个父项中的某个子项
    @Override
    public Object getChild(int i, int i1) {
        // Expects the group's gropId to be present in doctorMap. When it is absent,
        // getChildrenCount reports 0, so no child index is valid.
        return doctorMap.get(groupList.get(i).gropId).get(i1);
    }

    //得到父项Id
    @Override
    public long getGroupId(int i) {
        return i;
    }

    //得到父项下的某个子项ID
    @Override
    public long getChildId(int i, int i1) {
        // Child ids are positions within the group, so they repeat across groups; for example,
        // child 0 of every group has id 0.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) { //父项布局的获取
        DoctorGroup group = (DoctorGroup) getGroup(i);
        // A new row is inflated on every call and the passed-in view is ignored, so the tag set
        // here is never read back.
        view = mInflater.inflate(R.layout.item_doctor_friend_group, null);
        groupholder holder = new groupholder(view);
        view.setTag(holder);
        holder.mGroupName.setText(group.gropName);
        holder.mGroupNum.setText("(" + group.personCount + ")");
        // The divider is only ever made visible here. Since each row is newly inflated, a hidden
        // divider comes from the layout's own default.
        if (group.showDivide) {
            holder.mGroupDivide.setVisibility(View.VISIBLE);
        }
        // Each draw calls expandGroup or collapseGroup so the list matches isExpanded. The arrow
        // points up when the group is expanded and right otherwise.
        if (group.isExpanded) {
            expandableListView.expandGroup(i);
            holder.mGroupArrow.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_top));
        } else {
            expandableListView.collapseGroup(i);
            holder.mGroupArrow.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_right));
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) { //子项布局的获取
        final Doctor doctor = (Doctor) getChild(groupPosition, childPosition);
        view = mInflater.inflate(R.layout.item_doctor_firend_child, null);
        childholder holder = new childholder(view);
        view.setTag(holder);
        // The FrontViewToMove instance is created for its effect on the front view and the list;
        // no reference to it is kept.
        new FrontViewToMove(holder.mChildFont, listview);
        // Loads the avatar with the app-wide display options, not the head-image options the
        // request list uses.
        ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, holder.mChildIcon, MedicalApp.options);
        holder.mChildName.setText(doctor.friendDoctorName);
        holder.mChildPosition.setText(doctor.titleName);
        // Builds the hospital and department line using one of the four formats described on
        // showDepartment.
        showDepartment(holder.mChildDepartment, doctor);
        holder.mChildFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request, and each callback below cancels it.
                loadingDialog.show();
                client = new AsyncHttpClient();
                HashMap<String, String> reqParam = new HashMap<>();
                // The signed-in doctor's id is read from SPUtils under the key doctorId, with an
                // empty string as the fallback.
                reqParam.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
                // The friend's id is read back from doctorMap at the positions captured when this
                // row was built, not from the local doctor.
                reqParam.put("memberId", doctorMap.get(groupList.get(groupPosition).gropId).get(childPosition).friendId);
                String url = CommonUtil.formatUrl("wap/chat/chatRoom/createOneToOneChat/?", reqParam);
                client.post(url, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadingDialog.cancel();
                        // result is compared as the string "200". optString returns an empty
                        // string when the key is missing, so a missing result also takes the msg
                        // branch.
                        if ("200".equals(response.optString("result"))) {
                            try {
                                JSONObject jsonObject = response.getJSONObject("data");
                                // Parses the room, then rebuilds its memberMap from the members
                                // array keyed by memberId. If a memberId repeats, the last entry
                                // wins.
                                ChatRoom room = ParseJson2BeanUtils.parseJson2Bean(jsonObject, ChatRoom.class);
                                JSONArray jsonArray = jsonObject.getJSONArray("members");
                                Map<String, ChatRoomMember> members = new HashMap<String, ChatRoomMember>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject chatRoomMember = jsonArray.getJSONObject(i);
                                    ChatRoomMember member = ParseJson2BeanUtils.parseJson2Bean(chatRoomMember, ChatRoomMember.class);
                                    members.put(member.memberId, member);
                                }
                                room.memberMap = members;
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                intent.putExtra("room", room);
                                intent.putExtra("chatwithpatient", false);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                T.showShort(mContext, "操作失败，请重试");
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
        });
        holder.mChildDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                client = new AsyncHttpClient();
                HashMap<String, String> reqParam = new HashMap<>();
                // The delete request is keyed by the doctor's listId rather than by friendId.
                reqParam.put("listId", doctorMap.get(groupList.get(groupPosition).gropId).get(childPosition).listId);
                String url = CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/deleteByDoctorID/?", reqParam);
                client.post(url, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadingDialog.cancel();
                        // Only a result of "200" removes the friend; any other value shows the
                        // server's msg. Removal uses the position captured when the row was built.
                        if (!"200".equals(response.optString("result"))) {
                            T.showShort(mContext, response.optString("msg"));
                            return;
                        }
                        doctorMap.get(groupList.get(groupPosition).gropId).remove(childPosition);
                        // personCount is a numeric string: it is parsed, decremented and stored
                        // back, so "3" becomes "2". A non-numeric value throws
                        // NumberFormatException here.
                        groupList.get(groupPosition).personCount = String.valueOf(Integer.parseInt(groupList.get(groupPosition).personCount) - 1);
                        // When the group becomes empty, its divider is turned off, and so is the
                        // next group's unless this is the last group. Example with 3 groups:
                        // emptying group 0 clears showDivide on groups 0 and 1, while emptying
                        // group 2 clears it only on group 2.
                        if (Integer.parseInt(groupList.get(groupPosition).personCount) <= 0 && groupPosition != (groupList.size() - 1)) {
                            groupList.get(groupPosition).showDivide = false;
                            groupList.get(groupPosition + 1).showDivide = false;
                        } else if (Integer.parseInt(groupList.get(groupPosition).personCount) <= 0) {
                            groupList.get(groupPosition).showDivide = false;
                        }
                        // The redraw re-reads the shared list and map, and getGroupView re-applies
                        // each group's expansion from isExpanded.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        loadingDialog.cancel();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class groupholder {
        @Bind(R.id.doctor_groupname)
        TextView mGroupName;
        @Bind(R.id.doctor_group_num)
        TextView mGroupNum;
        @Bind(R.id.doctor_group_arrow)
        ImageView mGroupArrow;
        @Bind(R.id.doctor_group_divide)
        View mGroupDivide;

        public groupholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of one friend row. mChildFont takes the chat click and the FrontViewToMove handling,
     * and mChildDelBtn takes the delete click.
     */
    class childholder {
        @Bind(R.id.doctor_child_icon)
        RoundedImageView mChildIcon;
        @Bind(R.id.doctor_child_name)
        TextView mChildName;
        @Bind(R.id.doctor_child_position)
        TextView mChildPosition;
        @Bind(R.id.doctor_child_department)
        TextView mChildDepartment;
        @Bind(R.id.doctor_child_font)
        LinearLayout mChildFont;
        @Bind(R.id.btn_delete)
        Button mChildDelBtn;

        public childholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An empty or literal "null" department name counts as absent. Example: "H — A - B" with
     * both departments, "H — A" with only the first, "H — B" with only the second, "H" with
     * neither. The search results show it the same way.
     */
    static void showDepartment(TextView department, Doctor doctor) {
        // A Java null value is neither "" nor "null", so it counts as present and is printed as
        // the text null. departmentName is checked before firstDepartmentName.
        if ("".equals(doctor.departmentName) || "null".equals(doctor.departmentName)) {
            if ("".equals(doctor.firstDepartmentName) || "null".equals(doctor.firstDepartmentName)) {
                department.setText(doctor.hospitalName);
            } else {
                department.setText(doctor.hospitalName + " — " + doctor.firstDepartmentName);
            }
        } else if ("".equals(doctor.firstDepartmentName) || "null".equals(doctor.firstDepartmentName))
            department.setText(doctor.hospitalName + " — " + doctor.departmentName);
        else
            department.setText(doctor.hospitalName + " — " + doctor.firstDepartmentName + " - " + doctor.departmentName);
    }
}
