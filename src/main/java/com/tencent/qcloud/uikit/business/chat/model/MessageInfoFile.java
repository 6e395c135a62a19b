/*
 * Holds the payload of a file message as a fastjson bean. The outer object carries a content type,
 * a description, the message text and a numeric site id. The nested AttrDataBean, which it owns
 * through getAttrData and setAttrData, describes the attached file. Each getter carries @JSONField
 * with the exact capitalized key, so fastjson writes keys such as "AttrData" and "FileUrl" instead
 * of lower-camel names derived from the getter names.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageInfoFile {

    /**
     * Details of the attached file; null until it is set.
     */
    private AttrDataBean AttrData;
    private String ContentType;
    private String Desc;
    private String Message;
    /**
     * An int here, while AttrDataBean stores its own SiteId as a String.
     */
    private int SiteId;

    /**
     * The explicit name keeps the serialized key "AttrData"; without it fastjson would derive
     * "attrData" from the getter name.
     */
    @JSONField(name = "AttrData")
    public AttrDataBean getAttrData() {
        return AttrData;
    }

    public void setAttrData(AttrDataBean AttrData) {
        this.AttrData = AttrData;
    }

    @JSONField(name = "ContentType")
    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

    @JSONField(name = "Desc")
    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    @JSONField(name = "Message")
    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    @JSONField(name = "SiteId")
    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int SiteId) {
        this.SiteId = SiteId;
    }

    /**
     * File metadata that is written under the "AttrData" key of the outer object; every getter
     * pins its capitalized key in the same way.
     */
    public static class AttrDataBean {

        private String ContentType;
        private String FileName;
        /**
         * A long, so sizes past the int limit of about 2.1 GB still fit.
         */
        private long FileSize;
        private String FileUrl;
        private String GroupId;
        /**
         * A String, unlike the int SiteId of the outer object; the two are never converted into
         * each other here.
         */
        private String SiteId;
        private String UploadUser;

        @JSONField(name = "ContentType")
        public String getContentType() {
            return ContentType;
        }

        public void setContentType(String ContentType) {
            this.ContentType = ContentType;
        }

        @JSONField(name = "FileName")
        public String getFileName() {
            return FileName;
        }

        public void setFileName(String FileName) {
            this.FileName = FileName;
        }

        @JSONField(name = "FileSize")
        public long getFileSize() {
            return FileSize;
        }

        public void setFileSize(long FileSize) {
            this.FileSize = FileSize;
        }

        @JSONField(name = "FileUrl")
        public String getFileUrl() {
            return FileUrl;
        }

        public void setFileUrl(String FileUrl) {
            this.FileUrl = FileUrl;
        }

        @JSONField(name = "GroupId")
        public String getGroupId() {
            return GroupId;
        }

        public void setGroupId(String GroupId) {
            this.GroupId = GroupId;
        }

        @JSONField(name = "SiteId")
        public String getSiteId() {
            return SiteId;
        }

        public void setSiteId(String SiteId) {
            this.SiteId = SiteId;
        }

        @JSONField(name = "UploadUser")
        public String getUploadUser() {
            return UploadUser;
        }

        public void setUploadUser(String UploadUser) {
            this.UploadUser = UploadUser;
        }
    }
}
