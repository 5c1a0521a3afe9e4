/*
 * A checked exception that carries the gateway's whole reply. Its message joins code and message
 * with a space, so code X and message m give "X m". A null response throws in the constructor.
 */
package com.kwai.opensdk.pay.exception;

import com.kwai.opensdk.pay.response.ApiResponse;

/**
 * The pay gateway answered with a code other than "SUCCESS"; the response holds its code and msg.
 */
public class PayException extends Exception {
    private final ApiResponse<?> response;

    public PayException(ApiResponse<?> response) {
        super(response.getCode() + " " + response.getMessage());
        this.response = response;
    }

    public ApiResponse<?> getResponse() {
        return response;
    }
}
