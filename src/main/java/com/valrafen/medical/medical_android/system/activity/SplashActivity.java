/*
 * Routes the app start by the stored islogin flag. A logged-in user is signed in to the chat
 * service again with the stored credentials and sent to MainActivity; anyone else goes to
 * WelcomeLoginActivity.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.easemod.controller.HXController;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.SPUtils;

/**
 * 启动页：已登录时重新登录环信并进入主页，否则进入欢迎登录页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    private void init() {
        Intent intent;
        // islogin defaults to false, so a first run with nothing stored goes to the welcome page.
        if ((Boolean) SPUtils.get(mContext, "islogin", false)) {
            //环信登录
            new HXController(mContext, (String) SPUtils.get(mContext, "emusername", ""), (String) SPUtils.get(mContext, "empassword", "")).HXlogin();
            intent = new Intent(mContext, MainActivity.class);
        } else {
            intent = new Intent(mContext, WelcomeLoginActivity.class);
        }
        startActivity(intent);
        // The splash page finishes right after starting the next page, so pressing back does not
        // return to it.
        finish();
    }
}
