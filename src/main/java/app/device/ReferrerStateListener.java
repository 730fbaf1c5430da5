package app.device;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * 连接
 */
public final class ReferrerStateListener implements InstallReferrerStateListener {

    public final Context context;

    public ReferrerStateListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        String tip;
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK: {
                try {
                    // Reads the shared static client, which is the one built by the latest
                    // startReferrerConnection or StartConnectionTask.
                    if (ReferrerManager.referrerClient.isReady()) {
                        ThreadPools.scheduledExecutor.execute(new FetchReferrerTask());
                    } else {
                        ReferrerManager.scheduleRetry(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReferrerManager.scheduleRetry(context);
                }
                return;
            }
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                tip = "Install Referrer API not supported by the installed Play Store app.";
                break;
            // Logs at info level and returns at once, skipping the error log at the end.
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                tip = "Could not initiate connection to the Install Referrer service.";
                Log.i("InstallReferrer", tip);
                return;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                tip = "General errors caused by incorrect usage";
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                tip = "Play Store service is not connected now - potentially transient state.";
                break;
            default: {
                // Any other unknown code returns without logging.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR) {
                    tip = "The system does not allow the application to bind to the service.";
                } else {
                    return;
                }
            }
        }
        // Shared error log for the codes that break out of the switch: not supported, developer
        // error, service disconnected and permission error.
        Log.e("InstallReferrer", tip);
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        // Called when the connection drops later; it goes through the same retry limit and backoff
        // as a failed setup.
        ReferrerManager.scheduleRetry(context);
    }

}
