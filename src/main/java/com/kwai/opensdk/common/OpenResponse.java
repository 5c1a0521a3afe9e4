/*
 * Base for responses read back from a Bundle. readBundle fills the error code, error message and
 * command from fixed keys, and the setters let code build a response directly.
 */
package com.kwai.opensdk.common;

import android.os.Bundle;

public abstract class OpenResponse {

    private int errorCode;

    private String errorMessage;

    private String command;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void readBundle(Bundle extra) {
        // getInt yields 0 when the key is absent, so a missing code reads as 0.
        errorCode = extra.getInt("kwai_response_error_code");
        errorMessage = extra.getString("kwai_response_error_msg");
        command = extra.getString("kwai_command");
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
