/*
 * Tests the install-referrer flow. A fake Play Store package and its bound referrer service answer
 * with a query string. ReferrerManager stores it as JSON in SdkContext.prefs and saves utm_content
 * as the invite code for invite referrers. The callback gets the parsed map only when the stored
 * referrer changes. startAsTheGameDoes resets SdkContext and the static retry counter before each
 * test. connect drains the main looper, the scheduled executor and the looper again, so binding,
 * fetch and callback have all run before the assertions.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every value handed to the referrer callback, in order; its size counts how many times the
     * callback ran.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * The query string the fake service returns; changing it between connects makes the store
     * report a new referrer.
     */
    private String referrer;

    @Before
    public void startAsTheGameDoes() {
        // appContext is cleared and UnityPlayer.currentContext set before init, the order a game
        // start gives, so init sets up from this test's application.
        SdkContext.appContext = null;
        UnityPlayer.currentContext = app;
        SdkContext.init();
        // retryCount is static, so a count left by an earlier test would cap the retries here.
        ReferrerManager.retryCount = 0;
    }

    /** Plays the Play Store: its package, and its referrer service answering {@link #referrer}. */
    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        ServiceInfo service = new ServiceInfo();
        service.packageName = store.packageName;
        service.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        store.services = new ServiceInfo[] {service};
        shadowOf(app.getPackageManager()).installPackage(store);
        // Binding to the store's referrer service component yields this stub, so the manager's
        // requests reach it as they would reach the store.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(store.packageName, service.name),
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        // Every request gets the current referrer under install_referrer, whatever
                        // the request bundle holds.
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", referrer);
                        return answer;
                    }
                });
    }

    /** Starts the connection as the game does and waits for the fetch it leads to. */
    private void connect() throws Exception {
        // results::add is the callback, so each referrer the manager reports lands in results.
        ReferrerManager.startReferrerConnection(app, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The empty task is submitted and waited on so that work queued before it on the scheduled
        // executor has had its turn. The following idle then runs what that work posted back to
        // the main thread.
        ThreadPools.scheduledExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerIsStoredWithItsInviteCode() throws Exception {
        installPlayStore();
        referrer = "utm_source=friend&utm_medium=invite&utm_content=X1Y2";
        connect();
        // Each query parameter becomes a JSON key, in the order it appears in the referrer.
        assertEquals("{\"utm_source\":\"friend\",\"utm_medium\":\"invite\",\"utm_content\":\"X1Y2\"}",
                SdkContext.prefs.getString("install_referrer_data", null));
        // utm_medium=invite marks this referrer as an invite, so its utm_content, X1Y2, is kept as
        // the invite code.
        assertEquals("X1Y2", SdkContext.prefs.getString("invite_code", null));
        assertEquals(1, results.size());
        assertEquals("X1Y2", ((Map) results.get(0)).get("utm_content"));

        // Within 24 hours nothing is asked again.
        referrer = "utm_medium=cpc";
        connect();
        assertEquals(1, results.size());
        // The stored data still holds the first referrer's X1Y2, since no fetch replaced it with
        // utm_medium=cpc.
        assertTrue(SdkContext.prefs.getString("install_referrer_data", "").contains("X1Y2"));
    }

    @Test
    public void callbackOnlyForAChangedReferrerAndInviteOnlyForInvites() throws Exception {
        installPlayStore();
        referrer = "utm_medium=cpc&utm_campaign=spring&utm_content=AD7";
        connect();
        // Setting install_referrer_time to 0 makes the last fetch look older than 24 hours, so the
        // next connect fetches again. The referrer is unchanged, so the callback does not run a
        // second time.
        SdkContext.prefs.edit().putLong("install_referrer_time", 0).apply();
        connect();
        assertEquals(1, results.size());
        // utm_medium=cpc is no invite, so no invite code is saved, even though utm_content is
        // present.
        assertNull(SdkContext.prefs.getString("invite_code", null));

        // utm_campaign=invite_friends also counts as an invite. The referrer differs from the
        // stored one, so the callback runs again and Z9 becomes the invite code.
        referrer = "utm_campaign=invite_friends&utm_content=Z9";
        SdkContext.prefs.edit().putLong("install_referrer_time", 0).apply();
        connect();
        assertEquals(2, results.size());
        assertEquals("Z9", SdkContext.prefs.getString("invite_code", null));
    }

    @Test
    public void withoutThePlayStoreItLogsAndStoresNothing() throws Exception {
        // No store package is installed here, so there is nothing to bind to.
        connect();
        assertFalse(SdkContext.prefs.contains("install_referrer_data"));
        assertTrue(results.isEmpty());
        // The failure is only logged, under the InstallReferrer tag, as that tag's first entry.
        assertEquals("Install Referrer API not supported by the installed Play Store app.",
                ShadowLog.getLogsForTag("InstallReferrer").get(0).msg);
    }

    @Test
    public void retriesBackOffAndStopAfterThree() {
        // Five calls are made, but only three retries are counted; the last two are ignored.
        for (int i = 0; i < 5; i++) {
            ReferrerManager.scheduleRetry(app);
        }
        assertEquals(3, ReferrerManager.retryCount);
        // After 7 seconds two of the three retries have logged, the third within the next 2
        // seconds, and none more after a further minute. So the retry delays differ, and the two
        // ignored calls scheduled nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, ShadowLog.getLogsForTag("InstallReferrer").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, ShadowLog.getLogsForTag("InstallReferrer").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(3, ShadowLog.getLogsForTag("InstallReferrer").size());
    }
}
