/*
 * Shows chat settings for the room passed in the launching intent: a member grid and a rename
 * entry. Every resume posts the room id to the server and rebuilds the grid and the room's
 * memberId-keyed map from the reply. The map's size also locates the extra grid cell that opens
 * the add-member screen. Renaming goes through a separate screen started with request code 3, and
 * its result updates the room name. Leaving by the back key or the title-bar button hands the new
 * name and the room back to the caller with result code 5.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleGroupSettingMemberAdapter;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleGroupChatSettingActivity extends BaseActivity {


    @Bind(R.id.group_setting_grid)
    GridView groupSettingGrid;

    @Bind(R.id.group_setting_name_setting)
    TextView groupSettingNameSetting;
    @Bind(R.id.title_bar)
    TitleBarView titleBar;
    private LoadingDialog loadingDialog;
    private ChatRoom room;

    private AsyncHttpClient client;
    /**
     * Starts empty, so the caller receives an empty name when no rename happened.
     */
    private String newname = "";

    private CircleGroupSettingMemberAdapter circleGroupSettingMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_group_chat_setting);
        ButterKnife.bind(this);
        initTitleView();
        // init must run before the first onResume, because getMemberList uses room, client and
        // loadingDialog, which init creates.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes members added on the add-member screen appear after
        // returning.
        getMemberList();


    }

    private void getMemberList() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("roomId", room.roomId);

        // Both onSuccess and onFailure cancel the dialog, so it does not stay up after any reply.
        loadingDialog.show();
        client.post(CommonUtil.formatUrl("wap/chat/chatRoom/queryRoomWithMemberListByRoomId/?", paramMap), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                // The server's result is compared as a string. Any other value shows the server's
                // msg and leaves the grid as it was.
                if ("200".equals(response.optString("result")))
                {
                    List<ChatRoomMember> members = new ArrayList<>();
                    HashMap<String,ChatRoomMember> memberMap = new HashMap<String,ChatRoomMember>();
                    for (int i = 0; i < response.optJSONObject("data").optJSONArray("members").length(); i++) {
                        // Members are parsed one by one. A member that fails to parse is logged
                        // and skipped, so it is left out of both the list and the map.
                        try {
                            ChatRoomMember temp = ParseJson2BeanUtils.parseJson2Bean(response.optJSONObject("data").optJSONArray("members").getJSONObject(i), ChatRoomMember.class);
                            members.add(temp);
                            // A repeated memberId overwrites the earlier map entry while the list
                            // keeps both, so the map can end up smaller than the list.
                            memberMap.put(temp.memberId,temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Replaces the room's map wholesale. The grid click handler reads its size,
                    // and the add-member screen receives this map.
                    room.memberMap = memberMap;
                    // A new adapter is built for each load instead of the old one being updated.
                    circleGroupSettingMemberAdapter = new CircleGroupSettingMemberAdapter(mContext, members);
                    // A transparent selector removes the press highlight from grid cells.
                    groupSettingGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    groupSettingGrid.setAdapter(circleGroupSettingMemberAdapter);
                }else
                {
                    T.showShort(mContext,response.optString("msg"));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
            }
        });
    }

    private void init() {
        room = (ChatRoom) this.getIntent().getSerializableExtra("room");
        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
        // For example, with 4 members, positions 0–3 are members and position 4 opens the
        // add-member screen. Taps on member cells do nothing here.
        groupSettingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the cell after the last member opens the add-member screen
                if (position == room.memberMap.size()) {
                    Intent intent = new Intent(CircleGroupChatSettingActivity.this, CircleGroupChatAddMemberActivity.class);
                    intent.putExtra("memberMap", (Serializable) room.memberMap);
                    intent.putExtra("roomid", room.roomId);
                    intent.putExtra("groupid", room.gropId);
                    startActivity(intent);
                }
            }
        });
    }


    private void initTitleView() {
        titleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        titleBar.setTitleText(R.string.group_chat_setting);
        titleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key routes it through onFinish, so the caller always gets the result
        // extras instead of a plain back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends back result code 5 with the possibly renamed room. The caller reads newname and
     * newroom from this intent.
     */
    private void onFinish() {
        Intent intent = new Intent();
        intent.putExtra("newname", newname);
        intent.putExtra("newroom", room);
        setResult(5, intent);
        finish();
    }


    @OnClick({R.id.group_setting_name_setting})
    public void click(View view) {
        Intent intent = new Intent(this, CircleGroupChatSetNameActivity.class);
        intent.putExtra("roomid", room.roomId);
        intent.putExtra("oldname", room.roomName);
        // Request code 3 is the one onActivityResult checks to apply the new name.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any non-null data from request 3 sets both newname and
        // the room's name.
        if (3 == requestCode) {
            if (data != null) {
                newname = data.getStringExtra("newname");
                room.roomName = newname;
            }
        }
    }
}
