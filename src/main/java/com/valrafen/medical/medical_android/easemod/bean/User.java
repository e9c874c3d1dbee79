package com.valrafen.medical.medical_android.easemod.bean;

/**
 * 环信好友
 */
public class User {
    private String username;
    private String nick;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
