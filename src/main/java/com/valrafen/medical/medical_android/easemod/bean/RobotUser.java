package com.valrafen.medical.medical_android.easemod.bean;

/**
 * 环信机器人
 */
public class RobotUser {
}
