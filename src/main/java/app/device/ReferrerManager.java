/*
 * Runs the install-referrer flow through static shared state. startReferrerConnection builds the
 * client and connects with a ReferrerStateListener. The listener either runs FetchReferrerTask or
 * calls scheduleRetry, and a successful fetch ends in storeReferrer. Results go to
 * SdkContext.prefs, where install_referrer_time limits new attempts to one per 24 hours.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import callback.OnResultListener;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 安装侦测
 */
public abstract class ReferrerManager {

    // 调度重试

    public static void scheduleRetry(Context context) {
        // Allows at most three retries, since no shown code resets retryCount. The old client is
        // closed before a new StartConnectionTask is scheduled.
        if (retryCount < 3) {
            retryCount++;
            if (referrerClient != null) {
                referrerClient.endConnection();
            }
            // The delay doubles on each retry: counts 1, 2 and 3 give 2, 4 and 8 seconds. The cap
            // at 6 (64 seconds) is never reached while the limit is 3.
            long reconnectTime = (long) Math.pow(2.0, Math.min(retryCount, 6));
            ThreadPools.mainThreadExecutor.mainHandler.postDelayed(new StartConnectionTask(context), TimeUnit.SECONDS.toMillis(reconnectTime));
        }
    }

    // 初始化连接

    public static void startReferrerConnection(Context context, OnResultListener callback) {
        // A missing time defaults to 0, so the first run always proceeds. Only storeReferrer
        // writes this time, so failed connections do not start the 24-hour wait.
        long referrerCheckTime = SdkContext.prefs.getLong("install_referrer_time", 0);
        if (System.currentTimeMillis() - referrerCheckTime < TimeUnit.DAYS.toMillis(1)) {// 上次检测后未过24小时
            return;
        }
        // The callback is stored before connecting, so a later storeReferrer reached through
        // retries still uses it.
        ReferrerManager.callback = callback;
        try {
            referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
            referrerClient.startConnection(new ReferrerStateListener(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the referrer query string into an ordered map, records an invite code, saves the
     * results and notifies the callback.
     */
    public static void storeReferrer(ReferrerDetails response) {
        String referrerStr = response.getInstallReferrer();
        Map<String, String> referrerMap;
        if (!AppUtils.isEmpty(referrerStr)) {
            referrerMap = new LinkedHashMap<>();
            // Example: utm_medium=invite&utm_content=AB gives {utm_medium: invite, utm_content:
            // AB}. A pair without = maps to an empty string. In a=b=c only b is kept, values are
            // not URL-decoded, and a repeated key keeps its last value.
            String[] params = referrerStr.split("&");
            for (String param : params) {
                String[] kv = param.split("=");
                referrerMap.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        } else {
            referrerMap = Collections.emptyMap();
        }

        String medium = referrerMap.get("utm_medium");
        String campaign = referrerMap.get("utm_campaign");
        String content = referrerMap.get("utm_content");
        // An invite code is saved only when medium or campaign contains invite and utm_content is
        // not empty; with the example above, AB is stored under invite_code.
        boolean hasInviteCode = false
                || (medium != null && medium.contains("invite"))
                || (campaign != null && campaign.contains("invite"));
        if (hasInviteCode && !AppUtils.isEmpty(content)) {
            SdkContext.prefs.edit().putString("invite_code", content).apply();
        }

        String referrerMapStr = new JSONObject(referrerMap).toString();
        // The previous raw referrer is read before it is overwritten, so the callback fires only
        // when the value changed. The first store compares against null.
        String originalReferrer = SdkContext.prefs.getString("install_referrer_original", null);
        SdkContext.prefs.edit().putString("install_referrer_data", referrerMapStr)
                .putString("install_referrer_original", referrerStr)
                .putLong("install_referrer_time", System.currentTimeMillis())
                .apply();

        Log.i("InstallReferrer", "The installReferrer is " + referrerMapStr);

        if (callback != null && !TextUtils.equals(referrerStr, originalReferrer)) {
            callback.OnResult(referrerMap);
        }
    }


    public static int retryCount;

    public static InstallReferrerClient referrerClient;

    public static Map referrerMap;

    public static OnResultListener callback;
}
