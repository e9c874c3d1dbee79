/*
 * Shows one row per ChatRoom and pairs it with the chat SDK conversation stored under the room's
 * gropId. That conversation supplies the last message's time and preview and the unread count.
 * Tapping a row opens ChatActivity for the room. The delete button asks for confirmation in a
 * dialog, then asks the server to delete the room's chat record for the current doctor. On a "200"
 * result the local conversation is cleared and the room is removed from the shared list, which is
 * then redrawn. The current doctor's id is read through SPUtils under "doctorId".
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.easemod.utils.SmileUtils;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.FrontViewToMove;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Each row's FrontViewToMove is tied to this list.
	 */
	private ListView listview;
	private AsyncHttpClient asyncHttpClient;
	private LoadingDialog loadingDialog;
	private List<ChatRoom> conversations;

	public CircleMessageAdapter(Context mContext,
			List<ChatRoom> Conversations, ListView listview) {
		this.mContext = mContext;
		this.conversations = Conversations;
		mInflater = LayoutInflater.from(mContext);
		this.listview = listview;
	}

	public int getCount() {
		return conversations.size();
	}

	public Object getItem(int position) {
		return conversations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取message
		final ChatRoom room = (ChatRoom) getItem(position);
		// Looked up by gropId, the same key delMsg later clears once the server confirms a delete.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(room.gropId);
		final EMMessage msg = conversation.getLastMessage();

		// A new row and holder are built on every call; convertView is not used.
		View view = mInflater.inflate(R.layout.item_circle_message, null);
		viewholder holder = new viewholder(view);
		view.setTag(holder);
		// Constructed for its side effect on the row.
		new FrontViewToMove(
				holder.mMessageFont, listview);
		// 设置相关内容和值
		if (msg != null) {
			// A conversation with no messages yet hides the time and preview lines instead of
			// showing blanks.
			holder.mMagTime.setVisibility(View.VISIBLE);
			holder.mMsgShort.setVisibility(View.VISIBLE);
			holder.mMagTime.setText(DateUtils.getTimestampString(new Date(msg
					.getMsgTime())));
			// The digest passes through SmileUtils and is set as SPANNABLE so that smiley spans in
			// the preview survive.
			holder.mMsgShort.setText(
					SmileUtils
							.getSmiledText(mContext,
									CommonUtil.getMessageDigest(msg, mContext)),
					TextView.BufferType.SPANNABLE);
		} else {
			holder.mMagTime.setVisibility(View.GONE);
			holder.mMsgShort.setVisibility(View.GONE);
		}
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.mUnreadNum.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.mUnreadNum.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between read and unread.
			holder.mUnreadNum.setVisibility(View.INVISIBLE);
		}
		// 设置群组名称和图片
		if (!"2".equals(room.doctorRoomType)) {
			// For any room type other than "2", the name is rebuilt from the members on every bind
			// and written into roomName. The ChatActivity opened from this row receives that
			// rebuilt name.
			room.roomName = getGroupName(room.memberMap);
			// Every member whose key differs from the current doctor's id is loaded into the same
			// icon. With two or more such members, the one iterated last decides the picture.
			for (String key : room.memberMap.keySet()) {
				if (!key.equals(SPUtils.get(mContext, "doctorId", ""))) {
					ImageLoader.getInstance().displayImage(
							room.memberMap.get(key).memberAbsolutePhoto,
							holder.mMsgIcon, MedicalApp.options_head);
				}
			}
		} else {
			// Rooms of type "2" keep the roomName they arrived with and show the default avatar.
			holder.mMsgIcon.setImageDrawable(mContext.getResources()
					.getDrawable(R.mipmap.default_avatar));
		}
		holder.mFriendNameText.setText(room.roomName);
		holder.mMessageFont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("room", room);
				intent.putExtra("chatwithpatient", false);
				// Every room opens with chatwithpatient false; type "2" rooms are also marked as
				// circle group chats.
				if ("2".equals(room.doctorRoomType)) {
					intent.putExtra("circlegroupchat", true);
				}
				mContext.startActivity(intent);
			}
		});

		holder.mChildDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogUtils du = new DialogUtils(mContext);
				du.show();
				du.setMsgText("确认删除此聊天吗？");
				du.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						du.cancel();
					}
				});
				du.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						du.cancel();
						// The room this row showed is deleted, even if the list changed since the
						// row was built.
						delMsg(room);
					}
				});

			}
		});
		return view;
	}

	/**
	 * Joins with commas the names of members whose memberId differs from the current doctor, then
	 * cuts the trailing comma. For example, members self, B and C give "B,C", and a room holding
	 * only the current doctor gives "".
	 */
	private String getGroupName(Map<String, ChatRoomMember> memberMap) {
		StringBuffer groupName = new StringBuffer();
		for (String key : memberMap.keySet()) {
			if (!memberMap.get(key).memberId.equals(SPUtils.get(mContext,
					"doctorId", ""))) {
				groupName.append(memberMap.get(key).memberName + ",");
			}
		}
		// When any name was added, the last character is always the trailing comma, so removing
		// one character is enough.
		return "".equals(groupName.toString().trim()) ? "" : groupName
				.toString()
				.substring(0, groupName.toString().length() - 1);
	}

	private void delMsg(final ChatRoom room) {

		asyncHttpClient = new AsyncHttpClient();
		loadingDialog = new LoadingDialog(mContext);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The room id, the current doctor's id and chatRecordState "0" reach the server only
		// through the URL built by CommonUtil.formatUrl, since the post sends no separate
		// parameters.
		paramMap.put("roomId", room.roomId);
		paramMap.put("memberId", (String) SPUtils.get(mContext, "doctorId", ""));
		paramMap.put("chatRecordState", "0");
		asyncHttpClient.post(CommonUtil.formatUrl(
				"wap/chat/chatRoomMember/deleteChatRecord/?", paramMap),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.cancel();
						// Success means the JSON result field equals "200", whatever the HTTP
						// status. Any other result shows the server's msg as a toast.
						if ("200".equals(response.optString("result"))) {
							// The local conversation is cleared only after the server confirms, so
							// a rejected request leaves both the history and the row in place.
							EMConversation conversation = EMChatManager
									.getInstance().getConversationByType(
											room.gropId,
											EMConversation.EMConversationType.GroupChat);
							if (conversation != null) {
								// 删除和某个user的整个的聊天记录
								EMChatManager
										.getInstance()
										.clearConversation(
												room.gropId);
							}
							// The room itself is removed, so rows that moved while the request
							// was running do not matter.
							conversations.remove(room);
							notifyDataSetChanged();
						}else {
							T.showShort(mContext, response.optString("msg"));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// On a network failure only the dialog is closed; the row stays and no
						// message is shown.
						loadingDialog.cancel();
					}

				});
	}

	class viewholder {
		@Bind(R.id.circle_message_icon)
		RoundedImageView mMsgIcon;
		@Bind(R.id.circle_msg_friend_name)
		TextView mFriendNameText;
		@Bind(R.id.circle_msg_time)
		TextView mMagTime;
		@Bind(R.id.circle_msg_short)
		TextView mMsgShort;
		@Bind(R.id.unread_msg_number)
		TextView mUnreadNum;
		@Bind(R.id.circle_message_font)
		LinearLayout mMessageFont;
		@Bind(R.id.circle_message_delete)
		Button mChildDelBtn;

		public viewholder(View v) {
			ButterKnife.bind(this, v);
		}
	}
}
