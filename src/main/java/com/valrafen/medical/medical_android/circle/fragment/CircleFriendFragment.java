/*
 * Shows the signed-in doctor's friends in an expandable list grouped by friend group, with keyword
 * search and buttons for group management, group chat and adding friends. Each onResume runs init,
 * which resets groupList, posts a query with the doctorId stored in SPUtils, and on success fills
 * groupList and doctorMap, then builds the adapter and the group-click handler. That handler
 * changes showDivide and isExpanded on the shared DoctorGroup objects and then refreshes the
 * adapter. doSearch scans doctorMap and opens a result screen with the matches.
 */
package com.valrafen.medical.medical_android.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CirCleGroupManageActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleChoseFiltWayActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendSearchResultActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatChoseActivity;
import com.valrafen.medical.medical_android.circle.adapter.CircleFriendAdapter;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFriendFragment extends Fragment {


	@Bind(R.id.circle_friend_list)
	ExpandableListView mDoctorList;
	@Bind(R.id.circle_friend_search)
	CustomEditText circleFriendSearch;
	private Context mContext;
	private View mBaseView;
	private CircleFriendAdapter circleFriendAdapter;
	private ArrayList<DoctorGroup> groupList;
	private LoadingDialog loadigDialog;
	private AsyncHttpClient client;
	/**
	 * Passed to CommonUtil.jo2List on every response and never changed here.
	 */
	private boolean clear = true;
	/**
	 * Group id to that group's doctors, built from the response's dataList object; null until a
	 * response arrives with at least one group.
	 */
	private Map<String, List<Doctor>> doctorMap;
	private ArrayList<Doctor> searchResultList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root view's layout parameters are not resolved
		// against container.
		mBaseView = inflater.inflate(R.layout.fragment_circle_friend, null);
		ButterKnife.bind(this, mBaseView);
		return mBaseView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because init runs on every resume, coming back from any screen opened here fetches the
		// groups again and replaces the adapter.
		init();
	}

	private void init() {
		mContext = getActivity();
		groupList = new ArrayList<>();
		loadigDialog = new LoadingDialog(mContext);
		// The search listener is set right after the request starts, so a search before the
		// response arrives finds doctorMap null and reports no friends.
		request();
		circleFriendSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the keyboard's search action and an Enter key event; event is null
				// when only an IME action is sent.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch(circleFriendSearch.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
	}

	private void request() {
		// The loading dialog is shown before the post, and both callbacks below cancel it.
		loadigDialog.show();
		client = new AsyncHttpClient();
		HashMap<String, String> params = new HashMap<>();
		// An empty doctorId is sent when none has been stored.
		params.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
		client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/query/?", params), new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loadigDialog.cancel();
				groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);
				// With a null or empty group list nothing below runs, so doctorMap and the adapter
				// keep whatever an earlier response set.
				if (groupList != null && groupList.size() != 0) {
					// The first group's divider is always on; the click handler never turns it off
					// for position 0.
					groupList.get(0).showDivide = true;
					doctorMap = new HashMap<>();
					try {
						Iterator<String> keyIter = response.getJSONObject("dataList").keys();
						while (keyIter.hasNext()) {
							List<Doctor> doctors = new ArrayList<Doctor>();
							String key = keyIter.next();
							// A key whose value is not an array gives null here, and the exception
							// from value.length() is caught below, ending the loop so later keys
							// stay out of doctorMap.
							JSONArray value = response.getJSONObject("dataList").optJSONArray(key);
							for (int i = 0; i < value.length(); i++) {
								doctors.add(ParseJson2BeanUtils.parseJson2Bean(value.getJSONObject(i), Doctor.class));
							}
							doctorMap.put(key, doctors);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					circleFriendAdapter = new CircleFriendAdapter(mContext, groupList, doctorMap, mDoctorList, mDoctorList);
					mDoctorList.setAdapter(circleFriendAdapter);
					// Group-click handling is attached only after a non-empty response, so until
					// then taps use the list's default behaviour alone.
					initList();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadigDialog.cancel();
			}
		});
	}

	private void initList() {
		// A colour resource gives a ColorDrawable here, drawn as a flat line between child rows.
		mDoctorList.setChildDivider(mContext.getResources().getDrawable(R.color.divide));
		mDoctorList.setGroupIndicator(null);
		mDoctorList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The list has not toggled yet when this runs, so isGroupExpanded reports the
				// state before the tap. For example, tapping collapsed group 2 of 4 that holds
				// doctors sets showDivide and isExpanded on group 2 and showDivide on group 3.
				if (!mDoctorList.isGroupExpanded(groupPosition)) {
					//如果打开选项不为0（每组Child数量）
					if (doctorMap.get(groupList.get(groupPosition).gropId) != null &&
							doctorMap.get(groupList.get(groupPosition).gropId).size() > 0) {
						groupList.get(groupPosition).showDivide = true;
						groupList.get(groupPosition).isExpanded = true;
						// The last group has no following group to mark.
						if (groupPosition != groupList.size() - 1) {
							groupList.get(groupPosition + 1).showDivide = true;
						}
					}
				} else {
					// Collapsing group 0 leaves its own divider on; any other group loses its
					// divider along with the next group's.
					if (groupPosition == 0) {
						groupList.get(groupPosition).isExpanded = false;
						if (groupPosition != groupList.size() - 1) {
							groupList.get(groupPosition + 1).showDivide = false;
						}
					} else {
						groupList.get(groupPosition).isExpanded = false;
						groupList.get(groupPosition).showDivide = false;
						if (groupPosition != groupList.size() - 1) {
							groupList.get(groupPosition + 1).showDivide = false;
						}
					}
				}
				circleFriendAdapter.notifyDataSetChanged();
				// Returning false lets the list expand or collapse the group itself after the
				// flags change.
				return false;
			}
		});
	}

	@OnClick({R.id.circle_group_man, R.id.circle_setup_group_chat, R.id.circle_add_friend})
	public void click(View v) {
		// All three buttons reach this method through the binder; the view id picks which screen
		// opens.
		switch (v.getId()) {
			case R.id.circle_add_friend:
				mContext.startActivity(new Intent(mContext, CircleChoseFiltWayActivity.class));
				break;

			case R.id.circle_setup_group_chat:
				mContext.startActivity(new Intent(mContext, CircleGroupChatChoseActivity.class));
				break;

			case R.id.circle_group_man:
				mContext.startActivity(new Intent(mContext, CirCleGroupManageActivity.class));
				break;
		}
	}

	private void doSearch(String name) {
		// The caller trims the text, so input of only spaces counts as empty.
		if ("".equals(name)) {
			T.showShort(mContext, "请先输入关键字哦");
		} else {
			// Also reached when a search runs before the first response has built doctorMap.
			if (groupList == null || groupList.size() == 0 || doctorMap == null
					|| doctorMap.size() == 0) {
				T.showShort(mContext, "您还没有好友哦");
			} else {
				int count = 0;
				searchResultList = new ArrayList<>();
				// Matching is a case-sensitive substring test on friendDoctorName across every
				// group, so a doctor listed in several groups is added once per listing.
				for (String key : doctorMap.keySet()) {
					for (Doctor doctor : doctorMap.get(key)) {
						if (doctor.friendDoctorName.contains(name)) {
							count++;
							searchResultList.add(doctor);
						}
					}
				}
				// count always equals searchResultList.size(); zero matches shows a toast instead
				// of opening the result screen.
				if (count == 0) {
					T.showShort(mContext, "无结果");
				} else {
					Intent intent = new Intent(mContext, CircleFriendSearchResultActivity.class);
					// The list travels as a Serializable extra, which works because Doctor
					// implements Serializable.
					intent.putExtra("doctors", searchResultList);
					mContext.startActivity(intent);
				}
			}
		}
	}

}
