/*
 * Keeps the shared string constants for host roots, code values sent to or compared with the
 * server, and chat SDK keys. It also holds one mutable flag, CAN_EXIT_APP. SERVICE_URL and
 * HTML_URL are the roots the relative paths in Api are joined onto.
 */
package com.valrafen.medical.medical_android.common;

/**
 * 常量存放类
 */
public class CommonConstant {

    /**
     * MedicalHXSDKHelper's cmd-message receiver compares the incoming action to this value. On a
     * match it reloads doctor info instead of posting the message.
     */
    public static final String ACTION_UPDATE_INFO = "request_for_update";
    /**
     * 网络路径常量
     */
    public static final String SERVICE_URL = "http://service.example/medical_web/";
    /**
     * Has no trailing slash, so page paths that start with "/" join to it with a single separator.
     */
    public static final String HTML_URL = "http://service.example/medical_wap";

    public static final String IMG_URL = "http://192.168.1.209:9081/";

    /**
     * Relative, with a leading slash, so it is meant to be joined to a host root such as HTML_URL.
     */
    public static final String SHARE_SUCCESS_IMG_URL = "/resources/images/award.png";
    /**
     * Full address rather than a relative path; it needs no join.
     */
    public static final String SHARE_IMAGE_URL = "http://service.example/medical_wap/resources/images/share_logo.png";

    /**
     * 退出应用程序是否提示：CAN_EXIT_APP为true时，退出后会提示是否退出。为false是，退出后无提示。
     */
    public static Boolean CAN_EXIT_APP = true;


    //----------------------------------------------- 公共常量存放 ---------------------------------------------------------------//
    //APP专用-默认医生状态：0-下线，1-上线
    public static final String DOCTOR_STATE_ONLINE = "1";
    /**
     * State codes are strings, not ints. Compare them with equals, and send them as text in query
     * strings.
     */
    public static final String DOCTOR_STATE_OFFLINE = "0";

    //APP专用(申请加号，会话)-会话类型：1-普通会话，2-专家降诊申请，3-主任邀请
    public static final String SESSION_TYPE_PATIENT = "1";
    /**
     * Session type codes run "1" to "3", matching the mapping in the comment above
     * SESSION_TYPE_PATIENT.
     */
    public static final String SESSION_TYPE_DOCTOR = "2";
    /**
     * Code "3" for the third session type.
     */
    public static final String SESSION_TYPE_PRO = "3";

    //聊天组类型，1患者关联，2圈子
    public static final String ROOM_TYPE_PATIENT = "1";
    /**
     * Room type codes reuse the values "1" and "2", so a room type must not be compared against a
     * SESSION_TYPE constant.
     */
    public static final String ROOM_TYPE_CIRCLE = "2";

    //网络请求所用到的相关常量
    public static final String EQUAL_SIGN = "=";
    /**
     * Used with EQUAL_SIGN to build "key=value&key=value" after an Api path's trailing "?".
     */
    public static final String URL_AND_STR = "&";

    /**
     * Plain string key kept with the other chat keys below.
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * Item key string in the same "item_" form as the chat constants that follow.
     */
    public static final String GROUP_USERNAME="item_groups";
    //---------------------------------------------------环信常量-------------------------------------------------------//
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * Same "item_" naming as CHAT_ROOM and NEW_FRIENDS_USERNAME.
     */
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * Item key for the new-friends entry.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //消息属性：is_voice_call标示语音通话，is_video_call标示视频通话
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Message attribute key, read in the same way as MESSAGE_ATTR_IS_VOICE_CALL.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    // 机器人自定义消息类型属性
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * 申请加号页面需要
     */
    //医生详情页路径
    public static final String ADD_URL = "/patient/personalCenter/myPlus/selectDoctorDetailHome";

    public static final String APPLY_STATE_MUPLIT = "6";
    public static final String APPLY_STATE_SINGLE = "6";

}
