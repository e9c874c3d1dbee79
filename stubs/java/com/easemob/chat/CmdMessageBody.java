/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.CmdMessageBody): the action of a command
 * (pass-through) message, e.g. "request_for_update" or "circle_add_friend".
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
