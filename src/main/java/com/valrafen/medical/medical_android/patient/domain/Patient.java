/*
 * Serializable holder for one patient as shown in the doctor's lists. It carries profile fields,
 * the group and doctor the patient belongs to, and contact and time values, all as strings.
 * isChecked is the only non-string field: a UI selection flag that starts false.
 */
package com.valrafen.medical.medical_android.patient.domain;

import java.io.Serializable;

public class Patient implements Serializable {

    /**
     * A fixed serialization version; changing it makes Patient objects serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 患者id
     */
    public String patientId;
    /**
     * 头像
     */
    public String imageUrl;
    /**
     * 性别
     */
    public String gender;
    /**
     * 年龄
     */
    public String age;
    /**
     * 姓名
     */
    public String name;
    /**
     * 状态
     */
    public String status;
    /**
     * openId
     */
    public String openId;
    /**
     * 昵称
     */
    public String nickName;

    //所属群聊ID
    public String gropId;
    //所属群聊名称
    public String gropName;
    //医生id
    public String doctorId;
    //医生名称
    public String doctorName;

    //通讯录id
    public String listId;
    //个人手机号
    public String phoneNo;
    //添加时间
    public String addTime;
    //刷新时间
    public String timeStamp;
    //性别文本
    public String gender_Text;
    //是否选中
    public Boolean isChecked=false;
}
