/*
 * Carries a chat session's launch settings as a bean with private fields. Several fields have only
 * setters here, so values such as the signature, group and upload url can be stored through this
 * class but not read back through it.
 */
package com.tencent.qcloud.uikit.db;

/**
 * The launch settings of the chat, stored as one row by ChatGroupDb.
 */
public class UserConfig {
    private int id;
    private String userId;
    private String userSign;
    private String groupId;
    private String groupName;
    private String token;
    private String orgId;
    private String groupType;
    /**
     * The field's own name begins with get, which is why its getter is getGetChatBgUrl.
     */
    private String getChatBgUrl;
    private String setChatBgUrl;
    private String uploadImgUrl;
    /**
     * Kept as a String; a test saves "7" here and then expects the created task's JSON to carry
     * SiteId "7".
     */
    private String siteId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGetChatBgUrl() {
        return getChatBgUrl;
    }

    public void setGetChatBgUrl(String getChatBgUrl) {
        this.getChatBgUrl = getChatBgUrl;
    }

    public void setSetChatBgUrl(String setChatBgUrl) {
        this.setChatBgUrl = setChatBgUrl;
    }

    public void setUploadImgUrl(String uploadImgUrl) {
        this.uploadImgUrl = uploadImgUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
