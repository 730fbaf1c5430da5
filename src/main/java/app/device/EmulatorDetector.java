/*
 * Decides whether the app is running on an emulator by trying a fixed sequence of checks and
 * returning true at the first one that matches, and false only when none match. The checks start
 * with a system property and build strings, then read /proc/cpuinfo through ShellRunner, then
 * query sensors, telephony and the package manager through the passed Context. Nothing is kept
 * between calls, so each call repeats every check it reaches.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 模拟器检测
 */
public abstract class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        {
            // Reads the ro.kernel.qemu system property by reflection on the hidden
            // SystemProperties class. Any reflection failure is swallowed and leaves qemu null,
            // which then fails the equals test below.
            String qemu = null;
            try {
                Class<?> pClass = Class.forName("android.os.SystemProperties");
                Method method = pClass.getMethod("get", new Class[]{String.class});
                Object invoke = method.invoke(pClass, new Object[]{"ro.kernel.qemu"});
                qemu = invoke == null ? "" : invoke.toString();
            } catch (Exception e) {
            }
            if ("1".equals(qemu)) {
                return true;
            }
        }
        {
            // Starts from false so each build-string test can be chained with ||, and the first
            // true skips the rest. FINGERPRINT is lowercased for the contains tests, but the
            // startsWith test and the MODEL, MANUFACTURER, DEVICE and PRODUCT tests are
            // case-sensitive.
            boolean flag = false
                    || Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase().contains("vbox")
                    || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                    || Build.FINGERPRINT.toLowerCase().contains("android_x86")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("unknown")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.DEVICE.contains("generic")
                    || Build.PRODUCT.contains("google_sdk");
            if (flag) {
                return true;
            }
        }

        {// x86 架构
            // Matches only the exact ABI string x86 in the list; an entry such as x86_64 does not
            // match, because contains compares whole elements.
            if (Arrays.asList(Build.SUPPORTED_ABIS).contains("x86")) {
                return true;
            }
        }

        {// 处理器的厂商
            // Does a lowercase substring match on the whole cpuinfo text, and the isEmpty guard
            // skips empty output.
            String cpuInfo = ShellRunner.run("cat /proc/cpuinfo").text;
            boolean flag = false || (!AppUtils.isEmpty(cpuInfo) && (cpuInfo.contains("intel") || cpuInfo.contains("amd")));
            if (flag) {
                return true;
            }
        }

        {
            String qemu = null;
            try {
                Class<?> pClass = Class.forName("android.os.SystemProperties");
                Method method = pClass.getMethod("get", new Class[]{String.class});
                Object invoke = method.invoke(pClass, new Object[]{"ro.kernel.qemu"});
                qemu = invoke != null ? invoke.toString() : "";
            } catch (Exception e) {
            }
            if ("1".equals(qemu)) {
                return true;
            }
        }

        {// 光线传感器，模拟器缺失
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A null SensorManager is not counted as a sign; only a present manager with no
            // default light sensor is.
            boolean flag = manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
            if (flag) {
                return true;
            }
        }

        // 运营商
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Compares the SIM operator name with android, ignoring case.
            boolean flag = manager != null && "android".equalsIgnoreCase(manager.getSimOperatorName());
            if (flag) {
                return true;
            }
        }

        {
            // Treats a device that lacks the Bluetooth system feature as an emulator.
            boolean flag = false
                    || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
            if (flag) {
                return true;
            }
        }

        // Reached only when every check above came back negative.
        return false;
    }
}
