/*
 * Keeps two static, process-wide lists of Activity references that callers fill and read directly.
 */
package com.valrafen.medical.medical_android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AllActivitys {
	public static List<Activity> allActivityList = new ArrayList<Activity>();
    public static List<Activity> brandSearchActivity = new ArrayList<Activity>();
}
