package com.appsflyer.attribution;

/**
 * Stand-in for the attribution SDK's request listener (an ad-attribution service, not served
 * here): the members that the project implements.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
