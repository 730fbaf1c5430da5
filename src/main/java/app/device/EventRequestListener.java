/*
 * Logs the outcome of sending one AppsFlyer in-app event, tagging success and error messages with
 * the event name given at construction; error logs add the SDK's code and message.
 */
package app.device;

import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

public final class EventRequestListener implements AppsFlyerRequestListener {

    public final String eventName;

    public EventRequestListener(final String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void onSuccess() {
        Log.i("AppsFlyer", "Event " + eventName + " send successfully!");
    }

    @Override
    public void onError(int code, String message) {
        Log.e("AppsFlyer", "Event " + eventName + " send failed. code = " + code + ", message = " + message);
    }
}
