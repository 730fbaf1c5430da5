/*
 * Robolectric tests of how AppsFlyer conversion results are stored. AppsFlyerListener writes a
 * JSON entry under apps_flyer_data in SdkContext.prefs and passes the data to
 * AttributionData.callback, while the request listeners log under the AppsFlyer tag.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private AppsFlyerListener listener;

    @Before
    public void startAsTheGameDoes() {
        // Each test runs init again, with the app context cleared and Unity's current context set
        // to the application.
        SdkContext.appContext = null;
        UnityPlayer.currentContext = app;
        SdkContext.init();
        // Collects each value the callback receives, so results.size counts deliveries.
        AttributionData.callback = results::add;
        listener = new AppsFlyerListener(app);
    }

    private static Map<String, Object> conversion(String campaign, boolean firstLaunch) {
        Map<String, Object> data = new HashMap<>();
        data.put("campaign", campaign);
        data.put("is_first_launch", firstLaunch);
        return data;
    }

    /**
     * Parses the saved entry again on every call, so each assertion sees the latest write.
     */
    private static JSONObject saved() throws Exception {
        return new JSONObject(SdkContext.prefs.getString("apps_flyer_data", null));
    }

    @Test
    public void conversionDataIsSavedWithTheDeviceIds() throws Exception {
        SdkContext.advertisingId = "ad-1";
        listener.onConversionDataSuccess(conversion("spring", false));
        assertEquals("spring", saved().getString("campaign"));
        // The saved entry merges the conversion fields with the advertising id as gaid and with
        // the AppsFlyer UID.
        assertEquals("ad-1", saved().getString("gaid"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), saved().getString("appsflyerUID"));
        assertEquals(1, results.size());
        assertEquals("spring", ((Map) results.get(0)).get("campaign"));

        // Later data does not replace the first saved, unless it is a first launch.
        listener.onConversionDataSuccess(conversion("summer", false));
        assertEquals("spring", saved().getString("campaign"));
        listener.onConversionDataSuccess(conversion("autumn", true));
        assertEquals("autumn", saved().getString("campaign"));
        // Three successes give two deliveries: spring and autumn, the two that were saved, while
        // summer was neither saved nor passed on.
        assertEquals(2, results.size());
    }

    @Test
    public void failureSavesTheIdsOnlyWhenNothingIsSaved() throws Exception {
        listener.onConversionDataFail("timeout");
        // With nothing saved, a failure writes an entry holding the UID but no campaign; once a
        // campaign is saved, a later failure leaves it in place.
        assertTrue(saved().has("appsflyerUID"));
        assertFalse(saved().has("campaign"));
        listener.onConversionDataSuccess(conversion("spring", true));
        listener.onConversionDataFail("timeout");
        assertEquals("spring", saved().getString("campaign"));

        new InitRequestListener().onError(41, "no key");
        new EventRequestListener("level_up").onSuccess();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyer");
        // The last two log lines under the tag come from the init error and then the event
        // success.
        assertEquals("AppsFlyer init failed. code = 41, message = no key", logs.get(logs.size() - 2).msg);
        assertEquals("Event level_up send successfully!", logs.get(logs.size() - 1).msg);
    }
}
