/*
 * Holds the app's server and page paths as string constants and nothing else. Two shapes recur.
 * Paths such as "wap/chat/chatRoom/createGroupChat/?" or "easemob/requestFriend/?" have no leading
 * slash and end in "?". That fits appending them to CommonConstant.SERVICE_URL, which ends in "/",
 * and then adding key=value pairs joined with CommonConstant.EQUAL_SIGN and URL_AND_STR. Paths
 * such as "/doctor/center/index" start with "/" and carry no "?". That fits appending them to
 * CommonConstant.HTML_URL, which has no trailing slash, so the join yields exactly one slash.
 */
package com.valrafen.medical.medical_android.common;

/**
 * Api常量类
 */

public class Api {

    //医生信息url**************************************************************************************************************************

    //二维码分享路径
    public static final String DOCTOR_INFO_URL = "/share/doctor/index";
    //关于我们路径
    public static final String ABOUT_URL = "/share/about/index";

    //IMClient需要的url**********************************************************************************************************************

    //查询所有一级部门
    public static final String CIRCLE_FIRST_DEPART_URL = "wap/base/baseDepartment/query/?";
    //根据一级部门获取二级部门
    public static final String CIRCLE_SECOND_DEPART_URL = "wap/base/baseDepartment/Subquery/?";
    //获取医院信息
    public static final String CIRCLE_HOSPATIL_URL = "wap/base/baseHospital/query/?";
    //获取城市信息
    public static final String CIRCLE_CITY_URL = "wap/base/baseCity/query/?";
    //获取省份信息
    public static final String CIRCLE_PROVINCE_URL = "wap/base/baseProvince/query/?";
    //获取区县信息
    public static final String CIRCLE_TOWN_URL = "wap/base/baseCounty/query/?";
    //创建群组
    public static final String CIRCLE_GROUP_CREAT_URL = "wap/chat/chatRoom/createGroupChat/?";
    //向群组添加成员
    public static final String CIRCLE_GROUP_ADD_URL = "wap/chat/chatRoom/addUserToGroup/?";
    //获取医生的群组信息
    public static final String CIRCLE_DOCTOR_URL = "wap/mm/mmDoctorDoctorGrop/query/?";
    //查询医生列表
    public static final String CIRCLE_QUERY_DOCTOR_URL = "wap/mm/mmDoctor/query/?";
    //新建群组
    public static final String CIRCLE_GROUP_UPDATE_URL = "wap/mm/mmDoctorDoctorGrop/save/?";
    //修改群名称
    public static final String CIRCLE_GROUP_CHAGE_NAME_URL = "wap/chat/chatRoom/updateGroup/?";
    //删除群组
    public static final String CIRCLE_GROUP_DEL_URL = "wap/mm/mmDoctorDoctorGrop/deleteByID/?";
    //查询群组成员
    public static final String CIRCLE_GROUP_MEMBER_URL = "wap/chat/chatRoom/queryRoomWithMemberListByRoomId/?";
    //从群中移除好友
    public static final String CIRCLE_GROUP_MOVE_URL = "wap/mm/mmDoctorDoctorGrop/removeDoctor/?";
    //从群组中移除某位医生
    public static final String CIRCLE_DOCTOR_DELETE_URL = "wap/mm/mmDoctorDoctorGrop/deleteByDoctorID/?";
    //创建一个新对话
    public static final String CIRCLE_CREAT_CHAT_URL = "wap/chat/chatRoom/createOneToOneChat/?";
    //查询医生与患者的会话状态
    public static final String CIRCLE_CHAECK_AFTER_CHAT_URL = "wap/chat/chatRoom/getDoctorAndPatientChatState/?";
    //查询单个对话关联医生
    public static final String CIRCLE_FIND_DOCTOR_URL = "wap/mm/mmDoctor/queryDoctorWhetherRelation/?";
    //查询单个医生时间表
    public static final String CIRCLE_DOCTOR_TIME_URL = "wap/base/baseWorkDay/workDayStringById/?";
    //查询会话列表
    public static final String CIRCLE_MSG_LIST_URL = "wap/chat/chatRoom/queryRoomWithMemberList/?";
    //删除会话记录
    public static final String CIRCLE_DELETE_CHAT_URL = "wap/chat/chatRoomMember/deleteChatRecord/?";
    //查询好友申请列表
    public static final String CIRCLE_REQUEST_LIST_URL = "wap/chat/chatAddFriend/queryAddList/?";
    //同意或者拒绝申请
    public static final String CIRCLE_REQUEST_DO_URL = "wap/chat/chatAddFriend/AddFriend/?";
    //删除某个申请
    public static final String CIRCLE_REQUEST_DELETE_URL = "wap/chat/chatAddFriend/DeleteByID/?";
    //填写医生申请和添加好友未读数
    public static final String CIRCLE_REQUEST_NUM = "wap/chat/chatAddFriend/getRequestingCount/?";
    //发送好友申请
    public static final String CIRCLE_REQUEST_FRIEND_URL = "easemob/requestFriend/?";
    //获取会话列表的未读会话数
    public static final String CIRCLE_GET_CHAT_NUM_URL = "wap/statistics/statisticsSession/getChatingCount/?";
    //设置医生在线状态
    public static final String DOCTOR_SET_ONLINE_STATE = "wap/mm/mmDoctor/setAppOnlineState/?";
    //更新设备信息
    public static final String DOCTOR_SET_DEVICE_INFO = "wap/mm/mmDoctor/updateDeviceID/?";
    /**
     * Server-style path under the same "wap/mm/mmDoctor/" prefix as the online-state and device
     * constants above it. Like them it ends in "?", so any parameters go straight after it with no
     * extra separator.
     */
    public static final String UPDATE_DOCTOR_INFO = "wap/mm/mmDoctor/getByDoctorId/?";

