/*
 * Receives AppsFlyer conversion callbacks and hands them to AttributionData, which merges the
 * conversion map with device identifiers, persists the result and notifies a registered callback.
 * Conversion data is stored on a first launch or whenever nothing has been attributed yet; a
 * conversion failure stores the identifiers alone under the same not-attributed condition.
 * App-open and attribution-failure callbacks are only logged.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerListener implements AppsFlyerConversionListener {

    public final Context context;

    public AppsFlyerListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConversionDataSuccess(Map map) {
        Log.i("AppsFlyer", "Conversion attribute: " + map);
        Object isFirstLaunch = map != null ? map.get("is_first_launch") : null;
        // Identity check: only the Boolean.TRUE instance counts, so a null map, a missing key or
        // the string "true" gives false.
        boolean firstLaunch = isFirstLaunch == Boolean.TRUE;
        if (firstLaunch || !AttributionData.hasAttributed) {
            HashMap data = AttributionData.buildAttributionData(context, map);
            // firstLaunch is passed as forceUpdate, so a first launch overwrites whatever is
            // stored.
            AttributionData.saveAttributionData(data, firstLaunch);
        }
    }

    @Override
    public void onConversionDataFail(String err) {
        Log.e("AppsFlyer", "Conversion failed: " + err);
        if (!AttributionData.hasAttributed) {
            HashMap data = AttributionData.buildAttributionData(context, null);
            // forceUpdate is false, so this writes only when nothing has been persisted yet.
            AttributionData.saveAttributionData(data, false);
        }
    }

    @Override
    public void onAppOpenAttribution(Map map) {
        Log.i("AppsFlyer", "AppOpen attribute: " + map);
    }

    @Override
    public void onAttributionFailure(String message) {
        Log.e("AppsFlyer", "Attribution failure: " + message);
    }
}
