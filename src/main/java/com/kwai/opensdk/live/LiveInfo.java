/*
 * Mutable bean with a getter and setter per field and no checks; every field starts as 0 or null
 * until it is set.
 */
package com.kwai.opensdk.live;

/**
 * The live account the server gives for a game account (result code 1), or why it gave none.
 */
public class LiveInfo {
    /**
     * Any value other than 1 means no account was given, and errorMsg then holds the reason.
     */
    private int resultCode;
    private String errorMsg;
    /**
     * The user fields stay null unless their setters are called, so a failed result leaves them
     * null.
     */
    private String userId;
    private String serviceToken;
    private String ssecurity;
    private String userIcon;
    private String userGender;
    private String userName;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getSsecurity() {
        return ssecurity;
    }

    public void setSsecurity(String ssecurity) {
        this.ssecurity = ssecurity;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
