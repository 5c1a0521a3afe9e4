/*
 * Immutable holder that pairs a response code and message with a typed payload; PayManager builds
 * one from the code and msg fields of a JSON reply.
 */
package com.kwai.opensdk.pay.response;

/**
 * Response with error message
 *
 * @param <T> Instance of <code>T</code>.
 */
public class ApiResponse<T> {
    private final String code;
    private final String message;
    private final T data;

    public ApiResponse(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * PayManager passes null here when it wraps a failed reply inside a PayException.
     */
    public T getData() {
        return data;
    }

}
