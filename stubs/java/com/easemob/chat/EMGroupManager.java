/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMGroupManager): the groups the chat
 * service knows for this user are the groups that group-chat messages were sent to or received in.
 */
package com.easemob.chat;

import com.easemob.EMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * Lists the groups on a worker thread, as the real SDK does.
     */
    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        // This stub never calls onError, unlike the SDK, which reports a failed request there.
        EMChatManager.runOnWorker(new Runnable() {
            @Override
            public void run() {
                List<EMGroup> value;
                synchronized (groups) {
                    value = new ArrayList<EMGroup>(groups.values());
                }
                callback.onSuccess(value);
            }
        });
    }

    void keepGroup(String groupId) {
        synchronized (groups) {
            if (!groups.containsKey(groupId)) {
                groups.put(groupId, new EMGroup());
            }
        }
    }
}
