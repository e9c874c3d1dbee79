/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMMessage): a text or command message
 * with its sender, receiver (user or group id), time, read state, body and attributes. Parcelable,
 * as the command broadcast carries it in its "message" extra.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each message's fields in memory. Both factories set the direction, a random UUID as the id
 * and the current time. writeToParcel and CREATOR move the same fields in the same order, with an
 * int tag before the body and before each attribute value saying how to rebuild it.
 */
public class EMMessage implements Parcelable {

    /**
     * Only TXT and CMD exist here, while the SDK's enum also has IMAGE, VOICE, VIDEO, LOCATION and
     * FILE, so this stub can neither build nor parcel such messages.
     */
    public enum Type {
        TXT, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private MessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A message this user sends: from the signed-in user, read.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /**
     * A message this user receives: unread.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /**
     * The receiver: a user name, or the group id of a group chat.
     */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new EaseMobException("attribute " + key + " is not a JSON object");
            }
        }
        throw new EaseMobException("attribute " + key + " not found");
    }

    boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(chatType.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(unread ? 1 : 0);
        if (body instanceof TextMessageBody) {
            dest.writeInt(1);
            dest.writeString(((TextMessageBody) body).getMessage());
        } else if (body instanceof CmdMessageBody) {
            dest.writeInt(2);
            dest.writeString(((CmdMessageBody) body).action);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(attributes.size());
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            dest.writeString(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                dest.writeInt(1);
            } else if (value instanceof JSONObject) {
                dest.writeInt(2);
            } else {
                dest.writeInt(0);
            }
            dest.writeString(value.toString());
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
            message.chatType = ChatType.valueOf(in.readString());
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.unread = in.readInt() == 1;
            int bodyKind = in.readInt();
            if (bodyKind == 1) {
                message.body = new TextMessageBody(in.readString());
            } else if (bodyKind == 2) {
                message.body = new CmdMessageBody(in.readString());
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readString();
                int kind = in.readInt();
                String value = in.readString();
                if (kind == 1) {
                    message.attributes.put(key, Boolean.valueOf(value));
                } else if (kind == 2) {
                    try {
                        message.attributes.put(key, new JSONObject(value));
                    } catch (JSONException e) {
                        message.attributes.put(key, value);
                    }
                } else {
                    message.attributes.put(key, value);
                }
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
