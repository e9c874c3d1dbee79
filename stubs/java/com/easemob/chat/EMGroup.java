/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMGroup): a chat group, as listed by
 * EMGroupManager.asyncGetGroupsFromServer.
 */
package com.easemob.chat;

public class EMGroup {

    EMGroup() {
    }
}
