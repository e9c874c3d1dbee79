/*
 * Lets the doctor move one patient, passed in the intent under "patient", into another group.
 * onCreate binds the views and runs init, which shows the patient's name and picture; request then
 * fetches the doctor's groups into a single-choice list. Tapping a row checks only that group and
 * records its gropId in groupid. The title bar's confirm button sends that id with the patient's
 * listId through doMove, and the screen closes only when the server answers result "200". The
 * shared client is created in request, so doMove relies on init having run first.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.patient.adapter.GroupChageAdapter;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomListView;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupChageActivity extends BaseActivity {

    @Bind(R.id.group_chage_list)
    CustomListView mGroupListView;
    @Bind(R.id.group_chage_icon)
    RoundedImageView mPatientIcon;
    @Bind(R.id.group_chage_title)
    TitleBarView title_bar;
    @Bind(R.id.group_chage_name)
    TextView mPatientName;
    /**
     * Rows shown in the list; replaced by the jo2List result each time request succeeds, and the
     * click listener reads and flags these same objects.
     */
    private ArrayList<PatientGroup> groupList;
    /**
     * Passed to jo2List as its clear argument; nothing here reassigns it, so it stays true.
     */
    private boolean clear=true;
    private GroupChageAdapter chageAdapter;
    private Patient patient;
    /**
     * gropId of the row tapped last. It stays null until a row is tapped, which makes doMove show
     * a prompt instead of posting.
     */
    private String groupid;
    private AsyncHttpClient client;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chage);
        // Must follow setContentView, because the views are looked up in the layout that was just
        // set.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleView();
        // The confirm listener set up just before reads patient only when clicked, so filling
        // patient after it is fine.
        initPatient();
        groupList = new ArrayList<PatientGroup>();
        loadingDialog=new LoadingDialog(mContext);
        request();
    }

    private void initPatient() {
        // patient is dereferenced on the next line, so callers must put a Patient under "patient".
        patient= (Patient) getIntent().getSerializableExtra("patient");
        mPatientName.setText(patient.nickName);
        ImageLoader.getInstance().displayImage(patient.imageUrl, mPatientIcon, MedicalApp.options);
    }

    private void initTitleView() {
        title_bar.setCommonTitle(View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE);
        title_bar.setTitleText(R.string.chage_group);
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
                // Reads groupid at click time, so it sends whichever row was tapped last.
                doMove(groupid, patient.listId);
            }
        });
    }

    private void doMove(String groupid, String listid) {
        if(groupid != null && !"".equals(groupid)){
            HashMap<String,String> paramMap=new HashMap<>();
            paramMap.put("gropId",groupid);
            paramMap.put("listId",listid);
            loadingDialog.show();
            // formatUrl builds the request from the path and the two parameters; "gropId" and
            // "listId" are the key names this endpoint receives.
            client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/removePatient/?", paramMap), new JsonResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Any result other than "200" shows the server's msg and keeps the screen open.
                    if (!"200".equals(response.optString("result"))) {
                        loadingDialog.cancel();
                        T.showShort(mContext, response.optString("msg"));
                        return;
                    }
                    finish();
                    loadingDialog.cancel();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // On a transport failure only the dialog is closed, so the user stays on the
                    // screen and can press confirm again.
                    loadingDialog.cancel();
                }
            });
        }else{
            // Asks the user to pick a target group; nothing is sent.
            T.showShort(mContext,"请选择目标分组");

        }
    }

    private void request() {
        client=new AsyncHttpClient();
        HashMap<String,String> paramMap=new HashMap<>();
        // The doctor's id comes from stored preferences, with "" as the fallback when none is
        // saved.
        paramMap.put("doctorId", (String) SPUtils.get(mContext,"doctorId",""));
        loadingDialog.show();
        client.post(CommonUtil.formatUrl("wap/mm/mmDoctorPatientGrop/query/?", paramMap), new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Each success rebuilds the adapter around the returned list and only then
                // attaches the click listener, so rows become selectable only after a successful
                // load.
                groupList = (ArrayList<PatientGroup>) CommonUtil.jo2List(response,PatientGroup.class,groupList,clear);
                chageAdapter = new GroupChageAdapter(mContext, groupList);
                mGroupListView.setAdapter(chageAdapter);
                initList();
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed load leaves the list without an adapter, so groupid can never be set
                // and confirm only shows the prompt.
                loadingDialog.cancel();
            }
        });

    }

    private void initList() {
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: tapping position 2 of four rows leaves only row 2 checked and
                // groupid set to its gropId, which clears any earlier pick.
                for (int i=0;i<groupList.size();i++){
                    if (i == position){
                        groupList.get(i).isChecked=true;
                        groupid=groupList.get(i).gropId;
                    }else{
                        groupList.get(i).isChecked=false;
                    }
                }
                 chageAdapter.notifyDataSetChanged();

            }
        });
    }

}
