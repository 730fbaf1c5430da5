/*
 * Runnable scheduled by ReferrerManager.scheduleRetry. It replaces the shared client with a new
 * one and reconnects with a new ReferrerStateListener, repeating the connection step of
 * startReferrerConnection without its 24-hour check or callback assignment. Failures while
 * building or connecting are printed and not retried from here.
 */
package app.device;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;

public final class StartConnectionTask implements Runnable {
    public final Context context;

    public StartConnectionTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            ReferrerManager.referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
            ReferrerManager.referrerClient.startConnection(new ReferrerStateListener(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
