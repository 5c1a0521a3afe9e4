/*
 * Order description the game fills before AllInSDKClient.pay. Apart from the two point getters,
 * every accessor stores or returns its field unchanged, and an unset field reads as null or zero.
 */
package com.kwai.opensdk.allin.client.model;

/**
 * An order the game asks to pay. serverInfo is the order placed on the server; while it is empty
 * the SDK places the order from the other fields. A point order (setPoint) sends the product as
 * the point and the product count as the point count.
 */
public class PayModel {
    private String serverInfo;
    private String errorMsg;
    /**
     * point changes only what the point getters return; productId and productNum keep their values
     * either way.
     */
    private boolean point;
    /**
     * productNum has no getter of its own and is read only through getPointCount.
     */
    private int productNum;
    /**
     * price is a plain int that nothing here converts or checks.
     */
    private int price;
    private String extension;
    private String productId;
    /**
     * Name and description are stored as given; only productId also feeds the point getters.
     */
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String merchantName;
    private String vip;
    /**
     * The notify url and app id are stored as plain strings, with no format check.
     */
    private String payNotifyUrl;
    private String appID;
    private String coinName;
    /**
     * sign, channel, userIp and orderId are passed on as given; nothing here builds or verifies
     * the signature.
     */
    private String sign;
    private String channel;
    private String userIp;
    private String orderId;

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setPoint(boolean point) {
        this.point = point;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    /**
     * With point true and productId "p1" this returns "p1"; with point false it returns null
     * whatever productId holds.
     */
    public String getPointId() {
        return point ? productId : null;
    }

    /**
     * String.valueOf gives the decimal count, so productNum 5 returns "5"; with point true and no
     * setProductNum call it returns "0", not null.
     */
    public String getPointCount() {
        return point ? String.valueOf(productNum) : null;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
