/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMChat): keeps the application context
 * given to init(Context); the chat stand-in sends its message broadcasts through it.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The app says its receivers are registered. The stand-in broadcasts a message as soon as it
     * is handed one, so nothing waits on this.
     */
    public void setAppInited() {
    }
}
