/*
 * Serializable payment order record holding result flags, an error message, an order id and a
 * nested Detail with amount, currency, product and price fields.
 */
package com.kwai.opensdk.pay.model;

import java.io.Serializable;

public class PayOrder2 implements Serializable {

    public boolean success;
    public boolean cancelled;
    public String errorMessage;
    public String orderId;
    public Detail detail;

    public static class Detail implements Serializable {
        public long amount;
        public String description;
        public String currency;
        public String productId;
        public String productName;
        public String price;
    }

}
