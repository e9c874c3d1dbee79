/*
 * Shows one friend request's sender details alongside the signed-in doctor's own contact groups,
 * and sends the accept or refuse decision to the server. The Doctor arrives as the "doctor" intent
 * extra. On creation the screen fills the header views from it and fetches the group list. Tapping
 * a group marks it checked and records its id in groupid. Accepting requires a chosen group and
 * posts the request id with that group id; refusing posts only the request id. Either call
 * finishes the screen when the server answers "200", and shows a toast otherwise.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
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
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 朋友圈好友申请处理界面
 * 需要将同意之后的好友加入群组中
 */
public class CircleFriendRequestHandleActivity extends BaseActivity {
    @Bind(R.id.friend_handle_title)
    TitleBarView mTitleBarView;

    @Bind(R.id.friend_handle_list)
    ListView mGroupListView;


    @Bind(R.id.doctor_child_icon)
    RoundedImageView mDoctorIcon;

    @Bind(R.id.doctor_child_name)
    TextView mDoctorName;

    @Bind(R.id.doctor_child_position)
    TextView mDoctorPosition;

    @Bind(R.id.doctor_child_department)
    TextView mDoctorDepartment;


    private LoadingDialog loadingDialog;
    private AsyncHttpClient client;
    private CircleGroupChageAdapter chageAdapter;

    private Intent intent;
    private Doctor doctor;
    /**
     * Always true here, and passed to jo2List when the group reply is parsed.
     */
    private boolean clear = true;
    /**
     * Shared between the group reply, which fills it, and the item click listener, which flips
     * isChecked across it; it holds the rows the adapter displays.
     */
    private ArrayList<DoctorGroup> groupList;
    // 选中的组ID
    private String groupid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_friend_request_handle);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        initDoctorInfo();
        // The group list is requested right away, so the accept button can only pass the group
        // check after this call has returned and a row has been tapped.
        requestGroupList();

    }

    private void initTitleView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.friend_request_conform);
        mTitleBarView.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initDoctorInfo() {
        intent = getIntent();
        // The extra must be present: doctor is dereferenced at once, and its addFriendId is later
        // sent with both decisions.
        doctor = (Doctor) intent.getSerializableExtra("doctor");
        ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, mDoctorIcon, MedicalApp.options_head);
        mDoctorName.setText(doctor.fromDoctorName);
        mDoctorPosition.setText(doctor.jobTitle);
        mDoctorDepartment.setText(doctor.departmentName);
    }


    private void requestGroupList() {
        // Each request method builds its own dialog and client and stores them in the shared
        // fields.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        groupList = new ArrayList<DoctorGroup>();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The owner's id is read from shared preferences under "doctorId", defaulting to an empty
        // string.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));

        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorDoctorGrop/query/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The reply is parsed straight into groupList; no "result" field is checked here.
                groupList = (ArrayList<DoctorGroup>) CommonUtil.jo2List(response, DoctorGroup.class, groupList, clear);
                chageAdapter = new CircleGroupChageAdapter(mContext, groupList);
                mGroupListView.setAdapter(chageAdapter);
                // The item listener is attached only after the adapter exists, since it calls
                // notifyDataSetChanged on chageAdapter.
                initList();

                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the list has no adapter, so no group can be picked and accepting
                // stays blocked.
                loadingDialog.cancel();
            }
        });
    }

    @OnClick({R.id.friend_handle_ok, R.id.friend_handle_no})
    public void click(View view) {
        // Both buttons reach this method through the bound listeners; the view id decides which
        // request runs, and any other id does nothing.
        switch (view.getId()) {
            case R.id.friend_handle_ok:
                requestConform();
                break;
            case R.id.friend_handle_no:
                requestRefuse();
                break;
            default:
                break;
        }
    }

    /**
     * 同意接口
     * 将好友加入选中的分组
     */
    private void requestConform() {
        // groupid stays empty until a group row is tapped, so this blocks acceptance and prompts
        // the user to choose a target group.
        if ("".equals(groupid)) {
            T.showShort(mContext, "请选择目标分组");
            return;
        }
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("addFriendId", doctor.addFriendId);
        // The accept call sends handleState "1" together with the request id and the chosen group
        // id.
        paramMap.put("handleState", "1");
        paramMap.put("gropId", groupid);

        client.post(CommonUtil.formatUrl("wap/chat/chatAddFriend/AddFriend/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                if ("200".equals(response.optString("result"))) {
                    T.showShort(mContext, "添加成功");
                    // Finishing returns to the request list, whose onResume reloads the pending
                    // requests.
                    finish();
                } else {
                    T.showShort(mContext, "添加失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
                // Network failures keep the screen open so the decision can be retried.
                T.showShort(mContext, "网络错误");
            }
        });
    }

    /**
     * 不同意接口
     */
    private void requestRefuse() {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("addFriendId", doctor.addFriendId);
        // Refusing needs no group choice; only addFriendId is sent.
        client.post(CommonUtil.formatUrl("wap/chat/chatAddFriend/DeleteByID/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                if ("200".equals(response.optString("result"))) {
                    T.showShort(mContext, "操作成功");
                    finish();
                } else {
                    T.showShort(mContext, "操作失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
                T.showShort(mContext, "网络错误");
            }
        });
    }


    private void initList() {
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every row so that only the tapped one is checked and all others are
                // cleared, keeping a single selection; tapping row 2 sets groupid to
                // groupList.get(2).gropId.
                for (int i = 0; i < groupList.size(); i++) {
                    if (i == position) {
                        groupList.get(i).isChecked = true;
                        groupid = groupList.get(i).gropId;
                    } else {
                        groupList.get(i).isChecked = false;
                    }
                }
                // The adapter redraws to show the new checked state.
                chageAdapter.notifyDataSetChanged();
            }
        });
    }
}
