/*
 * Checks the device-environment probes under Robolectric. These are a shell runner's exit code and
 * joined output, clone detection from the files path, emulator detection, and ROM vendor checks by
 * manufacturer. Emulator detection draws on build fields, sensors, SIM operator, Bluetooth and the
 * host's processor. playAPhone sets a phone-like baseline, and each emulator case resets to it and
 * then changes one signal, so each assertion shows that single signal is enough. Build values are
 * set through ShadowBuild, and sensors, telephony and package features through the application's
 * shadows.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The test starts real shell processes, so the timeout bounds a process that never exits.
     */
    @Test(timeout = 20000)
    public void shellRunnerGivesTheExitCodeAndJoinedOutput() {
        IntStringPair result = ShellRunner.run("echo one; echo two; false");
        // The script ends with "false", so the code is the exit status of the last command. The
        // two echoed lines come back with their line breaks dropped, "one" and "two" giving
        // "onetwo".
        assertEquals(1, result.code);
        assertEquals("onetwo", result.text);
        assertEquals(0, ShellRunner.run("true").code);
        // More output than a pipe holds.
        assertEquals(200000, ShellRunner.run("head -c 200000 /dev/zero | tr '\\0' x").text.length());
    }

    @Test
    public void cloneIsFoundInTheFilesPath() {
        Context clone = new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                // A files path under another package's data folder, with this game's package
                // nested below it, is enough for the detector to report a clone.
                return new File("/data/data/com.lbe.parallel/parallel_intl/0/com.game.unity/files");
            }
        };
        assertTrue(CloneDetector.isRunningInClone(clone));
        // A process that cannot hold the package's single-instance socket counts as a clone too;
        // Robolectric binds no local sockets, so here that is every process.
        assertTrue(CloneDetector.isRunningInClone(app));
    }

    /** A phone: a real build, a light sensor, a SIM operator and Bluetooth. */
    private void playAPhone() {
        // Every build field, the ABI list, a light sensor, a SIM operator and Bluetooth are set to
        // phone values. Each later step changes one of them, so a true result can only come from
        // that change.
        ShadowBuild.setFingerprint("acme/phone/phone:14/AP1A/1:user/release-keys");
        ShadowBuild.setModel("Phone 9");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setDevice("phone");
        ShadowBuild.setProduct("phone");
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Acme Mobile");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
    }

    @Test
    public void emulatorSignals() {
        playAPhone();
        // This machine's own processor is one of the signals read.
        String cpu = ShellRunner.run("cat /proc/cpuinfo").text;
        boolean pcProcessor = cpu.contains("intel") || cpu.contains("amd");
        assertEquals(pcProcessor, EmulatorDetector.isEmulator(app));

        // A SIM operator named "Android" alone is enough for the detector to report an emulator.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Android");
        assertTrue(EmulatorDetector.isEmulator(app));
        playAPhone();
        // playAPhone has just restored every signal, so Bluetooth missing as a system feature is
        // the only change.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        assertTrue(EmulatorDetector.isEmulator(app));
        playAPhone();
        // A generic sdk fingerprint on an otherwise phone-like device is enough.
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:14/user/release-keys");
        assertTrue(EmulatorDetector.isEmulator(app));
        playAPhone();
        // An x86-only ABI list is enough, even with the phone's fingerprint and model.
        ShadowBuild.setSupportedAbis(new String[] {"x86"});
        assertTrue(EmulatorDetector.isEmulator(app));
    }

    @Test
    public void romsAreKnownByManufacturer() {
        // "Redmi" counts as Xiaomi, and "HUAWEI" in capitals as Huawei, so matching covers more
        // than one exact spelling.
        ShadowBuild.setManufacturer("Redmi");
        assertTrue(RomDetector.isXiaomi());
        ShadowBuild.setManufacturer("HUAWEI");
        assertTrue(RomDetector.isHuawei());
        // The checks exclude one another: once the manufacturer is HUAWEI, the Xiaomi check is
        // false again.
        assertFalse(RomDetector.isXiaomi());
        ShadowBuild.setManufacturer("vivo");
        assertTrue(RomDetector.isVivo());
        ShadowBuild.setManufacturer("Meizu");
        assertTrue(RomDetector.isMeizu());
        assertFalse(RomDetector.isVivo());
        // hasSystemProperty stays false while the manufacturer is Meizu, so it is not derived from
        // the manufacturer.
        assertFalse(RomDetector.hasSystemProperty());
    }
}
