/*
 * Plain Serializable holder for one group-message record, with its sender, receivers, content,
 * status and times all kept as strings, and no checks or logic of its own.
 */
package com.valrafen.medical.medical_android.patient.domain;

import java.io.Serializable;

public class GroupChatRecord implements Serializable {

    /**
     * 记录id
     */
    public String recordId;
    /**
     * 时间戳
     */
    public String timestamp;
    /**
     * 消息内容
     */
    public String msgContent;
    /**
     * 发送状态
     */
    public String status;
    /**
     * 接受人姓名
     */
    public String toNames;
    /**
     * 接收人OPENID
     */
    public String toOpenIds;
    /**
     * 接受者患者ID
     */
    public String toPatientId;
    /**
     * 发送时间
     */
    public String sendTime;
    /**
     * 发送医生id
     */
    public String fromDoctorId;
}
