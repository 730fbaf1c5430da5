/*
 * Produces device identifiers: getDeviceId caches and persists one taken from the advertising ID,
 * else ANDROID_ID, else a random UUID, while getDeviceIdMd5 persists a 32-character uppercase hex
 * MD5. Both store their values in the package-named SharedPreferences. The MD5 is taken of a fresh
 * random UUID, not of the persisted identifier, so it stays the same only because it is stored on
 * the first call.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public abstract class DeviceIdUtils {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;
    public static String cachedDeviceId = "";

    /**
     * Hashes a new generateDeviceId value and writes each byte as two hex digits; MD5's 16 bytes
     * give exactly 32 characters, so the padding or truncation to 32 matters only for the
     * raw-bytes fallback.
     */
    public static String getMd5DeviceId(Context context) {
        final String deviceId = generateDeviceId(context);
        byte[] md5Bytes = null;
        try {
            md5Bytes = MessageDigest.getInstance("MD5").digest(deviceId.getBytes(utf8Charset));
        } catch (Exception e) {
        }

        if (md5Bytes == null) {
            md5Bytes = deviceId.getBytes(utf8Charset);
        }

        StringBuilder builder = new StringBuilder();
        for (byte md5Byte : md5Bytes) {
            // & 255 maps the signed byte to 0-255, so -1 prints as "ff".
            builder.append(String.format("%02x", md5Byte & 255));
        }

        StringBuilder md5DeviceId = new StringBuilder(builder.toString());
        int md5Length = 32;
        if (md5DeviceId.length() < md5Length) {
            while (md5DeviceId.length() < md5Length) {
                md5DeviceId.insert(0, "0");
            }
        } else if (md5DeviceId.length() > md5Length) {
            md5DeviceId = new StringBuilder(md5DeviceId.substring(0, md5Length));
        }

        return md5DeviceId.toString().toUpperCase(Locale.US);
    }

    /**
     * Returns a new random UUID on each call, uppercased: 36 characters with hyphens.
     */
    public static String generateDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = UUID.randomUUID().toString();
            if (deviceId.isEmpty()) {
                deviceId = UUID.nameUUIDFromBytes((context.getPackageName() + "_" + Math.random() * Math.random()).getBytes(utf8Charset)).toString();
            }
        } catch (Exception e) {
        }

        if (AppUtils.isEmpty(deviceId)) {
            deviceId = getMd5DeviceId(context);
        }

        deviceId = deviceId.toUpperCase(Locale.US);
        return deviceId;
    }

    /** Returns and persists a stable device identifier. */
    public static String getDeviceId(Context context) {
        final String DEVICE_ID_KEY = "game_device_id";

        // The static cache means preferences are read only until a non-empty id is cached in this
        // process.
        if (AppUtils.isEmpty(cachedDeviceId)) {
            final Context appContext = context.getApplicationContext();
            final SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
            String deviceId = prefs.getString(DEVICE_ID_KEY, null);
            if (AppUtils.isEmpty(deviceId)) {
                String advertId = null;
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread;
                    // catching Throwable lets any failure, including absent Play services classes,
                    // fall through to ANDROID_ID.
                    advertId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                } catch (Throwable e) {
                    Log.e("TAG", "Get advertisingId failed:" + e.getMessage());
                }

                if (TextUtils.isEmpty(advertId)) {
                    try {
                        advertId = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        Log.e("TAG", "Get androidId failed:" + e.getMessage());
                    }
                }

                if (AppUtils.isEmpty(advertId)) {
                    advertId = generateDeviceId(appContext);
                }

                deviceId = advertId;
                // Stored once; later runs read it back, so the source chosen on the first run is
                // kept even if an advertising ID becomes available later.
                prefs.edit().putString(DEVICE_ID_KEY, advertId).apply();
            }
            cachedDeviceId = deviceId;
            System.out.println("Device unique identifier: " + cachedDeviceId);
        }
        return cachedDeviceId;
    }

    /** Returns a cached MD5 of the persisted device identifier. */
    public static String getDeviceIdMd5(Context context) {
        // Uses its own key, separate from getDeviceId's; the first call hashes a fresh random id
        // and stores it, and later calls return the stored value.
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        final String key = "game_device_id_md5";
        String value = prefs.getString(key, null);
        if (AppUtils.isEmpty(value)) {
            value = getMd5DeviceId(context);
            prefs.edit().putString(key, value).apply();
        }
        System.out.println("Device unique identifier md5: " + value);
        return value;
    }
}
