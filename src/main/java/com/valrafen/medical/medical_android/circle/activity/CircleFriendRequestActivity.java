/*
 * Shows the signed-in doctor's pending friend requests in a pull-to-refresh list, and swaps to an
 * empty-state panel when none come back. The list is fetched from the server on every onResume, on
 * pull-down, and whenever an EventBus command with the add-friend action arrives. Each successful
 * reply rebuilds the adapter from scratch. Tapping a row passes that Doctor to the handling
 * screen, which accepts or refuses the request.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.CmdMessageBody;
import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleFriendRequestAdapter;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 朋友圈 好友请求列表界面
 */
public class CircleFriendRequestActivity extends BaseActivity implements XListView.IXListViewListener {
    @Bind(R.id.request_friend_list)
    XListView mFriendListView;


    @Bind(R.id.request_friend_title)
    TitleBarView mTitleBar;

    @Bind(R.id.no_doctor)
    LinearLayout mNoData;

    private LoadingDialog loadingDialog;
    private AsyncHttpClient client;

    /**
     * Holds the rows of the last successful fetch; the item click listener indexes into it, so it
     * must match what the adapter shows.
     */
    private ArrayList<Doctor> Friends;

    private CircleFriendRequestAdapter circleFriendRequestAdapter;


    /**
     * Passed to CommonUtil.jo2List on each reply; every refresh path sets it to true before
     * calling request.
     */
    private boolean clear = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_circle_firend_request);
        ButterKnife.bind(this);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the list current after returning from the handling screen, which
        // finishes itself once a request is accepted or refused.
        request();
    }

    private void init() {
        initTitleView();
        // Only pull-to-refresh is used: loading more is switched off, and onLoadMore is empty.
        mFriendListView.setXListViewListener(this, 0);
        mFriendListView.setPullLoadEnable(false);
        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
        EventBus.getDefault().register(this);
    }


    private void initListView() {
        mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CircleFriendRequestActivity.this, CircleFriendRequestHandleActivity.class);
                // The row position is shifted by one before indexing, so position 1 opens
                // Friends.get(0); the receiver reads the Doctor back with getSerializableExtra
                // under the same "doctor" key.
                intent.putExtra("doctor", Friends.get(position - 1));
                startActivity(intent);
            }
        });
    }

    private void initTitleView() {
        mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.friend_request_check);
        mTitleBar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void request() {
        loadingDialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        // The recipient id comes from shared preferences under "doctorId"; if none is stored, an
        // empty string is sent.
        paramMap.put("to", (String) SPUtils.get(mContext, "doctorId", ""));
        client.post(CommonUtil.formatUrl("wap/chat/chatAddFriend/queryAddList/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                mFriendListView.stopRefresh();
                // A "result" of "200" is the only success case; any other value shows the server's
                // "msg" text and leaves the current list untouched.
                if ("200".equals(response.optString("result"))) {
                    Friends = new ArrayList<Doctor>();
                    // A new empty list is handed to jo2List on each reply, and whatever it returns
                    // becomes Friends, which may be null.
                    Friends = (ArrayList<Doctor>) CommonUtil.jo2List(response, Doctor.class, Friends, clear);
                    if (Friends == null || Friends.size() == 0) {
                        mFriendListView.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);


                    } else {
                        mFriendListView.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                        circleFriendRequestAdapter = new CircleFriendRequestAdapter(mContext, Friends);
                        mFriendListView.setAdapter(circleFriendRequestAdapter);
                        initListView();
                    }
                } else {
                    T.showShort(mContext, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a network failure the loading state is cleared, but the list and empty panel
                // keep their previous visibility.
                mFriendListView.stopRefresh();
                loadingDialog.cancel();
            }
        });
    }


    /**
     * 下拉刷新时调用
     */
    @Override
    public void onRefresh(int id) {
        clear = true;
        request();
    }

    @Override
    public void onLoadMore(int id) {
    }

    public void onEventMainThread(CmdMessageBody cmdMsgBody) {
        // 如果是添加朋友操作，刷新页面
        if ("circle_add_friend".equals(cmdMsgBody.action.trim())) {
            clear = true;
            request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
