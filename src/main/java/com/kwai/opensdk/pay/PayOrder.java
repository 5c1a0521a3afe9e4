/*
 * Serializable so it can travel in an Intent extra; the cashier parses mBizContent as JSON and
 * sends the other fields to prepay.
 */
package com.kwai.opensdk.pay;

import java.io.Serializable;

/**
 * The order the game's server signed for the pay gateway.
 */
public class PayOrder implements Serializable {
    public String mBizContent;
    public String mMerchantId;
    public long mTimestamp;
    public String mSign;
    public String mVersion;
    public String mFormat;
}
