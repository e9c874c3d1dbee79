/*
 * Offers login and registration on the welcome page; each button opens WebActivity with the
 * matching page url from Api in its url extra.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.common.Api;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;

/**
 * 欢迎页：登录、注册
 */
public class WelcomeLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_login);
        init();
    }

    private void init() {
        findViewById(R.id.welcome_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and registration differ only in the url handed to the same web page.
                openPage(Api.LOGIN_PAGE_URL);
            }
        });
        findViewById(R.id.welcome_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Api.REDIST_PAGE_URL);
            }
        });
    }

    //打开登录或注册页面
    private void openPage(String url) {
        // This activity is not finished, so leaving the web page returns the user to the welcome
        // choices.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
