/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.util.PathUtil): the folder for chat images,
 * under the app's external files folder of the context given to EMChat.init.
 */
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return new File(EMChat.getInstance().getAppContext().getExternalFilesDir(null), "image");
    }
}
