/*
 * Reports the doctor's availability state to the server. The constructor fixes the state string,
 * and setOnLineState posts it as appOnlineState along with the doctorId read through SPUtils. The
 * request runs asynchronously, and the callback reads the body's "result" field but takes no
 * action on either outcome, so callers learn nothing of the result.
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
 * 可接诊状态 app
 * 
 */
public class DoctorOnlineStateUpdateer {
    /**
     * Sent unchanged as the appOnlineState parameter; this class does not check its value.
     */
    private String onLineState;
    private Context mContext;

    public DoctorOnlineStateUpdateer(Context context, String onLineState) {
        this.mContext = context;
        this.onLineState = onLineState;
    }

    public void setOnLineState() {
        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("appOnlineState", onLineState);
        try {
            client.post(CommonUtil.formatUrl("wap/mm/mmDoctor/setAppOnlineState/?", paramMap), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Success is signalled by the body's "result" field being "200", not by the
                    // HTTP status.
                    String mCode = response.optString("result");
                    if ("200".equals(mCode)) {
                    } else {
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
