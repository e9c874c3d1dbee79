/*
 * Builds the home screen: an avatar loaded from a stored URL, two count badges filled from server
 * requests, and five buttons that open other screens. onCreateView inflates and binds the layout,
 * then init sets up the title bar, HTTP client and loading dialog before the fragment subscribes
 * to EventBus. onResume reloads the avatar and both counts every time the screen returns. Command
 * messages delivered through EventBus refresh only the count they concern, and both count requests
 * share one client and one loading dialog.
 */
package com.valrafen.medical.medical_android.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chat.CmdMessageBody;
import com.loopj.android.http.AsyncHttpClient;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.home.activity.HomeMenuWebActivity;
import com.valrafen.medical.medical_android.home.activity.WaitPatientActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 描述：首页
 */

public class HomeFragment extends Fragment {


    @Bind(R.id.home_title)
    TitleBarView mTitleBar;

    @Bind(R.id.home_top_doctor_head)
    RoundedImageView mDoctorIcon;
    @Bind(R.id.unread_patient_number)
    TextView mUnreadPatient;
    @Bind(R.id.unread_add_number)
    TextView mUnreadAdd;
    @Bind(R.id.layout_home_ar)
    RelativeLayout layoutHomeAr;
    @Bind(R.id.layout_home_add)
    RelativeLayout layoutHomeAdd;
    @Bind(R.id.layout_home_patient)
    RelativeLayout layoutHomePatient;


    /**
     * Set to the hosting activity in onCreateView; used for preferences, toasts, resources and
     * starting activities.
     */
    private Context mContext;
    private View mBaseView;
    private AsyncHttpClient client;

