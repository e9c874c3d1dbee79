/*
 * Sets up process-wide state when the app starts: the shared image display options that list
 * adapters pass to the image loader, the image loader singleton itself, and the chat SDK helper.
 * Adapters can only call ImageLoader.displayImage safely after onCreate has run the loader's init.
 */
package com.valrafen.medical.medical_android.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.easemod.controller.MedicalHXSDKHelper;

/**
 * 应用程序：初始化图片加载和环信SDK
 */
public class MedicalApp extends Application {

    /**
     * 列表图片的显示选项
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.default_avatar)
            .showImageOnFail(R.mipmap.default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 头像的显示选项（与列表图片相同）
     */
    public static DisplayImageOptions options_head = options;

    @Override
    public void onCreate() {
        super.onCreate();
        // The loader must be initialized before any adapter binds a row, because every avatar in
        // the lists is loaded through this singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Constructing the helper also makes it the instance returned by
        // HXSDKHelper.getInstance(); onInit then starts the chat SDK with the application context.
        new MedicalHXSDKHelper().onInit(this);
    }
}
