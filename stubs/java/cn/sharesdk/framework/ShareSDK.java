/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the share service. The stand-in has no
 * app key or platform settings to read, so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
