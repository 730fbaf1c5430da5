/*
 * Runnable that reads the install referrer from the shared client and passes a non-null result to
 * ReferrerManager.storeReferrer. It then always posts EndConnectionTask to the main handler, so
 * the connection is closed whether or not the read threw.
 */
package app.device;

import com.android.installreferrer.api.ReferrerDetails;

/**
 * 通道
 */
public final class FetchReferrerTask implements Runnable {
    @Override
    public final void run() {
        try {
            ReferrerDetails response = ReferrerManager.referrerClient.getInstallReferrer();
            if (response != null) {
                ReferrerManager.storeReferrer(response);
            }
        } catch (Exception e) {
        }
        ThreadPools.mainThreadExecutor.mainHandler.post(new EndConnectionTask());
    }
}
