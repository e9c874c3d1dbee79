/*
 * Checks that CommonUtil builds request urls from URL-encoded parameter values on a base that
 * follows the medical.server system property. Also checks that reading SIM contacts gives an empty
 * list when the query returns no cursor.
 */
package com.valrafen.medical.medical_android;

import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.GetContactsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The url rules every screen's requests rest on: encoded values and the server setting. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void urlsEncodeValuesAndFollowTheServerSetting() {
        HashMap<String, String> params = new HashMap<>();
        params.put("gropName", "新 分组&1");
        // Cleared first so the built-in CommonConstant bases apply.
        System.clearProperty("medical.server");
        // URLEncoder form: the space becomes + and the & inside the value becomes %26, so it
        // cannot split the parameter.
        assertEquals(CommonConstant.SERVICE_URL + "wap/x/?gropName=%E6%96%B0+%E5%88%86%E7%BB%84%261",
                CommonUtil.formatUrl("wap/x/?", params));
        assertEquals(CommonConstant.HTML_URL + "/doctor/welcome/login",
                CommonUtil.getPageWithPara("/doctor/welcome/login", new HashMap<String, String>()));
        // With the setting present, the base becomes the setting plus /medical_web/ in place of
        // SERVICE_URL.
        System.setProperty("medical.server", "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/medical_web/wap/x/?gropName=%E6%96%B0+%E5%88%86%E7%BB%84%261",
                CommonUtil.formatUrl("wap/x/?", params));
        // Cleared again so later tests in the same JVM see the default.
        System.clearProperty("medical.server");
    }

    /** A device with no SIM contacts to read (the query gives no cursor) gives an empty list. */
    @Test
    public void noSimContactsGiveAnEmptyList() {
        assertTrue(new GetContactsInfo(RuntimeEnvironment.getApplication()).getSIMContactsInfos().isEmpty());
    }
}
