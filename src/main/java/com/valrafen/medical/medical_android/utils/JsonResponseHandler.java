package com.valrafen.medical.medical_android.utils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A JsonHttpResponseHandler whose requests handle every failure in the text onFailure: a network
 * error, or an error answer with a JSON body, reaches the JSONObject overload, which hands it on.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // errorResponse may be null; String.valueOf then passes the text "null" rather than null.
        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
    }
}
