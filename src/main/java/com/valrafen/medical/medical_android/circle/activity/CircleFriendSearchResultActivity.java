/*
 * Shows the doctors handed over in the launching Intent and opens a chat with one of them when it
 * is tapped. onCreate sets the layout, binds the views, sets up the title bar and then calls init.
 * init attaches the adapter and the click handler. A tap posts a request to create a one-to-one
 * chat between the signed-in doctor and the tapped entry's friendId. The reply is turned into a
 * ChatRoom with a member map, which is passed to ChatActivity.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleFriendSearchAdapter;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircleFriendSearchResultActivity extends BaseActivity {
	@Bind(R.id.title)
	TitleBarView									title;
	@Bind(R.id.circlr_search_friend_list)
	ListView										circleSearchFriendList;
	private List<Doctor>							doctors;
	private CircleFriendSearchAdapter				mAdapter;
	private AsyncHttpClient							client;
	private LoadingDialog							loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_friend_search_result);
		// Binding has to follow setContentView, because the binder finds the title bar and the
		// list in the inflated layout, and both later setup calls use those fields.
		ButterKnife.bind(this);
		initTitleView();
		init();
	}

	private void initTitleView() {
		title.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		// 设置标题文本
		title.setTitleText(R.string.search_friend);
		// 设置左边按钮逻辑
		title.setImgBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void init() {
		// The adapter and the click handler share this list, so a clicked position indexes
		// straight into doctors.
		doctors = (List<Doctor>) getIntent().getSerializableExtra("doctors");
		mAdapter = new CircleFriendSearchAdapter(doctors, mContext);
		circleSearchFriendList.setAdapter(mAdapter);
		client = new AsyncHttpClient();
		loadingDialog = new LoadingDialog(mContext);
		circleSearchFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is cancelled in both callbacks, including the case where parsing
				// throws.
				loadingDialog.show();
				client = new AsyncHttpClient();
				HashMap<String, String> paramMap = new HashMap<String, String>();
				// The signed-in doctor's id is read through SPUtils, with an empty string as the
				// fallback value.
				paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
				paramMap.put("memberId", doctors.get(position).friendId);
				client.post(CommonUtil.formatUrl("wap/chat/chatRoom/createOneToOneChat/?", paramMap),
						new JsonResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								loadingDialog.cancel();
								try {
									// A missing key or any parsing error ends in the catch below,
									// which shows a retry message instead of opening the chat.
									JSONObject data = response.getJSONObject("data");
									ChatRoom chatRoom = ParseJson2BeanUtils.parseJson2Bean(data, ChatRoom.class);
									JSONArray membersJson = data.getJSONArray("members");
									// Members are keyed by memberId, so a later entry with the
									// same id replaces an earlier one.
									Map<String, ChatRoomMember> memberMap = new HashMap<String, ChatRoomMember>();
									for (int i = 0; i < membersJson.length(); i++) {
										ChatRoomMember member = ParseJson2BeanUtils.parseJson2Bean(
												membersJson.getJSONObject(i), ChatRoomMember.class);
										memberMap.put(member.memberId, member);
									}
									chatRoom.memberMap = memberMap;
									Intent intent = new Intent(mContext, ChatActivity.class);
									intent.putExtra("room", chatRoom);
									// Passes false under chatwithpatient, so ChatActivity sees
									// this room as a chat between doctors.
									intent.putExtra("chatwithpatient", false);
									mContext.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									T.showShort(mContext, "操作失败，请重试");
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
													Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								// On failure only the dialog is dismissed, and no message is
								// shown.
								loadingDialog.cancel();
							}
						});
			}
		});

	}
}
