/*
 * Chat helper model that stores no data: each call to getContactList or getRobotList returns a new
 * empty map, chat room owners are allowed to leave, and closing the database does nothing.
 */
package com.valrafen.medical.medical_android.easemod.model;

import android.content.Context;

import com.valrafen.medical.medical_android.easemod.bean.RobotUser;
import com.valrafen.medical.medical_android.easemod.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信SDK数据模型：本应用不保存好友和机器人，没有数据库
 */
public class DemoHXSDKModel extends HXSDKModel {

    protected Context context = null;

    public DemoHXSDKModel(Context ctx) {
        context = ctx;
    }

    /**
     * 允许聊天室所有者离开
     */
    public boolean isChatroomOwnerLeaveAllowed() {
        return true;
    }

    public Map<String, User> getContactList() {
        // A fresh map is built on each call, so any entries a caller adds are not kept.
        return new HashMap<String, User>();
    }

    public Map<String, RobotUser> getRobotList() {
        return new HashMap<String, RobotUser>();
    }

    /**
     * 没有数据库，无需关闭
     */
    public void closeDB() {
    }
}
