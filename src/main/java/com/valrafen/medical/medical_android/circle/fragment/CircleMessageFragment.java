/*
 * Shows the circle chat rooms the signed-in doctor belongs to as a paged pull-to-refresh list,
 * with an empty-state layout and a badge counting pending friend requests. Every load goes through
 * msgRequest, which posts the page given by start and limit. When the page is not empty, it syncs
 * groups from the chat SDK before setting or notifying the adapter. clear and start are shared
 * state: refresh and onResume reset them to page one, onLoadMore advances them, and the response
 * handler reads clear to decide between replacing and appending. Event bus messages trigger either
 * a refresh or a recount of pending requests.
 */
package com.valrafen.medical.medical_android.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleChoseFiltWayActivity;
import com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestActivity;
import com.valrafen.medical.medical_android.circle.adapter.CircleMessageAdapter;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.common.CommonConstant;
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
 * 圈子聊天消息
 */
public class CircleMessageFragment extends Fragment implements XListView.IXListViewListener {

    @Bind(R.id.circle_message_list)
    XListView mCircleMessageListView;
    /**
     * Rooms currently shown. A first-page load replaces this with a new list object; load-more
     * appends to the same object.
     */
    private ArrayList<ChatRoom> conversationList = new ArrayList<>();
    private CircleMessageAdapter mMessageAdapter;
    @Bind(R.id.circle_no_msg)
    LinearLayout mNoMsgLayout;
    private View mBaseView;
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;
    private Context mContext;
    @Bind(R.id.unread_request_number)
    TextView mRequestNum;

