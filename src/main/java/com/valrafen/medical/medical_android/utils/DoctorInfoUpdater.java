/*
 * Fetches the current doctor's profile from the server and caches the name, phone number and image
 * URL through SPUtils. updateInfo reads the stored doctorId, posts it asynchronously, and the
 * success callback writes the three values only when the body's "result" field equals "200". On
 * failure nothing is written, so any values cached earlier stay in place.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更新headimg
 * 
 */
public class DoctorInfoUpdater {
    private Context mContext;

    public DoctorInfoUpdater(Context context) {
        this.mContext = context;
    }

    public void updateInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        try {
            client.post(CommonUtil.formatUrl("wap/mm/mmDoctor/getByDoctorId/?", paramMap), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    String mCode = response.optString("result");
                    if ("200".equals(mCode)) {
                        // The profile fields are nested under the response's "data" object rather
                        // than at the top level.
                        JSONObject jo = response.optJSONObject("data");
                        SPUtils.put(mContext, "doctorName", jo.optString("doctorName"));
                        SPUtils.put(mContext, "phoneNo", jo.optString("phoneNo"));
                        // The server's absoluteImageUrl field is cached under the key "userurl",
                        // so readers of the cached image must use that key.
                        SPUtils.put(mContext, "userurl", jo.optString("absoluteImageUrl"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        } catch (Exception e) {
            Log.d(">>>>>>>>>>", e.getMessage());
        }
    }

}
