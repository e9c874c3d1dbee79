/*
 * Shows a doctor's pending single-session requests as a paged pull-to-refresh list fetched from
 * the server. Each onResume resets paging and issues a fresh first-page request. Pull-to-refresh,
 * a chat command with action request_for_diagnosis and a needPatientRefresh string event each
 * reload page one, while load-more advances the page. request() reads the shared start, clear and
 * total state in its response handler, which rebuilds the adapter, toggles the list and no-data
 * views, and enables load-more only while fewer items than total are held. A failed load-more
 * rolls start back, so the next attempt asks for the same page.
 */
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
import com.valrafen.medical.medical_android.home.adapter.WaitPatientAdapter;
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
 * 单独的确诊 Fragment
 */
public class SingleRequestFragment extends Fragment implements XListView.IXListViewListener{
    private View mBaseView;
    @Bind(R.id.single_patient_list)
    XListView mWaitPatientListView;
    @Bind(R.id.single_patient_no_data)
    LinearLayout mNoData;
    private Context mContext;

    private AsyncHttpClient client;
    private ArrayList<WaitSession> SessionDataList;
    private WaitPatientAdapter adapter;

    /**
     * True when the next response is a fresh first page and false for load-more. The flag is
     * passed to jo2List and also decides whether a failure rolls start back.
     */
    private Boolean clear = true;
    /**
     * One-based page number sent as page_current; onLoadMore moves it forward before requesting.
     */
    private int start = 1;
    /**
     * Page size sent as page_limit.
     */
    private int limit = 10;
    /**
     * Item count reported by the server, compared with the held list size to decide whether more
     * pages exist.
     */
    private int total;

    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_single_request,null);
        ButterKnife.bind(this, mBaseView);
        // Two registrations: the first routes CmdMessageBody commands to onEventMainThread, and
        // the second names refresh as the handler for String events. onDestroyView removes them.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(this, "refresh", String.class);
        return mBaseView;
    }

    /**
     * Rebuilds per-resume state: a new empty list, page one, a new HTTP client and loading dialog,
     * and this fragment reattached as the list listener with id 0. It must run before request(),
     * which uses the context, client and dialog set here.
     */
    private void onReady() {
        mContext = getActivity();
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

    @Override
    public void onResume() {
        super.onResume();
        onReady();
        init();
    }

    private void init() {
        request();      //　网络请求，返回集合
    }

    private void request() {
        // Shows the loading dialog, then posts the stored doctor id (empty if none is stored),
        // session type 1, apply state 6, and the current page and page size as query parameters.
        loadingDialog.show();
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("doctorId",(String) SPUtils.get(mContext,"doctorId",""));
        paramMap.put("sessionType","1");
        paramMap.put("applyState","6");
        paramMap.put("page_current",""+start);
        paramMap.put("page_limit",""+limit);
        client.post(CommonUtil.formatUrl("wap/statistics/statisticsSession/queryUnHandleSession/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                stopList();         //停止加载的界面
                // A result other than "200" counts as failure even with an HTTP success. The
                // server msg is shown and, for load-more only, start is decremented: page 3
                // requested after page 2 goes back to 2.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, response.optString("msg"));
                    loadingDialog.cancel();
                    if (!clear) {
                        start--;
                    }
                } else {
                    // optInt gives 0 when total is absent, which leaves load-more disabled below.
                    total = response.optInt("total");
                    // Visibility follows only this response's data array, not the accumulated
                    // list.
                    if (null!=response.optJSONArray("data") && response.optJSONArray("data").length() > 0) {
                        mWaitPatientListView.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                        mWaitPatientListView.setVisibility(View.GONE);
                    }
                    // The clear flag is handed to jo2List along with the current list, and the
                    // returned list becomes the held list.
                    SessionDataList = (ArrayList<WaitSession>)CommonUtil.jo2List(response, WaitSession.class, SessionDataList, clear);
                    // Example: with total 25 and 20 items held, load-more stays on; at 25 items it
                    // turns off.
                    if (SessionDataList.size() < total) {
                        mWaitPatientListView.setPullLoadEnable(true);
                    } else {
                        mWaitPatientListView.setPullLoadEnable(false);
                    }
                    // A new adapter is set on every successful response rather than updating the
                    // old one.
                    adapter = new WaitPatientAdapter(SessionDataList,mContext);
                    mWaitPatientListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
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

    /**
     * Ends both the refresh and the load-more indicators, whichever one started the request.
     */
    private void stopList() {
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
        // The page is advanced before the call; the response handlers undo this if the request
        // fails.
        start++;
        clear = false;
        request();
    }

    /**
     * Reloads from page one when a chat command's trimmed action is request_for_diagnosis; other
     * actions are ignored.
     */
    public void onEventMainThread(CmdMessageBody cmdMsgBody) {
        String action = cmdMsgBody.action.trim();
        switch (action) {
            case "request_for_diagnosis":
                start = 1;
                clear = true;
                request();
                break;
        }
    }
    /**
     * Handler for String events: only needPatientRefresh triggers a first-page reload.
     */
    public void refresh(String needRefresh) {
        if ("needPatientRefresh".equals(needRefresh)) {
            start = 1;
            clear = true;
            request();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops this fragment's event subscriptions when its views go away, matching the
        // registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
