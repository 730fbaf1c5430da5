/*
 * Runnable that closes the shared install-referrer client if one has been created;
 * FetchReferrerTask posts it to the main handler.
 */
package app.device;

import com.android.installreferrer.api.InstallReferrerClient;

/**
 * 断开
 */
public final class EndConnectionTask implements Runnable {
    @Override
    public final void run() {
        InstallReferrerClient referrerClient = ReferrerManager.referrerClient;
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
    }
}