    /**
     * Holds the same string as CIRCLE_GROUP_MEMBER_URL, so both constants reach the same endpoint.
     * A change to one path is not picked up by the other.
     */
    public static final String UPDATE_ROOM_MEMBER_URL = "wap/chat/chatRoom/queryRoomWithMemberListByRoomId/?";

    //医生抢单接口配置*********************************************************************************************************************

    //打开医生中心页
    public static final String DOCTOR_MINE_URL = "/doctor/center/index";
    //打开医生加号页
    public static final String DOCTOR_PLUS_URL = "/doctor/plus/plusApply";
    //打开医生动态页
    public static final String DOCTOR_TRENDS_URL = "/doctor/trends/myTrends";
    //打开医生费用设置页
    public static final String DOCTOR_FEE_URL = "/doctor/account/editFee";
    //打开图文咨询页
    public static final String CHAT_ADVICE_URL = "/doctor/treatAdvise/home";
    //打开电话咨询页
    public static final String CHAT_PHONE_URL = "/doctor/phoneCall/phoneHome";
    //打开快速回复设置页
    public static final String CHAT_REPLAY_FAST_URL = "/doctor/replayFast/index";
    //打开主任邀请页
    public static final String CHAT_INVITE_PRO_URL = "/doctor/inviteexpert/index";
    //打开关注患者页
    public static final String DOCTOR_ADDPATIENT_URL = "/doctor/addpatient/index";

    //主任接口配置*********************************************************************************************************************************

    //接受主任申请接口
    public static final String REXPERT_REQUEST_AGREE_URL = "wap/chat/chatInterveneDoctor/expert_agreen/?";
    //拒绝主任申请接口
    public static final String REXPERT_REQUEST_REFUSE_URL = "wap/chat/chatInterveneDoctor/expert_disagree/?";
    //邀请好友http接口
    public static final String INVITE_FRIEND_BY_MSG_URL = "/doctor/invite/sendCode";
    //完成任务
    public static final String COMPLETE_TASK_URL = "/doctor/invite/completeTask";
    //打开时间轴页面
    public static final String TIME_LINE_URL = "/doctor/poster/index";
    //打开邀请二维码页面
    public static final String DOCTOR_INVITE_URL = "/doctor/invite/qrCode";

    //主任接口配置****************************************************************************************************************************

    //拒绝主任邀请接口
    public static final String EXPERT_REFUSE_URL = "/doctor/expert/inviteexpert/expert_disagree";
    //打开患者信息页
    public static final String PATIENT_INFO_URL = "/patientinfo/home";

    //聊天相关接口配置***************************************************************************************************************************

    //打开图文咨询列表
    public static final String OPEN_CHAT_URL = "wap/chat/chatRoom/doctorReturnVisit/?";
    //根据病人id打开图文咨询对话
    public static final String OPEN_CHAT_BY_PATIENT_ID_URL = "wap/chat/chatRoom/doctorReturnVisitByPatientId/?";
    //关闭某个会话
    public static final String CLOSE_CHAT_URL = "wap/chat/chatRoom/doctorCloseGroup/?";



