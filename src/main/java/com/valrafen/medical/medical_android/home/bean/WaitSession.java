package com.valrafen.medical.medical_android.home.bean;

/**
 * Plain holder whose fields are all strings, so flags such as isFirst, status and applyState_Value
 * are compared as text rather than as numbers.
 */
public class WaitSession {
    /**
     * Declared without implementing Serializable, so this constant has no effect on its own.
     */
    public static final long serialVersionUID = 1L;
    public String addTime;
    public String doctorId;
    public String patientId;
    public String DoctorName;//	发起预约的医生名称
    public String invitDoctorId;//	邀请的医生ID（预约医生ID）
    public String invitDoctorName;//	邀请的医生名称（预约医生姓名）
    public String isPay;//	会话是否支付
    public String memberAbsolutePhoto;//	患者头像
    public String orderId;//	订单ID
    public String patientName;//	患者姓名
    public String payAmt;//	支付金额
    public String payState;//	支付状态
    public String payState_Text;//	支付状态名称
    public String relationAddTime;//	医患关系新增时间
    public String roomId;
    public String sessionId;
    public String sickId;
    public String sickName;
    public String status;//医患关系状态0为请求邀请中 1为通过认证邀请成功
    public String sessionType;//	类型
    public String isFirst;//	是否首次会话 0为首次会话  <>0为非首此会话
    public String applyState;//	审核状态
    public String applyState_Text;//	审核状态显示
    public String applyState_Value;//	审核标识：1审核通过; -1审核失败; 0待审核

    public String timeStamp;
}
