/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMChatManager): sign-in (any non-empty
 * user and password), chat options, connection listeners, and conversations and messages kept in
 * memory. Results come on a worker thread, as with the real SDK.
 * What the chat server would push has two inputs here: receive(EMMessage), a message arriving,
 * and reportDisconnected(int), a connection event.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** login with an empty user name or password */
    private static final int ERROR_INVALID_USER = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Signs in on a worker thread: a non-empty user and password succeed and become the current
     * user, anything else reports onError.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (username != null && username.length() > 0 && password != null && password.length() > 0) {
                    currentUser = username;
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_INVALID_USER, "invalid user name or password");
                }
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void logout() {
        currentUser = null;
    }

    public void logout(final EMCallBack callback) {
        logout();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public String getNewMessageBroadcastAction() {
        return EMChat.getInstance().getAppContext().getPackageName() + ".newmsg";
    }

    public String getCmdMessageBroadcastAction() {
        return EMChat.getInstance().getAppContext().getPackageName() + ".cmdmsg";
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The stand-in's input for a connection event from the chat server (e.g. -1014, the account
     * signed in on another device; -1023, the account removed): each kept listener gets
     * onDisconnected(error) on its own worker thread, as with the real SDK.
     */
    public void reportDisconnected(final int error) {
        for (final EMConnectionListener listener : connectionListeners) {
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnected(error);
                }
            });
        }
    }

    /**
     * The conversation with a user or group id; an unknown id starts an empty one.
     */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * The type is ignored here, so a chat and a group with the same id share one conversation,
     * unlike the real SDK, which keeps the conversation's type.
     */
    public EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
        return getConversation(id);
    }

    public synchronized boolean clearConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation != null) {
            conversation.clear();
        }
        return true;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends a message to its receiver (setReceipt): it is stored in that conversation at once,
     * and the callback reports onSuccess on a worker thread.
     */
    public void sendMessage(EMMessage message, final EMCallBack callback) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroupManager.getInstance().keepGroup(message.getTo());
        }
        getConversation(message.getTo()).addMessage(message);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The stand-in's input for a message the chat server pushes to this user. A command message
     * is announced with the cmd broadcast (extras "msgid" and "message"). Any other message is
     * stored as unread in its conversation (the group id "to" for a group chat, else the sender
     * "from") and announced with the ordered new-message broadcast (extra "msgid").
     */
    public void receive(EMMessage message) {
        Context context = EMChat.getInstance().getAppContext();
        message.direct = EMMessage.Direct.RECEIVE;
        message.setUnread(true);
        if (message.getType() == EMMessage.Type.CMD) {
            Intent intent = new Intent(getCmdMessageBroadcastAction());
            intent.putExtra("msgid", message.getMsgId());
            intent.putExtra("message", message);
            context.sendBroadcast(intent);
            return;
        }
        String id;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            id = message.getTo();
            EMGroupManager.getInstance().keepGroup(id);
        } else {
            id = message.getFrom();
        }
        getConversation(id).addMessage(message);
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.putExtra("msgid", message.getMsgId());
        context.sendOrderedBroadcast(intent, null);
    }

    /**
     * A message is silent when its attribute "em_ignore_notification" is true.
     */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * The stand-in has no voice or video calls, so there is no call to end.
     */
    public void endCall() {
    }

    static void runOnWorker(Runnable task) {
        Thread thread = new Thread(task);
        // a callback may block its thread for good (Looper.loop()), so it must not keep the VM up
        thread.setDaemon(true);
        thread.start();
    }
}
