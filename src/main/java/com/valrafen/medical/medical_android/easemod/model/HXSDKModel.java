package com.valrafen.medical.medical_android.easemod.model;

/**
 * 环信SDK数据模型的基类
 */
public abstract class HXSDKModel {
}
