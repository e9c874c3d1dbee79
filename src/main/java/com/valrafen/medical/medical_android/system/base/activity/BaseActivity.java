/*
 * Gives each subclass a context field and keeps the activity in AllActivitys.allActivityList from
 * onCreate until onDestroy.
 */
package com.valrafen.medical.medical_android.system.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valrafen.medical.medical_android.utils.AllActivitys;

/**
 * Activity基类：记入AllActivitys.allActivityList，退出登录时据此结束所有界面
 */
public class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Subclasses must call super.onCreate before using mContext, since it is set only here.
        AllActivitys.allActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllActivitys.allActivityList.remove(this);
    }
}