    //患者群组****************************************************************
    public static final String PATIENT_GROUP_UPDATE_URL = "wap/mm/mmDoctorPatientGrop/save/?";
    /**
     * Shares the "wap/mm/mmDoctorPatientGrop/" prefix with PATIENT_GROUP_UPDATE_URL and the
     * patient list constants below. These are the patient-side counterparts of the
     * "mmDoctorDoctorGrop" paths used for doctor circles.
     */
    public static final String PATIENT_GROUP_DEL_URL = "wap/mm/mmDoctorPatientGrop/deleteByID/?";
    /**
     * Unlike most server paths here, this one sits directly under "wap/" with no module segment
     * between. Any shared prefix handling must not assume a three-part path.
     */
    public static final String PATIENT_GROUP_MSG_HISTORY_URL = "wap/chatGropRecords/query/?";
    /**
     * Begins with "easemob/" rather than "wap/", as CIRCLE_REQUEST_FRIEND_URL does. A change that
     * moves the "wap/" prefix into a shared base would not apply to these two.
     */
    public static final String PATIENT_GROUP_MSG_URL = "easemob/sendGropMsgs/?";


    //患者列表-我的患者
    public static final String PATIENT_LIST_URL = "wap/mm/mmDoctorPatientGrop/query/?";
    //从群中移除患者
    public static final String PATIENT_LIST_MOVE_URL = "wap/mm/mmDoctorPatientGrop/removePatient/?";
    //删除患者
    public static final String PATIENT_LIST_DEL_URL = "wap/mm/mmDoctorPatientGrop/deleteByPatientID/?";
    //查询未处理的患者请求
    public static final String PATIENT_REQUEST_LIST_URL = "wap/statistics/statisticsSession/queryUnHandleSession/?";
    //同意患者请求链接
    public static final String PATIENT_REQUEST_AGREE_URL = "wap/chat/chatRoom/appCreatePatientGroup/?";
    //拒绝患者请求链接
    public static final String PATIENT_REQUEST_REFUSE_URL = "wap/statistics/statisticsSession/appDoctorRefuse/?";

    /**
     * This and the two constants after it are server count queries, in the same "?"-terminated
     * form as CIRCLE_REQUEST_NUM and CIRCLE_GET_CHAT_NUM_URL.
     */
    public static final String MINE_REQUEST_NUM = "wap/mm/mmDoctorTask/taskCount/?";
    /**
     * Count path under the "statistics" module, next to the session counters in the following
     * line.
     */
    public static final String UNREAD_ADD_NUM = "wap/statistics/statisticsPlus/getPlusingCount/?";
    /**
     * Same "statisticsSession" controller as PATIENT_REQUEST_LIST_URL and
     * PATIENT_REQUEST_REFUSE_URL, but a different action.
     */
    public static final String UNREAD_PATIENT_NUM = "wap/statistics/statisticsSession/getTreatingCount/?";
    /**
     * Page-style path: it has a leading slash and no trailing "?". It belongs with the HTML_URL
     * joins, not the SERVICE_URL ones, despite sitting among server paths.
     */
    public static final String INLINE_REFUSE_URL = "/doctor/onlineinquriy/refuse";


    /**
     * This and the next two are page paths under "/doctor/welcome/". They differ only in their
     * last segment.
     */
    public static final String LOGIN_PAGE_URL = "/doctor/welcome/login";
    /**
     * Same "/doctor/welcome/" folder as LOGIN_PAGE_URL and REDIST_PAGE_URL.
     */
    public static final String WELCOME_PAGE_URL = "/doctor/welcome/index";
    /**
     * Page path for the "regist" view of the same welcome folder.
     */
    public static final String REDIST_PAGE_URL = "/doctor/welcome/regist";

    /**
     * Server path under the "sys" module. Its trailing "?" expects parameters to follow directly.
     */
    public static final String GET_SHARE_MSG_URL = "wap/sys/tips/get/?";

    /**
     * Server path that saves to "sysAdvice". Like the other "?"-terminated paths, its data goes
     * into the query that follows.
     */
    public static final String ADVICE_FEEDBACK_URL = "wap/sys/sysAdvice/save/?";

}
