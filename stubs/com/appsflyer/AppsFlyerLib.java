package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the attribution SDK (an ad-attribution service, not served here), with the members
 * that the project calls. There is no attribution service behind it: the device's uid is made once
 * and kept in the app's preferences, and no attribution id or out-of-store source is known.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public String getAttributionId(Context context) {
        return null;
    }

    public String getOutOfStore(Context context) {
        return null;
    }
}
