package com.valrafen.medical.medical_android.application;

/**
 * 应用程序的静态常量
 */
public class AppConst {

    /**
     * 应用程序内存卡缓存根目录
     */
    public static final String ROOT_DIR_PATH = "/MedicalApp/cache";
    /**
     *应用程序内存卡缓存log文件路径
     */
    public static final String LOG_DIR_PATH=ROOT_DIR_PATH+"/log";
    /**
     *应用程序内存卡缓存图片路径
     */
    public static final String PIC_DIR_PATH=ROOT_DIR_PATH+"/image";
}
