/*
 * Hosts a chat screen that shows either a chat fragment or a patient-info fragment in one frame,
 * both built from a ChatRoom and flags read from the launching intent. onCreate binds the views
 * and runs init. init reads the room, decides whether the two-way switch is visible, creates both
 * fragments with shared arguments, and shows the chat fragment first. The switch swaps fragments
 * by replacing the frame's content. For circle group chats the title bar opens a settings screen,
 * whose result may rename the title or replace the stored room.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.utils.AllActivitys;
import com.valrafen.medical.medical_android.circle.activity.CircleGroupChatSettingActivity;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.system.fragment.ChatFragment;
import com.valrafen.medical.medical_android.system.fragment.PatientInfoFragment;
import com.valrafen.medical.medical_android.widget.SwitchView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

/**
 * 群聊的父容器
 */
public class ChatActivity extends FragmentActivity {

    @Bind(R.id.chat_title)
    TitleBarView mTitleBar;

    @Bind(R.id.chat_switch_layout)
    RelativeLayout mSwitchLayout;

    /**
     * Set to this activity in onCreate and used as the context for the SwitchView.
     */
    private Context mContext;
    private SwitchView mSwitchView;
    private FragmentManager mFragmentManager;//fragment容器
    private FragmentTransaction mTransaction;//fragment的操作类

    private ChatFragment chatFragment;
    private PatientInfoFragment patientInfoFragment;
    /**
     * Mirrors the "chatwithpatient" intent extra, which defaults to false when absent.
     */
    private boolean isChatWithPatient;
    /**
     * Room passed in under "room". A "newroom" result from the settings screen replaces it, so a
     * later settings launch gets the updated room.
     */
    private ChatRoom room;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat2);
        // Must run before init, since checkIsChatWithPatient and initTitleBar use the bound
        // mSwitchLayout and mTitleBar.
        ButterKnife.bind(this);
        // On KitKat and later the status and navigation bars are made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mContext = this;
        //退出登录时需要关闭
        AllActivitys.allActivityList.add(this);
        // Order inside init matters. room must be read before initFragment puts it in the
        // arguments. The fragments must exist before initSwitch's listener and the first switchTab
        // use them. The fragment manager must be set before switchTab.
        init();
    }

    //主要初始化
    private void init() {
        //接收room聊天对象
        room = (ChatRoom) getIntent().getSerializableExtra("room");

        //判断是否需要设置switch覆盖
        checkIsChatWithPatient();

        //初始化Fragment
        initFragment();

        //实例化FragmentManager
        initFragmentManager();

        //设置switch
        initSwitch();

        //默认显示聊天Fragment
        switchTab(chatFragment);

        //设置titlebar
        initTitleBar();
    }

    //通过传递过来的参数判断是否需要切换
    private void checkIsChatWithPatient() {
        isChatWithPatient = getIntent().getBooleanExtra("chatwithpatient", false);
        // An absent extra counts as false, so the switch row stays hidden unless the caller asks
        // for it.
        if (isChatWithPatient) {
            mSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            mSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置TitleBarView
     */
    private void initTitleBar() {
        //判断是否圈医群聊
        if (getIntent().getBooleanExtra("circlegroupchat", false)) {
            // Differs from the plain setup below only in the last visibility argument, which is
            // VISIBLE here before the settings image and listener are set.
            mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
            mTitleBar.setImgBtnRight(R.mipmap.group_set);
            mTitleBar.setImgBtnRightOnclickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //群聊设置入口
                    Intent intent = new Intent(ChatActivity.this, CircleGroupChatSettingActivity.class);
                    intent.putExtra("room", room);
                    // Request code 1 is what onActivityResult checks before applying the settings
                    // result; room is read at click time, so it may already have been replaced.
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            mTitleBar.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        }
        // room.roomName gives the initial title; a rename from the settings screen later
        // overwrites it.
        mTitleBar.setTitleText(room.roomName);
        mTitleBar.setImgBtnLeftOnclickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that carry data are handled, whatever the result code.
        if (1 == requestCode && data != null) {//进入群聊设置页面退出的结果
            if (!"".equals(data.getStringExtra("newname"))) {//修改了房间名称
                mTitleBar.setTitleText(data.getStringExtra("newname"));
            }
            // The room is replaced only when the result carries a new one.
            if (data.getSerializableExtra("newroom") != null) {
                room = (ChatRoom) data.getSerializableExtra("newroom");
            }
        }
    }

    //初始化按钮
    private void initSwitch() {
        mSwitchView = new SwitchView(mContext);
        mSwitchView.setSwitchText("患者对话", "患者资料");
        // The listener reads chatFragment and patientInfoFragment when it fires; checked shows the
        // chat tab, unchecked the patient-info tab.
        mSwitchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    //聊天界面
                    switchTab(chatFragment);
                } else {
                    //病人资料
                    switchTab(patientInfoFragment);
                }
            }
        });
        // The switch is centred horizontally inside mSwitchLayout, which is visible only for
        // patient chats.
        RelativeLayout.LayoutParams mSwitchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSwitchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSwitchView.setLayoutParams(mSwitchParams);
        mSwitchLayout.addView(mSwitchView);
    }

    //初始化Fragment
    private void initFragment() {
        // Both fragments get this same Bundle. Example: chatwithpatient true with no chatclosed
        // extra gives ispatient true and chatclosed false, and no circlegroupchat key. Otherwise
        // circlegroupchat is copied as well.
        Bundle bundle = new Bundle();
        //房间
        bundle.putSerializable("room", room);

        if (getIntent().getBooleanExtra("chatwithpatient", false)) {//需要切换
            bundle.putBoolean("ispatient", true);
            bundle.putBoolean("chatclosed", getIntent().getBooleanExtra("chatclosed", false));
        } else {
            bundle.putBoolean("ispatient", false);
            bundle.putBoolean("chatclosed", getIntent().getBooleanExtra("chatclosed", false));
            bundle.putBoolean("circlegroupchat", getIntent().getBooleanExtra("circlegroupchat", false));
        }

        chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        patientInfoFragment = new PatientInfoFragment();
        patientInfoFragment.setArguments(bundle);
    }

    //初始化fragment管理器
    private void initFragmentManager() {
        mFragmentManager = getSupportFragmentManager();
    }

    //fragment切换
    private void switchTab(Fragment fragment) {
        if (mTransaction != null) {
            mTransaction = null;
        }
        // A transaction can be committed only once, so each switch begins a new one. replace
        // removes what is in chat_switch_frame and adds the given fragment, so only one tab shows
        // at a time.
        mTransaction = mFragmentManager.beginTransaction();

        //replace按钮下面全部替换
        mTransaction.replace(R.id.chat_switch_frame, fragment);
        mTransaction.commit();
    }

    /**
     * Leaves the shared activity list it joined in onCreate, so a destroyed activity is not kept
     * there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllActivitys.allActivityList.remove(this);
    }
}
