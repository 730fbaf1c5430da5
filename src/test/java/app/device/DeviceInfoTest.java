/*
 * Robolectric tests of the device and app helpers: the info maps, string lookup, sharing and
 * locale in AppUtils, plus FilePaths, ProcessUtils and NetworkState. Each test reads values from
 * the test application, or from shadows it sets up, and compares them with what the helpers
 * return.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoDescribesTheAppAndDevice() {
        HashMap info = AppUtils.collectDeviceInfo(app);
        // The expected values are those of the test application: its package, version code 1 and
        // name "1.0", label "Game", an empty AppsFlyer key and a build that is not debuggable.
        assertEquals("com.game.unity", info.get("identifier"));
        assertEquals(1, info.get("versionCode"));
        assertEquals("1.0", info.get("versionName"));
        assertEquals("Game", info.get("appName"));
        assertEquals("", info.get("appsflyerKey"));
        assertEquals(Boolean.FALSE, info.get("debuggable"));

        assertEquals("Game", AppUtils.getStringResource(app, "app_name"));
        // A name with no string resource gives an empty string rather than an error.
        assertEquals("", AppUtils.getStringResource(app, "no_such_string"));
        // Relative names resolve under the app's external files folder.
        assertEquals(new File(app.getExternalFilesDir(""), "save.dat").getAbsolutePath(), FilePaths.getFilePath(app, "save.dat"));
        assertEquals(app.getPackageName(), ProcessUtils.currentProcessName(app));
    }

    @Test
    public void simInfoEncodesOperatorNamesAndGivesTheTimeZone() {
        // Sets the default time zone that SysTimezone is expected to report.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("T Mobile");
        shadowOf(telephony).setNetworkOperatorName("Tele&Co");
        HashMap info = AppUtils.collectSimInfo(app);
        // Operator names come back URL-encoded: the space in "T Mobile" becomes "+", and the "&"
        // in "Tele&Co" becomes "%26".
        assertEquals("T+Mobile", info.get("SimOperatorName"));
        assertEquals("Tele%26Co", info.get("NetworkOperatorName"));
        assertEquals("Asia/Tokyo", info.get("SysTimezone"));
        assertEquals(Locale.getDefault().getLanguage(), info.get("SysLanguage"));
    }

    @Test
    public void shareTextNeedsItsTargetInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.shareText(activity, "com.chat.app", "Chat", "Play with me");
        // With no app of that package to resolve, shareText shows a toast naming the target and
        // starts nothing.
        assertEquals("Chat is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.chat.app";
        sharer.activityInfo.name = "com.chat.app.Share";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an app that answers plain-text ACTION_SEND, so that with a null package
        // shareText opens a chooser wrapping that send intent and its text.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, sharer);
        AppUtils.shareText(activity, null, "Share", "Play with me");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play with me", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void localeChangesTheAppAndTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.setAppLocale(activity, Locale.FRANCE);
        assertEquals(Locale.FRANCE, activity.getResources().getConfiguration().getLocales().get(0));
        // setAppLocale changes both the activity's configuration and the JVM-wide default locale.
        assertEquals(Locale.FRANCE, Locale.getDefault());
    }

    @Test
    public void networkIsAvailableOnlyWhenValidated() {
        SdkContext.appContext = app;
        NetworkState state = new NetworkState();
        ConnectivityManager connectivity = state.connectivityManager;
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Capabilities without NET_CAPABILITY_VALIDATED count as unavailable. Adding it makes the
        // network available, until the default network is marked inactive.
        assertEquals(false, state.isNetworkAvailable());
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertTrue(state.isNetworkAvailable());
        shadowOf(connectivity).setDefaultNetworkActive(false);
        assertEquals(false, state.isNetworkAvailable());
    }
}
