/*
 * Reuses the circle message row and its binding for patient conversations and changes only the
 * click action on the row's front view. getView lets the parent build and bind the row, then
 * replaces its click listener. A tap then opens ChatActivity as a patient chat and passes
 * chatclosed according to the room state.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleMessageAdapter;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;

import java.util.ArrayList;

/**
 * 患者消息列表的adapter：行的内容（最后一条消息、时间、未读数、患者头像和姓名）和左滑删除与圈子消息相同，
 * 只有点击打开的是患者对话。
 */
public class PatientMessageAdapter extends CircleMessageAdapter {

    private Context mContext;

    public PatientMessageAdapter(Context mContext, ArrayList<ChatRoom> conversations, ListView listview) {
        super(mContext, conversations, listview);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Captured as final for this bind; because every bind sets a new listener, a recycled row
        // always opens the room it currently shows.
        final ChatRoom room = (ChatRoom) getItem(position);
        // 替换圈子消息的点击：打开患者对话
        view.findViewById(R.id.circle_message_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("room", room);
                intent.putExtra("chatwithpatient", true);
                // roomState "0"：会话已关闭
                intent.putExtra("chatclosed", "0".equals(room.roomState));
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
