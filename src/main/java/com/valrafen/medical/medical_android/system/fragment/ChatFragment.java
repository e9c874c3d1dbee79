/*
 * Shows one group conversation from the chat SDK and sends text into it. The room, a patient flag
 * and a closed flag come from the fragment arguments. refresh reloads all messages for room.gropId
 * into the list, marks them read and scrolls to the end; it runs on opening, after each send, when
 * a send succeeds, and for each EMMessage event from EventBus. Patient chats show a toolbar whose
 * buttons open ChatWebActivity pages for the room, and their results either fill the input with a
 * quick reply or send treatment advice at once. A closed chat refuses to send.
 */
package com.valrafen.medical.medical_android.system.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.activity.ChatWebActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 群聊界面
 */
public class ChatFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View mBaseView;
    private ListView mMessageList;
    private EditText mInput;
    private ChatRoom room;
    private boolean isPatient;
    private boolean isChatClosed;
    private EMConversation conversation;
    /**
     * Always the same list object that the adapter reads; refresh clears and refills it instead of
     * replacing it.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_chat, container, false);
        // The arguments must hold a serialized ChatRoom under room; both flags default to false
        // when they are missing.
        room = (ChatRoom) getArguments().getSerializable("room");
        isPatient = getArguments().getBoolean("ispatient", false);
        isChatClosed = getArguments().getBoolean("chatclosed", false);
        //注册EventBus，接收新消息
        EventBus.getDefault().register(this);
        init();
        return mBaseView;
    }

    private void init() {
        mMessageList = (ListView) mBaseView.findViewById(R.id.chat_message_list);
        mInput = (EditText) mBaseView.findViewById(R.id.chat_input);
        mBaseView.findViewById(R.id.chat_send).setOnClickListener(this);
        //与患者聊天时显示工具栏
        if (isPatient) {
            mBaseView.findViewById(R.id.chat_tools).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.chat_tool_fast).setOnClickListener(this);
            mBaseView.findViewById(R.id.chat_tool_advice).setOnClickListener(this);
            mBaseView.findViewById(R.id.chat_tool_expert).setOnClickListener(this);
            mBaseView.findViewById(R.id.chat_tool_phone).setOnClickListener(this);
        } else {
            mBaseView.findViewById(R.id.chat_tools).setVisibility(View.GONE);
        }
        mAdapter = new MessageAdapter();
        mMessageList.setAdapter(mAdapter);
        // The first load runs after the adapter is attached, so refresh can notify it.
        refresh();
    }

    //刷新消息列表并设为已读
    private void refresh() {
        // The conversation is fetched anew on every refresh and keyed by the group id, not the
        // room id.
        conversation = EMChatManager.getInstance().getConversation(room.gropId);
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        // Marking all messages read here means that opening or refreshing the chat clears its
        // unread count.
        conversation.markAllMessagesAsRead();
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest message, which sits at the end of the list.
        mMessageList.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                // The input is cleared only when sendText accepts the text, so a refused or empty
                // send leaves it as typed.
                if (sendText(mInput.getText().toString())) {
                    mInput.setText("");
                }
                break;
            case R.id.chat_tool_fast://快捷回复
                // Each tool button opens its path in ChatWebActivity together with this room's
                // ids, through openTool.
                openTool("/doctor/replayFast/index");
                break;
            case R.id.chat_tool_advice://治疗建议
                openTool("/doctor/treatAdvise/home");
                break;
            case R.id.chat_tool_expert://邀请专家
                openTool("/doctor/inviteexpert/index");
                break;
            case R.id.chat_tool_phone://电话咨询
                openTool("/doctor/phoneCall/phoneHome");
                break;
        }
    }

    //发送文字消息
    private boolean sendText(String text) {
        // The closed check comes first, so a closed chat shows the notice even when the text is
        // empty.
        if (isChatClosed) {
            T.showShort(mContext, "会话已经关闭，不可以再发送信息了哦");
            return false;
        }
        // Null or empty text is dropped without a notice; text made only of spaces still passes
        // and is sent.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Sent as a group message to the room's group id, the same key that refresh reads the
        // conversation by.
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(room.gropId);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The success refresh is posted to the list view so that it runs on the UI thread.
                mMessageList.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // Refreshes once right after handing the message to the SDK, and again when the success
        // callback arrives.
        refresh();
        return true;
    }

    //打开聊天工具页面
    private void openTool(String url) {
        Intent intent = new Intent(mContext, ChatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("roomid", room.roomId);
        intent.putExtra("groupid", room.gropId);
        intent.putExtra("sessionid", room.sessionId);
        intent.putExtra("doctorname", (String) SPUtils.get(mContext, "doctorName", ""));
        intent.putExtra("patientId", getPatientId(room));
        // Every tool uses request code 1; onActivityResult tells the results apart only by
        // resultCode.
        startActivityForResult(intent, 1);
    }

    //房间成员中类型为患者("2")的成员
    static String getPatientId(ChatRoom room) {
        // Returns the first member whose memberType is 2 in the iteration order of memberMap, or
        // an empty string when there is no map or no match.
        if (room.memberMap != null) {
            for (ChatRoomMember member : room.memberMap.values()) {
                if ("2".equals(member.memberType)) {
                    return member.memberId;
                }
            }
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored, whatever its code.
        if (data == null) {
            return;
        }
        if (resultCode == 9) {//快捷回复
            // A quick reply only fills the input and puts the cursor at the end, so the doctor can
            // edit it before sending.
            mInput.setText(data.getStringExtra("fast"));
            mInput.setSelection(mInput.getText().length());
        } else if (resultCode == 8) {//治疗建议
            // Advice is sent at once through sendText, so the closed and empty checks still apply
            // to it.
            sendText(data.getStringExtra("advice"));
        }
    }

    //新消息到来
    public void onEventMainThread(EMMessage message) {
        // Any EMMessage posted on EventBus triggers a reload, with no filter by conversation,
        // since the reload only ever reads this room's group.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering in onDestroyView pairs with registering in onCreateView, which runs again
        // whenever the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the fragment's messages list directly and looks up the child views on every bind,
     * without a holder.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false);
            }
            // Each row shows the sender id, the SDK's formatted timestamp of the message time, and
            // the digest from CommonUtil.getMessageDigest rather than the raw body.
            EMMessage message = messages.get(position);
            ((TextView) convertView.findViewById(R.id.chat_message_from)).setText(message.getFrom());
            ((TextView) convertView.findViewById(R.id.chat_message_time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            ((TextView) convertView.findViewById(R.id.chat_message_content)).setText(CommonUtil.getMessageDigest(message, mContext));
            return convertView;
        }
    }
}
