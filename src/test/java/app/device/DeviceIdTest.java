/*
 * Tests how DeviceIdUtils picks and reuses a device id, with the per-process cache emptied before
 * each test.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        DeviceIdUtils.cachedDeviceId = "";
    }

    @Test
    public void deviceIdIsPersistedAndReused() {
        // No ad id and no Android id here: a random id is made.
        String id = DeviceIdUtils.getDeviceId(app);
        // 36 uppercase hex digits and dashes, the length of a UUID string.
        assertTrue(id.matches("[0-9A-F-]{36}"));
        DeviceIdUtils.cachedDeviceId = "";
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With the cache cleared and an Android id now present, the earlier random id is still
        // returned, so it was kept somewhere other than the cache.
        assertEquals(id, DeviceIdUtils.getDeviceId(app));

        String md5 = DeviceIdUtils.getDeviceIdMd5(app);
        // 32 uppercase hex digits, and the same value on a second call.
        assertTrue(md5.matches("[0-9A-F]{32}"));
        assertEquals(md5, DeviceIdUtils.getDeviceIdMd5(app));
    }

    @Test
    public void androidIdComesBeforeARandomId() {
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdUtils.getDeviceId(app));
        // Each generateDeviceId call yields a new value.
        assertNotEquals(DeviceIdUtils.generateDeviceId(app), DeviceIdUtils.generateDeviceId(app));
    }
}
