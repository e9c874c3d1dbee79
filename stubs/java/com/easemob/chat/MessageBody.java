/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.MessageBody): the body of an EMMessage,
 * a TextMessageBody or a CmdMessageBody.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
