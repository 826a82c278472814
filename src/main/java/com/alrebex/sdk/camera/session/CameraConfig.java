package com.alrebex.sdk.camera.session;

/**
 * Settings of the camera module for the logged-in user: who is taking photos (user id, name and
 * token), the server address, and the OSS account. The app hands the OSS account over through the
 * inherited fields (MainActivity: bucket in appVersion, endpoint in channel, access key in region,
 * secret in clientType), so the OSS getters below read those fields.
 */
public class CameraConfig extends ServerConfig {

    private String userId;
    private String token;
    private String apiVersion;
    private String system;
    private String searchKeyword;

    public CameraConfig() {
    }

    public CameraConfig(String userId, String userName, String token, String apiVersion, String baseUrl) {
        this.userId = userId;
        this.token = token;
        this.apiVersion = apiVersion;
        setUserName(userName);
        setSessionKey(token);
        setBaseUrl(baseUrl);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The user that creates photos and galleries, as written to their createUser.
     */
    public String getCurrentUser() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getBucketName() {
        return getAppVersion();
    }

    public String getEndpoint() {
        return getChannel();
    }

    public String getAccessKeyId() {
        return getRegion();
    }

    public String getAccessKeySecret() {
        return getClientType();
    }
}
