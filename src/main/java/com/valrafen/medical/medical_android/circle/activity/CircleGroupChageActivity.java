/*
 * Moves a friend doctor, passed under the "patient" extra, into another of the signed-in doctor's
 * groups. onCreate binds the views, sets up the title bar, shows the doctor's name and avatar, and
 * then fetches the groups. Tapping a group marks only that group as checked and stores its gropId
 * in groupid. The title's right button sends the move request with groupid and the doctor's
 * listId, and the screen closes when the result is "200". Both requests share the client that
 * request creates.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.adapter.CircleGroupChageAdapter;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomListView;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleGroupChageActivity extends BaseActivity {
	@Bind(R.id.group_chage_title)
	TitleBarView					title_bar;
	@Bind(R.id.group_chage_list)
	CustomListView					mGroupListView;
	@Bind(R.id.group_chage_name)
	TextView						mPatientName;
	@Bind(R.id.group_chage_icon)
	RoundedImageView				mPatientIcon;
	private CircleGroupChageAdapter	chageAdapter;
	private AsyncHttpClient			client;
	private ArrayList<DoctorGroup>	groupList;
	/**
	 * Passed to CommonUtil.jo2List on each load, and nothing in this class ever sets it to false.
	 */
	private boolean					clear	=	true;							// 默认清空数据
	private Doctor					doctor;
	/**
	 * Stays null until a group is tapped, and doMove refuses to send while it is null or empty.
	 */
	private String					groupid;								// 移至分组id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chage);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		initTitleView();
		initPatient();
		// Created before request, so jo2List receives a non-null list to fill.
		groupList = new ArrayList<DoctorGroup>();// 保存的每个分组的信息
		request();
	}

	private void initPatient() {
		// The doctor's listId identifies the entry to move, and friendDoctorName and
		// absoluteImageUrl fill the header.
		doctor = (Doctor) getIntent().getSerializableExtra("patient");
		mPatientName.setText(doctor.friendDoctorName);
		ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, mPatientIcon, MedicalApp.options);
	}

	/** 初始化标题栏 */
	private void initTitleView() {
		title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		title_bar.setTitleText(R.string.chage_group);// 设置标题文本
		title_bar.setBtnRight(R.string.sure, View.VISIBLE);// 设置右一按钮文本和图标
		title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {// 设置左一按钮逻辑
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		title_bar.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the move uses whichever group was tapped
				// last.
				doMove(groupid, doctor.listId);
			}
		});
	}

	private void doMove(String groupid, String listid) {
		if (groupid == null || "".equals(groupid)) {
			T.showShort(mContext, "请选择目标分组");
			return;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("gropId", groupid);
		paramMap.put("listId", listid);
		// Reuses the client built in request, which init has already called. Any result other than
		// "200" shows the server's msg text.
		client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/removeDoctor/?", paramMap),
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if ("200".equals(response.optString("result"))) {
							finish();
						} else {
							T.showShort(mContext, response.optString("msg"));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						T.showShort(mContext, "网络异常，请重试");
					}
				});
	}

	private void request() {
		client = new AsyncHttpClient();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
		client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/query/?", paramMap), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The response becomes a list of DoctorGroup items, and a new adapter is built
				// around the returned list.
				groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);
				chageAdapter = new CircleGroupChageAdapter(mContext, groupList);
				mGroupListView.setAdapter(chageAdapter);
				// The click listener is attached only after a successful load.
				initList();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed load leaves the list without an adapter and shows no message.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

	private void initList() {
		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 分组列表的点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Exactly one group ends up checked. In a list of 4, tapping position 2 sets index
				// 2 to true, sets indexes 0, 1 and 3 to false, and makes groupid that group's
				// gropId.
				for (int i = 0; i < groupList.size(); i++) {
					if (i == position) {
						groupList.get(i).isChecked = true;
						groupid = groupList.get(i).gropId;
					} else {
						groupList.get(i).isChecked = false;
					}
				}
				// Redraws the rows so the adapter can show the new isChecked flags.
				chageAdapter.notifyDataSetChanged();
			}
		});
	}

}
