/*
 * Sends the stored doctor id together with a device identifier to the server's device-update
 * endpoint in one asynchronous POST. The constructor captures the context and identifier.
 * setDeviceInfo reads the doctor id through SPUtils when it is called, so the id must be saved
 * before this runs, and it builds the query URL with CommonUtil.formatUrl.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * deviceID
 * 
 */
public class DoctorDeivceInfoUpdater {
    private String deviceInfo;
    private Context mContext;

    public DoctorDeivceInfoUpdater(Context context, String deviceInfo) {
        this.mContext = context;
        this.deviceInfo = deviceInfo;
    }


    public void setDeviceInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // SPUtils returns an Object, so the cast must match the type of the empty-string default
        // passed for a missing doctorId.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("deviceId", deviceInfo);
        try {
            client.post(CommonUtil.formatUrl("wap/mm/mmDoctor/updateDeviceID/?", paramMap), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The body's "result" field decides success, not the HTTP status; optString
                    // gives "" when the key is absent, which fails the "200" check.
                    String mCode = response.optString("result");
                    if ("200".equals(mCode)) {
                    } else {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Looper.loop();
                }
            });
        } catch (Exception e) {
            Log.d(">>>>>>>>>>", e.getMessage());
        }
    }

}
