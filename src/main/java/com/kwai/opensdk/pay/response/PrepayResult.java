/*
 * Serializable record of the four string fields copied from a successful prepay reply.
 */
package com.kwai.opensdk.pay.response;

import java.io.Serializable;

public class PrepayResult implements Serializable {
    public String outTradeNo;
    public String gatewayTradeNo;
    public String referer;
    public String providerConfig;
}
