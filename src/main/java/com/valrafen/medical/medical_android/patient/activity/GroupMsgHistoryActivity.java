/*
 * Shows a doctor's group-chat message history as a paged list, filtered by a range of 7, 30 or 365
 * days. onCreate binds the views, sets up the title bar and calls init, which creates the HTTP
 * client and loading dialog and fetches the first page. The range tabs (click), pull-to-refresh
 * (onRefresh) and load-more (onLoadMore) each adjust the shared paging state in time, start and
 * clear, then call request. The callbacks of request fill dataList, switch between the list and
 * the empty view, and turn load-more on or off. Tapping a row opens GroupMsgDeatilActivity with
 * that record.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.adapter.GroupHistoryAdapter;
import com.valrafen.medical.medical_android.patient.domain.GroupChatRecord;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupMsgHistoryActivity extends BaseActivity implements XListView.IXListViewListener {


    @Bind(R.id.history_list)
    XListView mHistoryListView;
    @Bind(R.id.no_doctor)
    LinearLayout mNoData;
    @Bind(R.id.hiatory_title)
    TitleBarView mTitle;
    @Bind(R.id.history_week)
    TextView historyWeek;
    @Bind(R.id.history_mothon)
    TextView historyMothon;
    @Bind(R.id.history_year)
    TextView historyYear;

    /**
     * Holds the records shown in the list; the adapter is built over this list on the first
     * successful load.
     */
    private ArrayList<GroupChatRecord> dataList = new ArrayList<GroupChatRecord>();
    private GroupHistoryAdapter groupHistoryAdapter;
    /**
     * Tells request whether the next result starts the list over (true) or adds a page (false, set
     * only by onLoadMore). It is passed to CommonUtil.jo2List and decides whether a failure rolls
     * start back.
     */
    private boolean clear = true;
    /**
     * Record count reported by the server, compared with dataList.size() to decide whether more
     * pages can be pulled.
     */
    private int total;
    /**
     * 1-based page number, sent as page_current next to limit as page_limit. Refresh and range
     * changes reset it to 1, and each load-more raises it by one.
     */
    private int start = 1;
    private int limit = 10;
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;
    /**
     * Day range sent as timeFlag: "7", "30" or "365", chosen by the tabs. init sets "7" again,
     * which matches the week tab.
     */
    private String time = "7";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_msg_history);
        ButterKnife.bind(this);
        initTitleView();
        init();
    }


    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        mTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitle.setTitleText(R.string.group_chat_recode);
        mTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void init() {
        // Registers this activity for the list's refresh and load-more callbacks. The id 0 comes
        // back as the argument of onRefresh and onLoadMore, which ignore it.
        mHistoryListView.setXListViewListener(this, 0);

        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
        time = "7";
        // request uses both client and loadingDialog, so they are created before this first fetch.
        request();

        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupMsgHistoryActivity.this,GroupMsgDeatilActivity.class);
                // position - 1 indexes dataList, so list position 1 opens the first record; the
                // record travels under the key "record".
                intent.putExtra("record", dataList.get(position-1));
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.history_week, R.id.history_mothon, R.id.history_year})
    public void click(View view) {
        // 切换时间范围时从第一页重新加载
        clear = true;
        start = 1;
        // Each case sets the day range, fires a fresh request and colours only the tapped tab in
        // main_color, leaving the other two black.
        switch (view.getId()) {
            case R.id.history_week:
                time = "7";
                request();
                historyWeek.setTextColor(getResources().getColor(R.color.main_color));
                historyMothon.setTextColor(getResources().getColor(R.color.black));
                historyYear.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.history_mothon:
                time = "30";
                request();
                historyWeek.setTextColor(getResources().getColor(R.color.black));
                historyMothon.setTextColor(getResources().getColor(R.color.main_color));
                historyYear.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.history_year:
                time = "365";
                request();
                historyWeek.setTextColor(getResources().getColor(R.color.black));
                historyMothon.setTextColor(getResources().getColor(R.color.black));
                historyYear.setTextColor(getResources().getColor(R.color.main_color));
                break;

        }
    }

    private void request() {
        // Both callbacks cancel the dialog, on success and on failure.
        loadingDialog.show();
        client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("fromDoctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("timeFlag", time);
        // Page number and size go as decimal strings; for example, start 2 and limit 10 give
        // page_current "2" and page_limit "10".
        paramMap.put("page_current", start + "");
        paramMap.put("page_limit", limit + "");


        client.post(CommonUtil.formatUrl("wap/chatGropRecords/query/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                // Both the refresh and load-more indicators are stopped, whichever of them
                // triggered this request.
                mHistoryListView.stopRefresh();
                mHistoryListView.stopLoadMore();
                // Any result other than "200" only shows a toast. The list stays as it was, and a
                // load-more gives its page back so the next one asks for it again.
                if (!"200".equals(response.optString("result"))) {
                    T.showShort(mContext, "network err");
                    if (!clear) {
                        start--;
                    }
                    return;
                }
                total = response.optInt("total");
                // jo2List receives the response, the record class, the current list and the clear
                // flag, and its return value becomes the new dataList.
                dataList = (ArrayList<GroupChatRecord>) CommonUtil.jo2List(response, GroupChatRecord.class, dataList, clear);
                // A total of zero or less hides the list and shows the no_doctor placeholder
                // instead.
                if (total <= 0) {
                    mNoData.setVisibility(View.VISIBLE);
                    mHistoryListView.setVisibility(View.GONE);
                } else {
                    mHistoryListView.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                    // Load-more stays enabled while fewer records are held than the server
                    // reports. For example, total 25 with 20 held keeps it on, and 25 held turns
                    // it off.
                    if (dataList.size() < total) {
                        mHistoryListView.setPullLoadEnable(true);
                    } else {
                        mHistoryListView.setPullLoadEnable(false);
                    }

                    // The first success sets the adapter; later ones refresh it, so a load-more
                    // keeps the list where it was.
                    if (groupHistoryAdapter == null) {
                        groupHistoryAdapter = new GroupHistoryAdapter(mContext, dataList);
                        mHistoryListView.setAdapter(groupHistoryAdapter);
                    } else {
                        groupHistoryAdapter.notifyDataSetChanged();
                    }
                }


            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
                mHistoryListView.stopRefresh();
                mHistoryListView.stopLoadMore();
                T.showShort(mContext, "network err");
                if (!clear) {
                    start--;
                }
            }
        });
    }

    @Override
    public void onRefresh(int id) {
        // Refresh starts again from page 1 and keeps the currently selected range.
        clear = true;
        start = 1;
        request();
    }

    @Override
    public void onLoadMore(int id) {
        clear = false;
        // start is raised before the request and lowered again if the request fails.
        start++;
        request();
    }
}
