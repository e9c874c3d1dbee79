package com.valrafen.medical.medical_android.easemod.bean;

/**
 * 环信好友
 */
public class User {
}
