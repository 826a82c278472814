/*
 * Plain mutable holder for login, client and server-address strings, with no validation or derived
 * values. Each constructor fills a different subset and leaves the remaining fields null, so
 * callers complete it through setters.
 */
package com.alrebex.sdk.camera.session;

public class ServerConfig {
    /**
     * String constants, so comparisons against them need equals rather than ==.
     */
    public static final String TYPE_PHOTO = "1";
    public static final String TYPE_VIDEO = "2";

    private String userName;
    private String password;
    private String appVersion;
    private String channel;
    private String region;
    private String sessionKey;
    private String deviceId;
    private String accountId;
    private String baseUrl;
    private String projectId;
    private String clientType;

    /**
     * Leaves every field null; all values come from setters.
     */
    public ServerConfig(){

    }

    /**
     * Sets account, credentials, project and base URL. App version, channel, region, client type,
     * session key and device id stay null.
     */
    public ServerConfig(String userName, String password, String accountId, String projectId, String baseUrl) {
        this.accountId = accountId;
        this.userName = userName;
        this.password = password;
        this.projectId = projectId;
        this.baseUrl = baseUrl;
    }

    /**
     * Client details only; with no credentials, project or base URL, getBaseUrl returns null until
     * setBaseUrl is called.
     */
    public ServerConfig(String appVersion, String channel, String region, String clientType) {
        this.appVersion = appVersion;
        this.channel = channel;
        this.region = region;
        this.clientType = clientType;
    }

    /**
     * Credentials, project and client details, but no account id or base URL; those two stay null
     * until their setters run.
     */
    public ServerConfig(String userName, String password, String projectId, String appVersion, String channel, String region, String clientType) {
        this.userName = userName;
        this.password = password;
        this.projectId = projectId;
        this.appVersion = appVersion;
        this.channel = channel;
        this.region = region;
        this.clientType = clientType;
    }

    /**
     * No constructor sets the session key or device id; only their setters do.
     */
    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

}
