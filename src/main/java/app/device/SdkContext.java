package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Central holder of SDK-wide resources such as the application {@link Context}
 * and {@link SharedPreferences} instance.
 */
public abstract class SdkContext {

    /**
     * Shared counter whose increments are atomic across threads without extra locking.
     */
    public static final AtomicInteger requestCounter = new AtomicInteger();

    /** Application SharedPreferences handle initialized lazily. */
    public static SharedPreferences prefs;

    /**
     * Returns the long-lived application context backing the preferences.
     * Callers must ensure {@link #init()} has been invoked at least once.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Context appContext;
    public static String advertisingId;
    public static String appVersion;

    /** Lazily obtains the application context from Unity to initialize prefs. */
    public static void init() {
        // Only the first call that sees a non-null Unity context takes effect, and later calls
        // keep the existing appContext and prefs. Until then, both stay null.
        Context base = UnityPlayer.currentContext;
        if (base != null && appContext == null) {
            Context applicationContext = base.getApplicationContext();
            appContext = applicationContext;
            prefs = applicationContext.getSharedPreferences(applicationContext.getPackageName(), Context.MODE_PRIVATE);
        }
    }
}
