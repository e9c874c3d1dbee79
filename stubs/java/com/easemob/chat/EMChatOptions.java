/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMChatOptions): the chat options the app
 * sets, kept as given.
 */
package com.easemob.chat;

public class EMChatOptions {

    private boolean chatroomOwnerLeaveAllowed;
    private boolean acceptInvitationAlways;
    private boolean notificationEnable;
    private boolean noticeBySound;
    private boolean noticedByVibrate;
    private int numberOfMessagesLoaded;
    private OnMessageNotifyListener notifyListener;

    public void allowChatroomOwnerLeave(boolean allowed) {
        chatroomOwnerLeaveAllowed = allowed;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    public void setNumberOfMessagesLoaded(int number) {
        numberOfMessagesLoaded = number;
    }

    /**
     * This stub only keeps the listener and never calls it, whereas the EaseMob SDK asks it for
     * the text of new-message notifications.
     */
    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }
}
