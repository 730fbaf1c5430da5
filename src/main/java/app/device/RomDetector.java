/*
 * Decides whether the device runs one of several vendor ROMs by first comparing Build.MANUFACTURER
 * case-insensitively and, when that fails, looking for vendor-specific system properties. Every
 * property probe goes through android.os.SystemProperties reached by reflection, and any failure
 * there counts as the property being absent. The checks keep no state, so they can be called in
 * any order.
 */
package app.device;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Detects vendor ROM customizations using known build markers.
 */
public abstract class RomDetector {

    public static boolean isHuawei() {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return hasSystemProperty("ro.build.version.emui", "ro.build.hw_emui_api_level", "ro.build.version.emui");
    }

    /**
     * Returns true as soon as one key reads back non-empty, so later keys are not queried; an
     * empty argument list gives false.
     */
    public static boolean hasSystemProperty(String... properties) {
        if (properties.length == 0) {
            return false;
        } else {
            for (String key : properties) {
                String value = null;
                try {
                    @SuppressLint("PrivateApi") Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
                    Method method = SystemPropertiesClass.getMethod("get", String.class, String.class);
                    // SystemProperties.get is static, so the receiver passed here is ignored; any
                    // reflection or invocation error is swallowed and leaves value null, which is
                    // treated as an unset property.
                    Object object = method.invoke(SystemPropertiesClass, key, null);
                    if (object != null) {
                        value = object.toString();
                    }
                } catch (Exception ignored) {
                }
                if (!AppUtils.isEmpty(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isXiaomi() {
        final String MANUFACTURER = Build.MANUFACTURER;
        if ("Xiaomi".equalsIgnoreCase(MANUFACTURER)) {
            return true;
        }
        if ("Redmi".equalsIgnoreCase(MANUFACTURER)) {
            return true;
        }
        // Reads the main version property directly; if that is empty, the call at the end queries
        // it again together with two more keys.
        String value = null;
        try {
            @SuppressLint("PrivateApi") Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = SystemPropertiesClass.getMethod("get", String.class, String.class);
            Object object = method.invoke(SystemPropertiesClass, "ro.build.version.miui", null);
            if (object != null) {
                value = object.toString();
            }
        } catch (Exception ignored) {
        }
        if (!AppUtils.isEmpty(value)) {
            return true;
        }
        return hasSystemProperty("ro.build.version.miui", "ro.miui.ui.version.code", "ro.miui.ui.version.name");
    }

    public static boolean isMeizu() {
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return hasSystemProperty("ro.meizu.product.model");
    }

    public static boolean isVivo() {
        if ("VIVO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return hasSystemProperty("ro.vivo.os.version");
    }
}
