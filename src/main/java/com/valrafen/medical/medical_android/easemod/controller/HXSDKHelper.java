/*
 * Base for the chat SDK helper. onInit stores the application context, asks the subclass for its
 * model, starts the EMChat SDK, and then runs the initHXOptions and initListener hooks in that
 * order. The constructor publishes the newest instance through a static field, so getInstance
 * returns null until a helper has been constructed. Connection events reach subclasses through the
 * empty onConnection hooks, the current account id is read from stored preferences, and logout
 * ends the chat session.
 */
package com.valrafen.medical.medical_android.easemod.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.valrafen.medical.medical_android.easemod.model.HXNotifier;
import com.valrafen.medical.medical_android.easemod.model.HXSDKModel;
import com.valrafen.medical.medical_android.utils.SPUtils;

/**
 * 环信SDK帮助类的基类：初始化SDK，子类设置选项和监听
 */
public abstract class HXSDKHelper {

    /**
     * 最近创建的实例
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;

    protected HXSDKModel hxModel = null;

    protected HXNotifier notifier = null;

    /**
     * 连接监听，由子类创建并注册
     */
    protected EMConnectionListener connectionListener = null;

    public HXSDKHelper() {
        // Each new helper replaces the previous one as the instance that getInstance returns.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信SDK，在Application的onCreate中调用
     */
    public synchronized void onInit(Context context) {
        appContext = context;
        // The model is created before the option and listener hooks run, so subclasses can rely on
        // hxModel inside them.
        hxModel = createModel();
        EMChat.getInstance().init(context);
        // Options are applied only after EMChat has been initialized, and listeners are registered
        // last.
        initHXOptions();
        initListener();
    }

    /**
     * 设置SDK选项，子类覆盖
     */
    protected void initHXOptions() {
    }

    /**
     * 注册监听，子类覆盖（连接监听由子类注册）
     */
    protected void initListener() {
    }

    /**
     * 账号在其他设备登录
     */
    protected void onConnectionConflict() {
    }

    /**
     * 账号被移除
     */
    protected void onCurrentAccountRemoved() {
    }

    protected void onConnectionDisconnected(int error) {
    }

    protected void onConnectionConnected() {
    }

    protected abstract HXSDKModel createModel();

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 当前环信账号（登录时保存的emusername），未保存时为null
     */
    public String getHXId() {
        String hxId = (String) SPUtils.get(appContext, "emusername", "");
        // When nothing is stored, the empty default comes back and is turned into null, so callers
        // should test for null.
        return hxId.length() == 0 ? null : hxId;
    }

    /**
     * 退出环信登录
     */
    public void logout(EMCallBack callback) {
        // After the SDK logout call returns, the callback's onSuccess runs on the calling thread;
        // passing a null callback is allowed.
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
