/*
 * Hosts the four bottom tabs and swaps a single fragment into main_frame for whichever tab is
 * chosen. The patient tab remembers, through a SwitchView in its title, whether patient messages
 * or all patients were last picked. The circle tab remembers which of messages, friends or
 * timeline was last shown, so returning to a tab restores that sub-page. Each tab click updates
 * the selected state and colour of the tab texts, shows only the title bar that belongs to the
 * tab, and replaces the fragment. Integer events arriving through EventBus hide or show the bottom
 * bar, and back asks for confirmation first when CAN_EXIT_APP is set.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.fragment.CircleFriendFragment;
import com.valrafen.medical.medical_android.circle.fragment.CircleMessageFragment;
import com.valrafen.medical.medical_android.circle.fragment.CircleTimeLineFragment;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.home.fragment.HomeFragment;
import com.valrafen.medical.medical_android.home.fragment.MineFragment;
import com.valrafen.medical.medical_android.patient.fragment.AllPatientFragment;
import com.valrafen.medical.medical_android.patient.fragment.PatientMessageFragment;
import com.valrafen.medical.medical_android.utils.AllActivitys;
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.widget.SwitchView;

import de.greenrobot.event.EventBus;

/**
 * 主页：首页、患者、圈子、我的四个tab
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private Context mContext;
    private FragmentManager mFragmentManager;//fragment容器
    /**
     * A new transaction is begun for every switch, since a committed transaction cannot be reused.
     */
    private FragmentTransaction mTransaction;//fragment的操作类

    private LinearLayout mBottomBar;
    private RelativeLayout mPatientTitle;
    private LinearLayout mCircleTitle;
    /**
     * Order matters: indices 0 to 3 are home, patient, circle and mine, matching the index that
     * onClick passes to showTab.
     */
    private TextView[] mTabs;
    /**
     * Indices 0 to 2 are messages, friends and timeline, the order that showCircleTab checks.
     */
    private TextView[] mCircleTabs;
    private SwitchView mSwitchView;

    /**
     * Each fragment is created once in initFragment and reused, so its instance keeps its fields
     * when its tab is left and later reopened.
     */
    private HomeFragment homeFragment;
    private PatientMessageFragment patientMessageFragment;
    private AllPatientFragment allPatientFragment;
    private CircleMessageFragment circleMessageFragment;
    private CircleFriendFragment circleFriendFragment;
    private CircleTimeLineFragment circleTimeLineFragment;
    private MineFragment mineFragment;
    //患者、圈子tab当前显示的fragment
    private Fragment patientFragment;
    private Fragment circleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        //退出登录时需要关闭
        AllActivitys.allActivityList.add(this);
        //接收我的页面是否在个人中心
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        mBottomBar = (LinearLayout) findViewById(R.id.main_bottom_bar);
        mPatientTitle = (RelativeLayout) findViewById(R.id.main_patient_title);
        mCircleTitle = (LinearLayout) findViewById(R.id.main_circle_title);
        mTabs = new TextView[]{(TextView) findViewById(R.id.main_tab_home), (TextView) findViewById(R.id.main_tab_patient),
                (TextView) findViewById(R.id.main_tab_circle), (TextView) findViewById(R.id.main_tab_mine)};
        mCircleTabs = new TextView[]{(TextView) findViewById(R.id.main_circle_message), (TextView) findViewById(R.id.main_circle_friend),
                (TextView) findViewById(R.id.main_circle_time_line)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        for (TextView tab : mCircleTabs) {
            tab.setOnClickListener(this);
        }
        // The fragments and the fragment manager must exist before initSwitch and the first tab
        // click, because both end in switchTab.
        initFragment();
        mFragmentManager = getSupportFragmentManager();
        initSwitch();
        //默认显示首页
        onClick(mTabs[0]);
    }

    private void initFragment() {
        homeFragment = new HomeFragment();
        patientMessageFragment = new PatientMessageFragment();
        allPatientFragment = new AllPatientFragment();
        circleMessageFragment = new CircleMessageFragment();
        circleFriendFragment = new CircleFriendFragment();
        circleTimeLineFragment = new CircleTimeLineFragment();
        mineFragment = new MineFragment();
        // Both tabs start on their message page until the user picks another sub-page.
        patientFragment = patientMessageFragment;
        circleFragment = circleMessageFragment;
    }

    //患者消息、所有患者切换
    private void initSwitch() {
        mSwitchView = new SwitchView(mContext);
        mSwitchView.setSwitchText("患者消息", "所有患者");
        mSwitchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The checked side means patient messages and the unchecked side means all
                // patients; the choice is stored in patientFragment so that the patient tab
                // reopens it.
                if (isChecked) {
                    patientFragment = patientMessageFragment;
                } else {
                    patientFragment = allPatientFragment;
                }
                // The fragment is replaced right away, without waiting for a tab click.
                switchTab(patientFragment);
            }
        });
        // The switch is created in code and centred inside the patient title bar.
        RelativeLayout.LayoutParams mSwitchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSwitchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSwitchView.setLayoutParams(mSwitchParams);
        mPatientTitle.addView(mSwitchView);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the bottom tabs and the circle sub-tabs; any other id matches
        // no case and does nothing.
        switch (v.getId()) {
            case R.id.main_tab_home:
                showTab(0, null);
                switchTab(homeFragment);
                break;
            case R.id.main_tab_patient:
                // Shows patientFragment, which is whichever of patient messages or all patients
                // was picked last.
                showTab(1, mPatientTitle);
                switchTab(patientFragment);
                break;
            case R.id.main_tab_circle:
                // Routing circleFragment through showCircleTab also restores the sub-tab highlight
                // for the remembered page.
                showTab(2, mCircleTitle);
                showCircleTab(circleFragment);
                break;
            case R.id.main_tab_mine:
                showTab(3, null);
                switchTab(mineFragment);
                break;
            case R.id.main_circle_message:
                showCircleTab(circleMessageFragment);
                break;
            case R.id.main_circle_friend:
                showCircleTab(circleFriendFragment);
                break;
            case R.id.main_circle_time_line:
                showCircleTab(circleTimeLineFragment);
                break;
        }
    }

    //底部tab选中状态和顶部切换栏
    private void showTab(int index, View title) {
        // Exactly the tab at index is selected; for example, index 2 selects circle and clears the
        // other three.
        for (int i = 0; i < mTabs.length; i++) {
            setTabSelected(mTabs[i], i == index);
        }
        // A null title, as passed for home and mine, hides both title bars; a title bar is shown
        // only when it is the one passed in.
        mPatientTitle.setVisibility(title == mPatientTitle ? View.VISIBLE : View.GONE);
        mCircleTitle.setVisibility(title == mCircleTitle ? View.VISIBLE : View.GONE);
    }

    //圈子的消息、好友、时间轴切换
    private void showCircleTab(Fragment fragment) {
        // Remembered so that the circle tab reopens this sub-page the next time it is selected.
        circleFragment = fragment;
        setTabSelected(mCircleTabs[0], fragment == circleMessageFragment);
        setTabSelected(mCircleTabs[1], fragment == circleFriendFragment);
        setTabSelected(mCircleTabs[2], fragment == circleTimeLineFragment);
        switchTab(fragment);
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // Selected tabs use main_color and all others use gray.
        tab.setTextColor(getResources().getColor(selected ? R.color.main_color : R.color.gray));
    }

    //fragment切换
    private void switchTab(Fragment fragment) {
        // replace removes whatever fragment main_frame held, so only one tab's fragment is
        // attached at a time.
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.main_frame, fragment);
        mTransaction.commit();
    }

    /**
     * 我的页面：0在个人中心显示底部栏，1在其他页面隐藏底部栏
     */
    public void onEventMainThread(Integer page) {
        // EventBus calls this on the main thread for each posted Integer; 0 shows the bar and any
        // other value, such as 1, hides it.
        mBottomBar.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        //CAN_EXIT_APP为true时提示是否退出，为false时直接退出
        if (CommonConstant.CAN_EXIT_APP) {
            // The dialog is shown before its text and listeners are set; both buttons dismiss it,
            // and only the confirm button finishes the activity.
            final DialogUtils du = new DialogUtils(mContext);
            du.show();
            du.setMsgText("确定退出吗？");
            du.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    du.cancel();
                    finish();
                }
            });
            du.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    du.cancel();
                }
            });
        } else {
            // With CAN_EXIT_APP false, back finishes the activity with no prompt.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing here mirror the register and add in onCreate, so a destroyed
        // activity gets no more events and is not kept in the list.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AllActivitys.allActivityList.remove(this);
    }
}