    private LoadingDialog loadingDialog;//加载框

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_home_copy, container, false);
        // Binding must come before init, because initTitleView writes to mTitleBar, which stays
        // null until ButterKnife fills it.
        ButterKnife.bind(this, mBaseView);
        init();
        // Unregistered in onDestroyView, so a view rebuilt without the fragment being destroyed
        // registers it only once.
        EventBus.getDefault().register(this);
        return mBaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so a changed avatar URL or counts that changed
        // while another screen was showing are picked up on return.
        initIcon();
        getPatientNum();
        getAddNum();
    }

    /**
     * 初始化
     */
    private void init() {
        initTitleView();
        client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
    }

    private void initIcon(){
        // Each call moves its layout to the top of its parent's drawing order, so it draws over
        // overlapping siblings.
        layoutHomeAr.bringToFront();
        layoutHomeAdd.bringToFront();
        layoutHomePatient.bringToFront();
        ImageLoader.getInstance().displayImage((String) SPUtils.get(mContext, "userurl",""),mDoctorIcon,MedicalApp.options_head);
    }


    /**
     * 获取待接诊患者数量
     */
    private void getPatientNum(){
        // Both counts are requested together from onResume and use the same dialog, so whichever
        // reply arrives first cancels it while the other request may still be pending.
        loadingDialog.show();
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("doctorId",(String) SPUtils.get(mContext,"doctorId",""));
        client.post(CommonUtil.formatUrl("wap/statistics/statisticsSession/getTreatingCount/?",paramMap),new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                // A reply whose result is missing, or is anything other than the string 200, takes
                // the error branch and shows its msg as a toast.
                if ("200".equals(response.optString("result"))){
                    // optInt returns 0 when data is missing or not a number, so that case hides
                    // the badge just like a real zero. For example, data 3 shows the badge reading
                    // 3, and data 0 hides it.
                    if (response.optInt("data") > 0){
                        mUnreadPatient.setVisibility(View.VISIBLE);
                        // Concatenating with a string selects the CharSequence overload; passing
                        // the int directly would be read as a string resource id.
                        mUnreadPatient.setText(""+response.optInt("data"));
                    }else {
                        mUnreadPatient.setVisibility(View.GONE);
                    }
                }else {
                    T.showShort(mContext,response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the dialog is closed; the badge keeps whatever visibility and
                // text it had before.
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
            }
        });
    }

    /**
     * 获取加号请求数量
     */
    private void getAddNum(){
        loadingDialog.show();
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("doctorId",(String) SPUtils.get(mContext,"doctorId",""));
        // Same flow as getPatientNum, but against the plus-count endpoint, and it fills mUnreadAdd
        // instead.
        client.post(CommonUtil.formatUrl("wap/statistics/statisticsPlus/getPlusingCount/?", paramMap), new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                if ("200".equals(response.optString("result"))){
                    if (response.optInt("data") > 0){
                        mUnreadAdd.setVisibility(View.VISIBLE);
                        mUnreadAdd.setText(""+response.optInt("data"));
                    }else {
                        mUnreadAdd.setVisibility(View.GONE);
                    }
                }else {
                    T.showShort(mContext,response.optString("msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
            }
        });
    }

    /**
     * 加载标题栏
     */
    private void initTitleView() {
        mTitleBar.setCommonTitle(View.GONE, View.GONE, View.VISIBLE,View.GONE, View.GONE, View.GONE);
        mTitleBar.setTitleText(R.string.app_name);
    }


    @OnClick({R.id.home_top_menu_qr,R.id.home_top_menu_request,R.id.home_top_menu_patient,
            R.id.home_bottom_menu_time,R.id.home_bottom_menu_price})
    public void click(View view){
        // The ids handled here match the @OnClick list; any other view reaching this method falls
        // through with no action.
        switch (view.getId()){
            case R.id.home_top_menu_qr://关注二维码

                // Each web screen gets its page path in the url extra and its heading in title;
                // the home_bottom_menu_time entry also passes a trends extra.
                Intent intent1 = new Intent(getActivity(),HomeMenuWebActivity.class);
                intent1.putExtra("url","/doctor/addpatient/index");
                intent1.putExtra("title",mContext.getResources().getString(R.string.fllow_qr));
                mContext.startActivity(intent1);
                break;
            case R.id.home_top_menu_request://加号请求
                Intent intent2 = new Intent(getActivity(),HomeMenuWebActivity.class);
                intent2.putExtra("url","/doctor/plus/plusApply");
                intent2.putExtra("title",mContext.getResources().getString(R.string.add_request));
                mContext.startActivity(intent2);
                break;
            case R.id.home_top_menu_patient://待接诊患者
                // Unlike the other entries, the pending-patients screen is a native activity
                // started with no extras.
                Intent intent3 = new Intent(getActivity(),WaitPatientActivity.class);
                mContext.startActivity(intent3);
                break;
            case R.id.home_bottom_menu_time://出诊设置
                Intent intent4 = new Intent(getActivity(),HomeMenuWebActivity.class);
                intent4.putExtra("url","/doctor/trends/myTrends");
                intent4.putExtra("trends","trends");
                intent4.putExtra("title",mContext.getResources().getString(R.string.set_time));
                mContext.startActivity(intent4);
                break;
            case R.id.home_bottom_menu_price://价格设置
                Intent intent5 = new Intent(getActivity(),HomeMenuWebActivity.class);
                intent5.putExtra("url","/doctor/account/editFee");
                intent5.putExtra("title",mContext.getResources().getString(R.string.set_price));
                mContext.startActivity(intent5);
                break;
        }
    }


    //EventBus通知
    public void onEventMainThread(CmdMessageBody cmdMsgBody) {
        // EventBus calls this on the main thread for each posted CmdMessageBody while the fragment
        // is registered, so the refresh can touch views directly. The action is trimmed before
        // matching: diagnosis and expert requests both refresh the patient count, inline requests
        // refresh the plus count, and any other action is ignored.
        if ("request_for_diagnosis".equals(cmdMsgBody.action.trim())){
            getPatientNum();
        }else if ("request_for_expert".equals(cmdMsgBody.action.trim())){
            getPatientNum();
        }else if ("request_for_inline".equals(cmdMsgBody.action.trim())){
            getAddNum();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; without it EventBus would keep delivering
        // messages to a fragment whose layout has been torn down.
        EventBus.getDefault().unregister(this);
    }
}
