/*
 * Logs whether AppsFlyer initialization succeeded or failed, with the error code and message on
 * failure; it does nothing else.
 */
package app.device;

import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

public final class InitRequestListener implements AppsFlyerRequestListener {

    @Override
    public void onSuccess() {
        Log.i("AppsFlyer", "AppsFlyer init successfully.");
    }

    @Override
    public void onError(int code, String message) {
        Log.e("AppsFlyer", "AppsFlyer init failed. code = " + code + ", message = " + message);
    }
}
