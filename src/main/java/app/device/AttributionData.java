/*
 * Static store for attribution results: buildAttributionData merges AppsFlyer conversion fields
 * with advertising and AppsFlyer identifiers, and saveAttributionData keeps the map in memory,
 * writes it as JSON to SdkContext.prefs under "apps_flyer_data" and passes it to the registered
 * OnResultListener. SdkContext.prefs must be initialized before saving.
 */
package app.device;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import callback.OnResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AttributionData {
    public static String campaignId;

    public static boolean hasAttributed;

    /** Cached attribution data stored for callbacks. */
    public static Map attributionData;

    /** Listener invoked when attribution values are resolved. */
    public static OnResultListener callback;

    /**
     * Identifier entries are put after the conversion fields, so they override any conversion key
     * with the same name; a null or empty map yields only the four identifier entries.
     */
    public static HashMap buildAttributionData(Context context, Map conversionData) {
        HashMap<String, Object> data = new HashMap<>();
        if (conversionData != null && !conversionData.isEmpty()) {
            data.putAll(conversionData);
        }
        data.put("gaid", SdkContext.advertisingId);
        data.put("appsflyerUID", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        data.put("attributionId", AppsFlyerLib.getInstance().getAttributionId(context));
        data.put("outOfStore", AppsFlyerLib.getInstance().getOutOfStore(context));
        return data;
    }

    public static void saveAttributionData(HashMap data, boolean forceUpdate) {
        // Writes when forced or when nothing is stored yet, so without forceUpdate the first save
        // wins; apply persists asynchronously.
        if (forceUpdate || AppUtils.isEmpty(SdkContext.prefs.getString("apps_flyer_data", null))) {
            AttributionData.attributionData = data;
            JSONObject jsonObject = new JSONObject(data);
            SdkContext.prefs.edit().putString("apps_flyer_data", jsonObject.toString()).apply();
            OnResultListener cb = AttributionData.callback;
            if (cb != null) {
                // The callback runs on the calling thread with the same map just stored.
                cb.OnResult(AttributionData.attributionData);
            }
        }
    }
}
