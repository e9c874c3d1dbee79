/*
 * Builds request and page URLs, turns JSON responses into beans, and holds small device and text
 * helpers. Both URL builders pass their base constant through server(), which can redirect it to
 * the host named by the medical.server system property. They then append query(), which joins the
 * parameters and URL-encodes each value as UTF-8. The jo2* methods read the "data" member of a
 * response, or the whole response, through ParseJson2BeanUtils, and they turn parse failures into
 * empty or null results instead of throwing.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.system.domian.RequestMsg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共工具类
 */
public class CommonUtil {

    /**
     * 服务器地址设置：系统属性medical.server（如http://127.0.0.1:8089）替换常量中的此部分
     */
    private static final String SERVER_PROPERTY = "medical.server";
    private static final String DEFAULT_SERVER = "http://service.example";

    /**
     * 接口地址：SERVICE_URL + path + k=v&k=v（值按UTF-8编码）
     */
    public static String formatUrl(String path, HashMap<String, String> params) {
        // No separator is inserted between path and the query, so any "?" must already be part of
        // SERVICE_URL or path.
        return server(CommonConstant.SERVICE_URL) + path + query(params);
    }

    /**
     * 页面地址：HTML_URL + path + ? + k=v&k=v；无参数时为HTML_URL + path
     */
    public static String getPageWithPara(String path, HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return server(CommonConstant.HTML_URL) + path;
        }
        return server(CommonConstant.HTML_URL) + path + "?" + query(params);
    }

    private static String server(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // The constant is returned unchanged unless the property is non-empty and the constant
        // starts with DEFAULT_SERVER.
        if (server == null || server.length() == 0 || !url.startsWith(DEFAULT_SERVER)) {
            return url;
        }
        // Only the prefix is swapped: with the property set to S, DEFAULT_SERVER + "/page" becomes
        // S + "/page".
        return server + url.substring(DEFAULT_SERVER.length());
    }

    private static String query(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Pairs come out in HashMap iteration order, which is unspecified, so the parameter order
        // in the URL can vary.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(CommonConstant.URL_AND_STR);
            }
            // Null values become empty strings. Values are encoded but keys are appended as they
            // are, so a value "a b" is sent as "a+b".
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(entry.getKey()).append(CommonConstant.EQUAL_SIGN).append(value);
        }
        return sb.toString();
    }

    /**
     * 解析response中的data数组到list（clear为true时先清空），返回传入的list
     */
    public static <T> List<T> jo2List(JSONObject response, Class<T> cls, List<T> list, boolean clear) {
        // The caller's list is changed in place and also returned, so paged loading can append to
        // it by passing clear as false.
        if (clear) {
            list.clear();
        }
        JSONArray array = response.optJSONArray("data");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects, and entries whose parsing throws, are skipped, so the
            // list can grow by fewer items than the array holds.
            if (item == null) {
                continue;
            }
            try {
                list.add(ParseJson2BeanUtils.parseJson2Bean(item, cls));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 解析response中的data对象为bean，失败时返回null
     */
    public static Object jo2Jsonobjecct(JSONObject response, Class<?> cls) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return null;
        }
        try {
            return ParseJson2BeanUtils.parseJson2Bean(data, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析返回信息：result、msg、data
     */
    public static RequestMsg jo2Message(JSONObject response) {
        try {
            return ParseJson2BeanUtils.parseJson2Bean(response, RequestMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure yields an empty RequestMsg rather than null.
            return new RequestMsg();
        }
    }

    /**
     * 设备号：WiFi的MAC地址
     */
    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Returns an empty string when no connection info is available.
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * null或"null"转为空字符串
     */
    public static String formatNullString(String str) {
        // Also maps the literal text "null", which is what a JSON null gives when it is read as a
        // string.
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }

    /**
     * SD卡是否存在
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 消息摘要：文字消息为其文字，其他消息为占位文字
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        // Any body other than a text body returns the fixed placeholder.
        if (message.getBody() instanceof TextMessageBody) {
            return ((TextMessageBody) message.getBody()).getMessage();
        }
        return "[消息]";
    }
}