    /**
     * True when the next response should replace the list and rebuild the adapter, false when it
     * should be appended. It also decides whether a failed request steps start back.
     */
    private boolean clear = true;
    /**
     * One-based page number sent as page_current.
     */
    private int start = 1;
    private int limit = 10;
    /**
     * Room count reported in the response's pager, compared with the list size to keep or switch
     * off load-more.
     */
    private int total;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_circle_message, null);
        ButterKnife.bind(this, mBaseView);
        // Two registrations on the same subscriber: the first covers the default handler
        // onEventMainThread for EMMessage, the second names getNum as the handler for
        // CmdMessageBody events.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(this,"getNum",CmdMessageBody.class);
        init();
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        clear = true;
        start = 1;
        client = new AsyncHttpClient();
        msgRequest();
        getRequestNum();
    }

    /**
     * Must run before any request, because loadingDialog and mContext set here are used by every
     * later request and callback. The list listener is registered with id 0.
     */
    private void init() {
        clear= true;
        start = 1;
        client = new AsyncHttpClient();
        mContext = getActivity();
        loadingDialog=new LoadingDialog(mContext);
        mCircleMessageListView.setXListViewListener(this,0);
    }

    /**
     * 获取未处理的好友请求消息个数
     */
    private void getRequestNum(){
        HashMap<String,String> paramMap=new HashMap<>();
        paramMap.put("doctorId",(String)SPUtils.get(mContext,"doctorId",""));
        client.post(CommonUtil.formatUrl("wap/chat/chatAddFriend/getRequestingCount/?",paramMap),new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A result of 200 with data 0 or below hides the badge; data 3 shows "3". Any
                // other result shows the server's msg as a toast.
                if("200".equals(response.optString("result"))){
                    if(response.optInt("data")<=0){
                        mRequestNum.setVisibility(View.GONE);
                        return;
                    }
                    mRequestNum.setVisibility(View.VISIBLE);
                    mRequestNum.setText(""+response.optInt("data"));
                }else{
                    T.showShort(mContext, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Waits for the chat SDK's group sync to finish before showing the rooms fetched by
     * msgRequest. On error only the loading dialog closes, so the list keeps its previous adapter
     * and data.
     */
    private void synGroupFromEMServer() {
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
            @Override
            public void onSuccess(List<EMGroup> value) {
                loadingDialog.cancel();
                // The chat SDK callback may run off the main thread, and views must be touched on
                // the UI thread; mContext, not getActivity(): the tab may have been switched before
                // the sync returns.
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A first-page load needs a new adapter because conversationList now
                        // points to a new object. Appends grow the same list, so notifying the
                        // existing adapter is enough.
                        if(clear){
                            mMessageAdapter=new CircleMessageAdapter(mContext,conversationList,mCircleMessageListView);
                            mCircleMessageListView.setAdapter(mMessageAdapter);
                        }else{
                            mMessageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                loadingDialog.cancel();
            }
        });
    }

    private void msgRequest(){
        // Closed on success and on failure, and again when the group sync ends.
        loadingDialog.show();
        HashMap<String,String> paramMap=new HashMap<>();
        paramMap.put("memberId",(String) SPUtils.get(mContext,"doctorId",""));
        paramMap.put("roomType",CommonConstant.ROOM_TYPE_CIRCLE);
        paramMap.put("page_current",""+start);
        paramMap.put("page_limit",""+limit);
        client.post(CommonUtil.formatUrl("wap/chat/chatRoom/queryRoomWithMemberList/?",paramMap),new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                mCircleMessageListView.stopLoadMore();
                mCircleMessageListView.stopRefresh();
                // If a load-more fails here, start goes back, say from 3 to 2, so the next
                // load-more asks for page 3 again; a first-page request keeps start at 1.
                if(!"200".equals(response.optString("result"))){
                    T.showShort(mContext, response.optString("msg"));
                    if(!clear){
                        start--;
                    }
                    return;
                }
                if(clear){
                    conversationList= (ArrayList<ChatRoom>) ChatRoomJsonUtils.RoomJsonResolver(response);
                }else{
                    conversationList.addAll(ChatRoomJsonUtils.RoomJsonResolver(response));
                }
                // With page 1 returning 10 rooms and a total of 25, 10 < 25 leaves load-more on;
                // after page 3 the list holds 25 and it is switched off; with no pager it is off.
                total = response.optJSONObject("pager") == null ? 0 : response.optJSONObject("pager").optInt("total");
                if(conversationList.size()<total){
                    mCircleMessageListView.setPullLoadEnable(true);
                }else{
                    mCircleMessageListView.setPullLoadEnable(false);
                }
                // An empty result shows the empty-state layout and skips the group sync, so the
                // hidden list keeps whatever adapter it had.
                if (conversationList == null || conversationList.size() <= 0) {
                    mNoMsgLayout.setVisibility(View.VISIBLE);
                    mCircleMessageListView.setVisibility(View.GONE);
                } else {
                    mCircleMessageListView.setVisibility(View.VISIBLE);
                    mNoMsgLayout.setVisibility(View.GONE);
                    synGroupFromEMServer();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mCircleMessageListView.stopLoadMore();
                mCircleMessageListView.stopRefresh();
                loadingDialog.cancel();
                if(!clear){
                    start--;
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        clear=true;
        start=1;
        msgRequest();
    }

    /**
     * 新消息到来事件
     * @param message
     */
    public void onEventMainThread(EMMessage message) {
        refresh();
    }

    /**
     * 环信好友透传消息
     * @param cmdMsgBody
     */
    public void getNum(CmdMessageBody cmdMsgBody){
        // Only the circle_add_friend action, compared after trimming, triggers a recount; other
        // command messages are ignored.
        if("circle_add_friend".equals(cmdMsgBody.action.trim())) {
            getRequestNum();
        }
    }

    @OnClick({R.id.circle_message_request,R.id.circle_message_add})
    public void click(View view){
        // Both screens are started from mContext, the hosting activity, not from the fragment.
        switch (view.getId()){
            case R.id.circle_message_request://好友请求
                Intent requestIntent=new Intent(mContext,CircleFriendRequestActivity.class);
                mContext.startActivity(requestIntent);
                break;
            case R.id.circle_message_add://添加好友
                Intent addIntent=new Intent(mContext,CircleChoseFiltWayActivity.class);
                mContext.startActivity(addIntent);
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        refresh();
    }

    @Override
    public void onLoadMore(int id) {
        // Advances to the next page before requesting, so 1 becomes 2 on the first load-more; a
        // failed request steps it back.
        clear=false;
        start++;
        msgRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both the default handlers and getNum, which were registered on this same
        // subscriber in onCreateView, so a new view registers again.
        EventBus.getDefault().unregister(this);
    }
}
