/*
 * Lists the doctor's patient chat rooms page by page in a pull-to-refresh XListView, with an
 * empty-state layout shown when there are none. refresh() runs on resume, on pull-down and on
 * every EMMessage posted to EventBus; it sets clear and goes back to page 1. onLoadMore() clears
 * that flag and advances start. msgRequest() replaces or extends conversationList and enables
 * load-more while fewer than total rows are held. When rows exist, it syncs groups from the
 * Easemob server before setting or notifying the adapter. The async callbacks read clear when they
 * run, so they act on the latest call's value.
 */
package com.valrafen.medical.medical_android.patient.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.patient.adapter.PatientMessageAdapter;
import com.valrafen.medical.medical_android.utils.ChatRoomJsonUtils;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 项目名称：medical_android
 *
 * 类描述：患者消息FragmentView
 */
public class PatientMessageFragment extends Fragment implements XListView.IXListViewListener {

    @Bind(R.id.patient_message_list)
    XListView mPatientMessageListView;

    @Bind(R.id.patient_no_msg)
    LinearLayout mNoMsgLayout;
    private Context mContext;
    private View mBaseView;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient client;
    private PatientMessageAdapter mMessageAdapter;
    /**
     * Starts empty; a refresh replaces this object, and a load-more appends to it.
     */
    private ArrayList<ChatRoom> conversationList = new ArrayList<>();
    //总群组数据
    private int total;
    //是否刷新
    private boolean clear = true;
    //当前页
    private int start = 1;
    //每页显示数量
    private int limit = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_patient_msg, null);
        ButterKnife.bind(this, mBaseView);
        //注册EventBus
        EventBus.getDefault().register(this);
        init();
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, dropping any extra pages loaded before.
        refresh();
    }

    private void init() {
        mContext = getActivity();
        loadingDialog = new LoadingDialog(mContext);
        // The id 0 is handed back to onRefresh and onLoadMore, which ignore it.
        mPatientMessageListView.setXListViewListener(this, 0);
    }

    //同步环信服务器数据
    private void synGroupFromEMServer() {
        // The returned groups are not read here; the callback only makes the list appear after the
        // sync has finished.
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

            @Override
            public void onSuccess(List<EMGroup> value) {

                loadingDialog.cancel();
                // mContext, not getActivity(): the tab may have been switched before the sync returns
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A refresh replaced conversationList with a new object, so a new adapter
                        // is built over it. A load-more appended to the object handed to the
                        // adapter earlier, so only a notify is sent.
                        if (clear) {
                            mMessageAdapter = new PatientMessageAdapter(mContext, conversationList, mPatientMessageListView);
                            mPatientMessageListView.setAdapter(mMessageAdapter);

                        } else {
                            mMessageAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                // the rows the server gave are shown all the same
                onSuccess(null);
            }
        });
    }

    /**
     * 群聊请求
     */
    private void msgRequest() {
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<>();
        // The doctor id from preferences is sent as the member id, or an empty string if none is
        // stored.
        paramMap.put("memberId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("roomType", CommonConstant.ROOM_TYPE_PATIENT);
        // start is a 1-based page number; the page size limit is fixed at 10.
        paramMap.put("page_current", start + "");
        paramMap.put("page_limit", limit + "");
        String url = CommonUtil.formatUrl("wap/chat/chatRoom/queryRoomWithMemberList/?", paramMap);

        client.post(url,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        loadingDialog.cancel();

                        // Both are stopped whichever gesture started the request.
                        mPatientMessageListView.stopLoadMore();
                        mPatientMessageListView.stopRefresh();

                        // Success is the result field equal to the string "200"; any other value
                        // takes the message branch below.
                        if ("200".equals(response.optString("result"))) {
                            total = response.optJSONObject("pager").optInt("total");

                            if (clear) {
                                conversationList = (ArrayList<ChatRoom>) ChatRoomJsonUtils.RoomJsonResolver(response);
                            } else {
                                conversationList.addAll(ChatRoomJsonUtils.RoomJsonResolver(response));
                            }


                            // For example, with total 25 and limit 10, the list holds 10 after
                            // page 1 and 20 after page 2, so load-more stays on. After page 3 it
                            // holds 25 and load-more is turned off.
                            if (conversationList.size() < total) {
                                mPatientMessageListView.setPullLoadEnable(true);
                            } else {
                                mPatientMessageListView.setPullLoadEnable(false);
                            }

                            if (conversationList != null && conversationList.size() > 0) {
                                mPatientMessageListView.setVisibility(View.VISIBLE);
                                mNoMsgLayout.setVisibility(View.GONE);
                                // While the sync is pending, the previous adapter stays on screen.
                                synGroupFromEMServer();
                            } else {
                                // With no rooms, the adapter is left unchanged and only the empty
                                // layout is shown.
                                mNoMsgLayout.setVisibility(View.VISIBLE);
                                mPatientMessageListView.setVisibility(View.GONE);
                                loadingDialog.cancel();
                            }
                        } else {
                            T.showShort(mContext, response.optString("msg"));
                            // a load-more gives its page back, so the next one asks for it again
                            if (!clear) {
                                start--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        mPatientMessageListView.stopLoadMore();
                        mPatientMessageListView.stopRefresh();
                        loadingDialog.cancel();
                        // A failed load-more rolls back start just as the error branch above does,
                        // so the same page is asked for next time.
                        if (!clear) {
                            start--;
                        }
                    }
                });
    }

    /**
     * 刷新
     */
    public void refresh() {
        clear = true;
        start = 1;
        msgRequest();
    }

    //绑定方法
    public void onEventMainThread(EMMessage event) {
        // EventBus calls this on the main thread for each EMMessage posted, so every incoming
        // message reloads page 1.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call made in onCreateView.
        EventBus.getDefault().unregister(this);

    }

    //刷新
    @Override
    public void onRefresh(int id) {
        refresh();
    }

    //加载更多
    @Override
    public void onLoadMore(int id) {
        // clear is set false so the answer appends rather than replaces; if the request fails,
        // start is stepped back.
        clear = false;
        start++;
        msgRequest();
    }
}
