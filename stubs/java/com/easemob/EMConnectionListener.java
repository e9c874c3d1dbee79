/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.EMConnectionListener): connection events of
 * the chat service (error -1023: account removed, -1014: account signed in on another device).
 */
package com.easemob;

public interface EMConnectionListener {

    void onDisconnected(int error);

    void onConnected();
}
