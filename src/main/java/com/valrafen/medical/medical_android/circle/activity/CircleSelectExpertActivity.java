/*
 * Shows a list of doctors fetched from the server and lets the user toggle a checked mark on each.
 * onCreate binds the views. init then sets up the title bar, creates the loading dialog and HTTP
 * client, posts the doctor query and registers the item click handler. The doctors list and its
 * adapter are created only when the response arrives in onSuccess. A row click flips that doctor's
 * isChecked flag and redraws the list.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.adapter.CircleSelectExpertAdapter;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleSelectExpertActivity extends BaseActivity {
    @Bind(R.id.select_expert_title)
    TitleBarView title_bar;
    @Bind(R.id.select_expert_list)
    XListView mExpertList;
    private CircleSelectExpertAdapter adapter;
    private ArrayList<Doctor> doctors;
    /**
     * Passed to CommonUtil.jo2List with every response and never changed in this class.
     */
    private boolean clear=true;

    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_select_expert);
        // Must follow setContentView so the bound title_bar and mExpertList exist before init uses
        // them.
        ButterKnife.bind(this);

        init();
    }
    private void init(){
        initTitleView();

        // Both the dialog and the client must exist before request(), which shows the dialog and
        // posts through the client.
        loadingDialog =new LoadingDialog(mContext);
        client =new AsyncHttpClient();
        // The post returns at once; the list is filled later on the HTTP callback, after initList
        // has already attached the click handler.
        request();
        initList();
    }
    private void initTitleView(){
        // The six visibility flags choose which of the title bar's standard parts are shown; the
        // left image button and the right text button get their listeners just below.
        title_bar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        title_bar.setTitleText(R.string.select_expert);
        title_bar.setBtnRight(R.string.sure, View.VISIBLE);
        title_bar.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_bar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    private void request(){
        loadingDialog.show();
        HashMap<String,String > paramMap=new HashMap<>();
        // The query sends doctorType "2" as its only parameter; formatUrl builds the parameter
        // into the request URL.
        paramMap.put("doctorType","2");
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctor/query/?", paramMap), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                doctors=new ArrayList<Doctor>();
                // jo2List fills the fresh list from the JSON, and its return value replaces the
                // field, so each response rebuilds the list and adapter from scratch.
                doctors=(ArrayList<Doctor>) CommonUtil.jo2List(response,Doctor.class,doctors,clear);
                adapter=new CircleSelectExpertAdapter(mContext,doctors);
                mExpertList.setAdapter(adapter);
                // The loading dialog is cancelled on success and on failure, so it never stays up
                // after a reply.
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure only hides the dialog and leaves the list as it was, empty on the
                // first load.
                loadingDialog.cancel();
            }
        });
    }

    private void initList() {
        mExpertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so item positions are shifted by one
                doctors.get(position-1).isChecked=!doctors.get(position-1).isChecked;
                // Redraws the rows so the toggled isChecked value shows at once.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
