/*
 * Logs into the Easemob chat server with a stored username and password and records the outcome in
 * shared preferences under "HXislogin". HXlogin returns at once. The SDK reports later through its
 * callback: success writes true, and failure writes false, logs the code and message, and toasts
 * them on the main thread.
 */
package com.valrafen.medical.medical_android.easemod.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;

/**
 * 环信登陆控制
 */

public class HXController {

    /**
     * Credentials are fixed at construction and reused on every HXlogin call.
     */
    private String username;
    private String password;
    //上下文
    private Context mContext;

    public HXController(Context mContext, String username, String password) {
        this.username = username;
        this.password = password;
        this.mContext = mContext;
    }

    /**
     * The result is asynchronous. Callers must read "HXislogin" from SPUtils, not assume success
     * when this method returns.
     */
    public void HXlogin() {
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Saving the flag lets other code check the chat login state without holding this
                // object.
                SPUtils.put(mContext, "HXislogin", true);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // A failed attempt resets the flag, so a success recorded earlier is not left
                // standing.
                SPUtils.put(mContext, "HXislogin", false);
                Log.e(">>>>>>>", "环信登录失败,信息：" + code + "<<<<>>>>" + message);
                // the SDK calls back on its own thread; the toast is shown on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The code and message are final so this runnable can read them on the
                        // main thread.
                        T.showLong(mContext, "环信登录失败,信息：" + code + "<<<<>>>>" + message);
                    }
                });
            }
        });
    }
}
