/*
 * Lets the user pick doctor contacts to add to an existing chat room. On create it reads the
 * room's current members from the intent, then posts a query for the logged-in doctor's contact
 * groups. From the response it builds a group list and, for each group, a doctor list with current
 * members removed, and attaches an expandable list adapter. Group header taps set showDivide flags
 * for separators, the select-all box sets isChecked on every group and doctor, and EventBus
 * Boolean events keep that box in step with the groups. Confirm posts the checked doctors'
 * friendIds together with the room and group ids from the intent, and the activity finishes on
 * success.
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
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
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

public class CircleGroupChatAddMemberActivity extends BaseActivity {
    @Bind(R.id.circle_group_chat_add_title)
    TitleBarView circleGroupChatAddTitle;
    @Bind(R.id.circle_group_chat_add_list)
    ExpandableListView circleGroupChatAddList;
    @Bind(R.id.circle_group_add_all)
    CheckBox circleGroupAddChoseAll;//全选
    @Bind(R.id.circle_group_chat_add_sure)
    Button circleGroupChatAddSure;//确定

    private LoadingDialog LD;//加载弹框
    private AsyncHttpClient client;
    private boolean clear = true;//true时解析前清空列表
    private ArrayList<DoctorGroup> groupList;//分组列表
    private Map<String, List<Doctor>> doctorMap;//联系人列表
    private CircleGroupChatChoseAdapter mGoupChoseAdapter;
    private Intent intent;
    /**
     * Current room members keyed by user id, taken from the "memberMap" extra; any contact whose
     * friendId equals one of their memberId values is left out of the lists.
     */
    Map<String, ChatRoomMember> memberMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_group_chat_add_member);
        // Binding must follow setContentView so the views exist, and it must come before
        // initTitleView, which uses the bound title field.
        ButterKnife.bind(this);
        initTitleView();
        init();
    }

    private void init() {
        // Registering here is what routes posted Boolean events to onEventMainThread; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        intent = getIntent();
        memberMap = (Map<String, ChatRoomMember>) intent.getSerializableExtra("memberMap");
        groupList = new ArrayList<DoctorGroup>();
        // Empty until a load answers, so select-all and confirm also work after a failed load.
        doctorMap = new HashMap<>();
        // This adapter is never set on the list; the list gets an adapter only after a successful
        // load, but Click can still notify this one.
        mGoupChoseAdapter = new CircleGroupChatChoseAdapter(mContext, groupList, doctorMap);
        LD = new LoadingDialog(mContext);
        request();
    }


    private void initTitleView() {
        circleGroupChatAddTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        circleGroupChatAddTitle.setTitleText(R.string.group_chat_);
        circleGroupChatAddTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 执行网络请求
     */
    private void request() {
        LD.show();
        client = new AsyncHttpClient();
        HashMap<String, String> params = new HashMap<String, String>();
        // The query is scoped to the doctorId stored in preferences by SPUtils.
        params.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        String url = CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/query/?", params);

        client.post(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String result = response.optString("result");
                // The server reports success as the string "200" in "result"; any other value
                // shows the server's "msg" and leaves the list unchanged.
                if (!"200".equals(result)) {
                    T.showShort(mContext, response.optString("msg"));
                    LD.cancel();
                } else {
                    // The returned list replaces groupList, so later header clicks and select-all
                    // work on the parsed groups.
                    groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);
                    //第一个分组显示分割线
                    if (groupList.size() != 0) {
                        groupList.get(0).showDivide = true;
                    }

                    // A fresh map per response keeps doctors from an earlier load from mixing into
                    // this one.
                    doctorMap = new HashMap<>();
                    try {
                        // Each key of "dataList" is a group id and its array holds that group's
                        // doctors; header clicks look up these keys by gropId.
                        Iterator<String> iterator = response.getJSONObject("dataList").keys();
                        while (iterator.hasNext()) {
                            List<Doctor> list = new ArrayList<Doctor>();
                            String key = iterator.next();
                            JSONArray array = response.getJSONObject("dataList").optJSONArray(key);
                            for (int i = 0; i < array.length(); i++) {
                                list.add(ParseJson2BeanUtils.parseJson2Bean(array.getJSONObject(i), Doctor.class));
                            }
                            //去除群成员
                            for (int i = list.size() - 1; i >= 0; i--) {
                                for (String userid : memberMap.keySet()) {
                                    // After a removal at the end of the list, i can point past the
                                    // last element, so comparison against the remaining members
                                    // stops for this index.
                                    if (i > list.size() - 1) {
                                        break;
                                    }
                                    if (list.get(i).friendId.equals(memberMap.get(userid).memberId)) {
                                        list.remove(i);
                                    }
                                }
                            }
                            doctorMap.put(key, list);
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves doctorMap holding only the keys read so far; the
                        // adapter is still built below.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is rebuilt because groupList and doctorMap now refer to new
                    // objects, and the one from init was given the earlier ones.
                    mGoupChoseAdapter = new CircleGroupChatChoseAdapter(mContext, groupList, doctorMap);
                    circleGroupChatAddList.setAdapter(mGoupChoseAdapter);
                    // initList runs only after a successful load, so the header click handler
                    // exists only once data is present.
                    initList();
                    LD.cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A network failure only closes the dialog, and the list keeps whatever adapter it
                // had, possibly none.
                LD.cancel();
            }
        });
    }


    private void initList() {
        circleGroupChatAddList.setChildDivider(mContext.getResources().getDrawable(R.color.divide));
        // A null indicator hides the default expand arrow on group headers.
        circleGroupChatAddList.setGroupIndicator(null);
        circleGroupChatAddList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false below lets the list expand or collapse after this handler, so
                // isGroupExpanded still shows the state before the tap.
                if (!circleGroupChatAddList.isGroupExpanded(groupPosition)) {
                    //如果此时是收缩状态  则展开 展开后应该给展开组头部一个分割线
                    if (doctorMap.get(groupList.get(groupPosition).gropId) != null && doctorMap.get(groupList.get(groupPosition).gropId).size() > 0) {
                        groupList.get(groupPosition).showDivide = true;
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = true;
                        }
                    }
                } else {
                    //如果此时是展开状态  则收缩 收缩后应该给收缩组头部和下一组都不给分割线
                    //当收缩的是第一组时
                    if (groupPosition == 0) {
                        //如果不是最后一组
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = false;
                        }
                    } else {
                        //如果收缩的是其他组只需要恢复当前组以及下一组就可以了
                        groupList.get(groupPosition).showDivide = false;
                        if (groupPosition != groupList.size() - 1) {
                            groupList.get(groupPosition + 1).showDivide = false;
                        }

                    }
                }
                // The adapter is refreshed so headers redraw with the changed showDivide flags.
                mGoupChoseAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @OnClick({R.id.circle_group_add_all, R.id.circle_group_chat_add_sure})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.circle_group_add_all://全选
                // A CheckBox toggles itself before its click listener runs, so isChecked here is
                // the new state the user just chose.
                if (((CheckBox) view).isChecked()) {
                    for (int i = 0; i < groupList.size(); i++) {
                        groupList.get(i).isChecked = true;
                    }
                    // Every doctor in every group is set to match the box, including doctors in
                    // collapsed groups.
                    for (String str : doctorMap.keySet()) {
                        for (int j = 0; j < doctorMap.get(str).size(); j++) {
                            doctorMap.get(str).get(j).isChecked = true;
                        }
                    }
                } else {
                    for (int i = 0; i < groupList.size(); i++) {
                        groupList.get(i).isChecked = false;
                    }
                    for (String str : doctorMap.keySet()) {
                        for (int j = 0; j < doctorMap.get(str).size(); j++) {
                            doctorMap.get(str).get(j).isChecked = false;
                        }
                    }
                }
                mGoupChoseAdapter.notifyDataSetChanged();
                break;
            case R.id.circle_group_chat_add_sure://确定
                // Checked doctors are gathered from all groups; their order follows HashMap key
                // order, which is unspecified.
                List<Doctor> sendList = new ArrayList<Doctor>();
                for (String str : doctorMap.keySet()) {
                    for (int j = 0; j < doctorMap.get(str).size(); j++) {
                        if (doctorMap.get(str).get(j).isChecked) {
                            sendList.add(doctorMap.get(str).get(j));
                        }
                    }
                }
                // An empty selection sends no request and shows a toast instead.
                if (sendList.size() > 0) {
                    addMembers(sendList);
                } else {
                    T.showShort(mContext, "尚未选择好友");
                }
                break;
        }
    }

    private void addMembers(List<Doctor> sendList) {
        StringBuffer buffer = new StringBuffer();
        // The friendIds are joined with commas and no trailing comma; for example, ids 11 and 12
        // become "11,12".
        for (int i = 0; i < sendList.size(); i++) {
            buffer.append(sendList.get(i).friendId);
            if (i != sendList.size() - 1) {
                buffer.append(",");
            }
        }

        LD.show();
        client = new AsyncHttpClient();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberIds", buffer.toString());
        // The room id and group id come from the "roomid" and "groupid" extras passed to this
        // activity.
        params.put("roomId", intent.getStringExtra("roomid"));
        params.put("gropId", intent.getStringExtra("groupid"));
        String url = CommonUtil.formatUrl("wap/chat/chatRoom/addUserToGroup/?", params);

        client.post(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String result = response.optString("result");
                if (!"200".equals(result)) {
                    T.showShort(mContext, response.optString("msg"));
                    LD.cancel();
                } else {
                    T.showShort(mContext, response.optString("msg"));
                    // Finishes on success; a non-"200" result only shows the message, so the user
                    // can try again.
                    CircleGroupChatAddMemberActivity.this.finish();
                    LD.cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the activity stays open with the selection intact.
                LD.cancel();
            }
        });
    }


    /**
     * 控制包含群全选按钮的全选状态
     */
    public void onEventMainThread(Boolean isckeck) {
        // When the event is true, this counts checked groups and checks the box only if every
        // group is checked. For example, 2 of 3 checked leaves it unchecked. A false event keeps
        // the count at 0, which unchecks the box unless groupList is empty.
        int isCheckCount = 0;
        if (isckeck) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isChecked) {
                    isCheckCount++;
                }
            }
        }
        if (isCheckCount == groupList.size()) {
            circleGroupAddChoseAll.setChecked(true);
        } else {
            circleGroupAddChoseAll.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in init, so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
