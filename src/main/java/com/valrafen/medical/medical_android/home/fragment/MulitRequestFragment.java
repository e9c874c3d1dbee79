package com.valrafen.medical.medical_android.home.fragment;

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

import com.easemob.chat.CmdMessageBody;
import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.home.adapter.WaitExpertAdapter;
import com.valrafen.medical.medical_android.home.bean.WaitSession;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Lists expert-request sessions still waiting to be handled, with pull-to-refresh and paging;
 * refreshed by EventBus events.
 */
public class MulitRequestFragment extends Fragment implements XListView.IXListViewListener{

    @Bind(R.id.single_patient_list)
    XListView mWaitPatientListView;
    @Bind(R.id.single_patient_no_data)
    LinearLayout mNoData;
    private View mBaseView;
    private Context mContext;
    private WaitExpertAdapter adapter;
    private LoadingDialog loadingDialog;
    private ArrayList<WaitSession> SessionDataList;
    private AsyncHttpClient client ;
    private int total;
    /**
     * True replaces the list on the next response; false appends the fetched page to the current
     * rows.
     */
    private Boolean clear = true;
    /**
     * Pages start at 1; 10 rows per page, so page 3 asks for rows 21 to 30.
     */
    private int start = 1;
    private int limit = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_single_request, null);
        ButterKnife.bind(this, mBaseView);
        EventBus.getDefault().register(this);
        // The second register subscribes refresh(String) by method name, for String events that
        // request a reload.
        EventBus.getDefault().register(this, "refresh", String.class);
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, rebuilding the list, client and dialog and fetching from page 1.
        init();
    }

    private void onReady() {
        mContext = getActivity();
        // Starts a new empty list, so any earlier rows are gone once it is rebuilt.
        SessionDataList = new ArrayList<>();
        start = 1;
        clear = true;
        client = new AsyncHttpClient();
        // A dialog still shown for a request made before the pause is closed before it is replaced.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new LoadingDialog(mContext);
        mWaitPatientListView.setXListViewListener(this, 0);
    }

    private void init() {
        onReady();
        request();
    }

    private void request() {

        loadingDialog.show();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sickId", (String) SPUtils.get(mContext, "doctorId", ""));
        // Fixed filters: session type 3 with apply state 6; the doctor id is sent as sickId.
        paramMap.put("sessionType","3");
        paramMap.put("applyState","6");
        paramMap.put("page_current",""+start);
        paramMap.put("page_limit",""+limit);
        client.post(CommonUtil.formatUrl("wap/statistics/statisticsSession/queryUnHandleSession/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Ends the pull animations on every success, whatever the result code.
                stopList();
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                    loadingDialog.cancel();
                    if (!clear) {
                        start--;
                    }
                } else {

                    total = response.optInt("total");
                    //获取服务器的返回值
                    if((response.optJSONArray("data") != null) && (response.optJSONArray("data").length() > 0)) {
                        mWaitPatientListView.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    }else {
                        mNoData.setVisibility(View.VISIBLE);
                        mWaitPatientListView.setVisibility(View.GONE);
                    }
                    SessionDataList = (ArrayList<WaitSession>) CommonUtil.jo2List(response, WaitSession.class, SessionDataList, clear);

                    // Loading more is enabled only while fewer rows are held than the server
                    // total, e.g. 20 of 25.
                    if (SessionDataList.size() < total) {
                        mWaitPatientListView.setPullLoadEnable(true);
                    } else {
                        mWaitPatientListView.setPullLoadEnable(false);
                    }
                    // A new adapter is set each time, so the list scrolls back to the top after
                    // load-more.
                    adapter = new WaitExpertAdapter(SessionDataList, mContext);
                    mWaitPatientListView.setAdapter(adapter);
                    loadingDialog.cancel();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                stopList();
                loadingDialog.cancel();
                if (!clear) {
                    start--;
                }
            }
        });
    }

    private void stopList(){
        mWaitPatientListView.stopRefresh();
        mWaitPatientListView.stopLoadMore();
    }

    @Override
    public void onRefresh(int id) {
        start = 1;
        clear = true;
        request();
    }

    @Override
    public void onLoadMore(int id) {
        // Steps to the next page and appends; a failed request steps start back.
        start ++;
        clear = false;
        request();
    }

    public void onEventMainThread(CmdMessageBody cmdMsgBody) {
        String action = cmdMsgBody.action;
        // Only a "request_for_expert" command, spaces trimmed, reloads from the first page.
        if ("request_for_expert".equals(action.trim())) {
            start = 1;
            clear = true;
            request();
        }
    }

    public void refresh(String needRefresh) {
        if ("needRefresh".equals(needRefresh)) {
            start = 1;
            clear = true;
            request();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both registrations, including the "refresh" one.
        EventBus.getDefault().unregister(this);
    }
}
