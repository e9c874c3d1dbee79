/*
 * Hosts two request fragments in one frame and swaps between them with a SwitchView placed in the
 * title layout. onCreate adds the activity to AllActivitys.allActivityList and onDestroy removes
 * it. init builds the title switch, both fragments and the fragment manager, then shows the
 * single-request fragment first.
 */
package com.valrafen.medical.medical_android.home.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.utils.AllActivitys;
import com.valrafen.medical.medical_android.home.fragment.MulitRequestFragment;
import com.valrafen.medical.medical_android.home.fragment.SingleRequestFragment;
import com.valrafen.medical.medical_android.widget.SwitchView;

/**
 * 等待加入页面
 */
public class WaitPatientActivity extends FragmentActivity {
    @Bind(R.id.wait_title_layout)
    RelativeLayout mTitleLayout;
    private FragmentManager mFragmentManager;
    Context mContext;
    private SwitchView mSwitchView;

    private MulitRequestFragment mulitRequestFragment;
    private SingleRequestFragment singleRequestFragment;
    private FragmentTransaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_patient);
        ButterKnife.bind(this);
        // The translucent status and navigation flags are added only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //退出登录时需要关闭
        AllActivitys.allActivityList.add(this);
        init();
    }

    /**
     * Order matters: switchTab below needs both the manager and the fragments created before it.
     */
    private void init() {
        mContext = this;
        initTitle();
        initFragment();
        initFragmentManager();
        switchTab(singleRequestFragment);
    }

    private void initTitle() {
        mSwitchView = new SwitchView(mContext);
        mSwitchView.setSwitchText("问诊申请", "会诊申请");
        mSwitchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean ischecked) {
                // Checked shows the single-request fragment and unchecked the multi-request one;
                // the same two instances are reused on every switch.
                if(ischecked){
                    switchTab(singleRequestFragment);
                }else{
                    switchTab(mulitRequestFragment);
                }
            }
        });
        // The switch wraps its content and is centred horizontally inside the title layout.
        RelativeLayout.LayoutParams mSwitchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSwitchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSwitchView.setLayoutParams(mSwitchParams);
        mTitleLayout.addView(mSwitchView);
    }

    private void initFragmentManager() {
        mFragmentManager = this.getSupportFragmentManager();
    }

    private void initFragment() {
        singleRequestFragment = new SingleRequestFragment();
        mulitRequestFragment = new MulitRequestFragment();
    }

    /**
     * Fragment切换
     */
    private void switchTab(Fragment fragment) {
        if (mTransaction != null) {
            mTransaction = null;
        }
        // Each switch uses a fresh transaction that replaces whatever fragment is in
        // wait_patient_main_frame, and commit runs it asynchronously.
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.wait_patient_main_frame, fragment);
        mTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal balances the add in onCreate, so the list does not keep this destroyed activity.
        AllActivitys.allActivityList.remove(this);
    }
}
