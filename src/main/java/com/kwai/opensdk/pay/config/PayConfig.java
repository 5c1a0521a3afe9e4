/*
 * Derives the gateway's base URL from the shared open-platform base URL, so both use one host.
 */
package com.kwai.opensdk.pay.config;

import com.kwai.opensdk.common.OpenUrls;

/**
 * Where the pay gateway is: on the open-platform server.
 */
public class PayConfig {

    /**
     * The gateway's base URL, ending in "/" (PayManager appends "pay/trade/...").
     */
    public static String getBaseUrl() {
        return OpenUrls.getBaseUrl() + "/";
    }
}
