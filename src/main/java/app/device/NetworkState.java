/*
 * Wraps the system ConnectivityManager to inspect the active network. The constructor takes the
 * app context from SdkContext, so SdkContext must already hold it. It then runs checkNetworkType
 * and isNetworkAvailable once and discards the availability result. On API 23 and up, both methods
 * first look at the active Network's capabilities.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class NetworkState {
    public final ConnectivityManager connectivityManager;

    public NetworkState() {
        Context context = SdkContext.getAppContext();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.checkNetworkType();

        isNetworkAvailable();
    }

    public final void checkNetworkType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns early if there is no active network or no capabilities, or if the transport
            // is VPN, Wi-Fi or Wi-Fi Aware. Only other transports, such as cellular, go on to the
            // NetworkInfo check below.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {// VPN传输
                return;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                return;
            }
        }
        // Reached for every network below API 23, and on 23 and up only for transports that are
        // not VPN or Wi-Fi. A disconnected or Wi-Fi network ends the method here.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return;
        }
        // Listed cellular subtypes just break. Any other subtype reaches the default branch, which
        // compares the subtype name with three 3G names.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE://13 , 4G
            case TelephonyManager.NETWORK_TYPE_GPRS://1 , 2G
            case TelephonyManager.NETWORK_TYPE_EDGE://2 , 2G
            case TelephonyManager.NETWORK_TYPE_UMTS://3 , 3G
            case TelephonyManager.NETWORK_TYPE_CDMA://4 , 2G
            case TelephonyManager.NETWORK_TYPE_EVDO_0://5 , 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A://6 , 3G
            case TelephonyManager.NETWORK_TYPE_1xRTT://7 , 2G
            case TelephonyManager.NETWORK_TYPE_HSDPA://8 , 3G
            case TelephonyManager.NETWORK_TYPE_HSUPA://9 , 3G
            case TelephonyManager.NETWORK_TYPE_HSPA://10 , 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD://14 , 3G
            case TelephonyManager.NETWORK_TYPE_HSPAP://15, 3G
            case TelephonyManager.NETWORK_TYPE_IDEN://11 , 2G
            case TelephonyManager.NETWORK_TYPE_EVDO_B://12 , 3G
            case TelephonyManager.NETWORK_TYPE_GSM://16 , 2G
            case TelephonyManager.NETWORK_TYPE_IWLAN://18
            case 19:// LTE_CA
            case TelephonyManager.NETWORK_TYPE_NR://20 , 5G
                break;
            default:
                // 3G 名称判断，结果未使用
                String subtypeName = networkInfo.getSubtypeName();
                if (!"TD-SCDMA".equalsIgnoreCase(subtypeName)
                        && !"WCDMA".equalsIgnoreCase(subtypeName)) {
                    "CDMA2000".equalsIgnoreCase(subtypeName);
                }
                break;
        }
    }

    /**
     * On API 23 and up, the network counts as available only when the system has validated it; for
     * example, a connected Wi-Fi that is not yet validated gives false. Older versions require the
     * active NetworkInfo to be both connected and available.
     */
    public final boolean isNetworkAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return info.isConnected() && info.isAvailable();
        }
    }


}
