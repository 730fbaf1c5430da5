/*
 * Static Android helpers that read string resources by name, gather package, build, status-bar and
 * telephony details into untyped maps, open a plain-text share chooser, switch the app locale and
 * set immersive system UI flags. collectDeviceInfo relies on getStringResource for its
 * resource-backed entries, and shareText uses isEmpty for its null-or-empty checks.
 * getStringResource, collectDeviceInfo and shareText catch exceptions and print them instead of
 * throwing, so callers get an empty string, a partial map or a silent no-op on failure.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import res.StringIds;

public abstract class AppUtils {
    /**
     * Looks the name up at runtime; getIdentifier returns 0 when no string resource matches, so a
     * missing name or any thrown exception yields "" rather than null.
     */
    public static String getStringResource(Context context, String name) {
        try {
            String packageName = context.getPackageName();
            int resId = context.getResources().getIdentifier(name, "string", packageName);
            if (resId > 0) {
                return context.getString(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a raw HashMap with fixed keys; if a step throws, the map keeps only the entries put
     * before the failure, e.g. just "identifier" when the package lookup fails.
     */
    public static HashMap collectDeviceInfo(Context context) {
        HashMap info = new HashMap();
        try {
            String packageName = context.getPackageName();
            // Put first so the map names the package even if the lookups below throw; it is
            // overwritten later with the PackageInfo value.
            info.put("identifier", packageName);
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo;
            ApplicationInfo appInfo;
            // API 33 added the flags-object overloads, and older versions use the int overloads.
            // GET_META_DATA is what appInfo.metaData below needs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pkgInfo = pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L));
                appInfo = pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                pkgInfo = pm.getPackageInfo(packageName, 0);
                appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }

            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("deviceModel", String.format("%s %s", Build.MANUFACTURER, Build.MODEL));
            info.put("identifier", pkgInfo.packageName);
            // versionCode is the int field, autoboxed to Integer in the map.
            info.put("versionCode", pkgInfo.versionCode);
            info.put("versionName", pkgInfo.versionName);
            // Each of these entries is "" when the named string resource does not exist.
            info.put("buildTime", AppUtils.getStringResource(context, "build_time"));
            info.put("appName", AppUtils.getStringResource(context, "app_name"));
            info.put("appAgent", AppUtils.getStringResource(context, "app_agent"));
            info.put("appSource", AppUtils.getStringResource(context, "app_source"));
            info.put("appsflyerKey", AppUtils.getStringResource(context, "appsflyer_key"));

            int statusHeight = 0;
            try {
                // Reads the platform's status_bar_height dimension from the "android" package; a
                // missing id or a failure leaves 0.
                int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (statusBarHeightId > 0) {
                    statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
                }
            } catch (Exception e) {
                // status bar height stays 0 when it cannot be read
            }
            info.put("statusBarHeight", statusHeight);
            // metaData is null when the manifest declares no meta-data, which throws and is caught
            // below; as this is the last put, every other entry is already present. getBoolean
            // gives false when the key is absent.
            info.put("debuggable", appInfo.metaData.getBoolean("game.debuggable"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A non-empty packageId aims the share at that one app and abandons it with a toast if the app
     * is not installed; an empty packageId lets any app that handles plain-text ACTION_SEND be
     * picked.
     */
    public static void shareText(final Activity context, final String packageId, final String appName, final String shareText) {
        try {
            if (!AppUtils.isEmpty(packageId)) {
                boolean found = false;
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        info = pm.getPackageInfo(packageId, PackageManager.PackageInfoFlags.of(0L));
                    } else {
                        info = pm.getPackageInfo(packageId, 0);
                    }
                    // getPackageInfo throws for an unknown package; the catch leaves found false,
                    // which leads to the toast.
                    found = info != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!found) {
                    // The appNotInstalled string is used as a format pattern that receives
                    // appName.
                    String msg = String.format(context.getString(StringIds.appNotInstalled), appName);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!AppUtils.isEmpty(packageId)) {
                intent.setPackage(packageId);
            }

            // When no activity can handle the intent, e.g. the target app is installed but accepts
            // no text/plain sends, nothing is started and no message is shown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(intent, appName);
                context.startActivity(chooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the process default locale and this Resources object's configuration to target;
     * other contexts keep their own configuration until they are recreated.
     */
    public static void setAppLocale(ContextWrapper cw, Locale target) {
        Resources res = cw.getResources();
        Configuration configuration = res.getConfiguration();
        // From API 24 locales are held as a list; here it holds only target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(target);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            Locale.setDefault(target);
            configuration.setLocale(target);
        }

        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * Hides the status and navigation bars and lays content out behind them; IMMERSIVE_STICKY lets
     * a swipe show the bars briefly before they hide again. The flags replace the current
     * visibility rather than being or-ed with it.
     */
    public static void hideSystemUi(Window window) {
        View decorView = window.getDecorView();
        int flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setSystemUiVisibility(flags);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * SysCountry and SysLanguage come from the system Resources configuration, while MCC and MNC
     * come from the given context's configuration.
     */
    public static HashMap collectSimInfo(Context context) {
        Configuration sysConfig = Resources.getSystem().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = sysConfig.getLocales().get(0);
        } else {
            locale = sysConfig.locale;
        }

        Configuration config = context.getResources().getConfiguration();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        HashMap info = new HashMap();

        // mcc and mnc are 0 when undefined, e.g. when no SIM is present.
        info.put("MCC", config.mcc);
        info.put("MNC", config.mnc);
        info.put("SysCountry", locale.getCountry());
        info.put("SysLanguage", locale.getLanguage());
        info.put("SysTimezone", TimeZone.getDefault().getID());
        // A null TelephonyManager gives "" for every SIM and network entry.
        info.put("SimCountry", tm == null ? "" : tm.getSimCountryIso());
        info.put("SimOperator", tm == null ? "" : tm.getSimOperator());

        String simOperatorName;
        if (tm == null) {
            simOperatorName = "";
        } else {
            simOperatorName = tm.getSimOperatorName();
        }

        try {
            // Operator names are form-encoded, e.g. "My Carrier" becomes "My+Carrier"; the
            // charset-less overload runs only in the catch that the checked exception requires.
            simOperatorName = URLEncoder.encode(simOperatorName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            simOperatorName = URLEncoder.encode(simOperatorName);
        }
        info.put("SimOperatorName", simOperatorName);

        info.put("NetworkOperator", tm == null ? "" : tm.getNetworkOperator());

        String netOperatorName;
        if (tm == null) {
            netOperatorName = "";
        } else {
            netOperatorName = tm.getNetworkOperatorName();
        }

        try {
            netOperatorName = URLEncoder.encode(netOperatorName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            netOperatorName = URLEncoder.encode(netOperatorName);
        }
        info.put("NetworkOperatorName", netOperatorName);

        return info;
    }

    /**
     * Height in pixels as reported by this context's display metrics.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
