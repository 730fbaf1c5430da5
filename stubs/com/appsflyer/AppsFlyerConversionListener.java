package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution SDK's conversion listener (an ad-attribution service, not served
 * here): the members that the project implements.
 */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map map);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map map);

    void onAttributionFailure(String error);
}
