/*
 * Gives chat messages a short vibration alert, gated by the chat SDK's notification options. init
 * must supply the context before viberateAndPlayTone runs, because the vibrator is looked up
 * through it.
 */
package com.valrafen.medical.medical_android.easemod.model;

import android.content.Context;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;

/**
 * 新消息提醒
 */
public class HXNotifier {

    protected Context appContext;

    public void init(Context context) {
        appContext = context;
    }

    /**
     * 收到新消息，子类覆盖
     */
    public synchronized void onNewMsg(EMMessage message) {
    }

    /**
     * 选项允许提醒和震动且不是免打扰消息时，短暂震动
     */
    public void viberateAndPlayTone(EMMessage message) {
        // A null message skips the silent-message check and goes straight to the option checks.
        if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        if (!options.getNotificationEnable() || !options.getNoticedByVibrate()) {
            return;
        }
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 200 milliseconds, and only when both notifications and vibration are
        // enabled in the chat options.
        vibrator.vibrate(200);
    }
}
