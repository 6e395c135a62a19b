/*
 * Holds one task message as a Serializable data object, so it can go through Java serialization.
 * Each getter carries a fastjson JSONField name, so fastjson maps the capitalized JSON keys
 * (AttrData, ContentType, Message, MessageId, SiteId, Desc) onto these properties. The nested
 * AttrDataBean holds the task details under AttrData: end time, notice type, an assignment map and
 * a list of attribute strings.
 */
package com.tencent.qcloud.uikit.task;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TaskBean implements Serializable{

    private AttrDataBean attrData;
    private String contentType;
    private String message;
    private String messageId;
    private String siteId;

    /**
     * The capitalized field name does not set the JSON key; the JSONField annotation on getDesc
     * does.
     */
    private String Desc;


    /**
     * fastjson reads the annotation on the getter, so renaming the Java field leaves the JSON key
     * "AttrData" unchanged.
     */
    @JSONField(name = "AttrData")
    public AttrDataBean getAttrData() {
        return attrData;
    }

    public void setAttrData(AttrDataBean attrData) {
        this.attrData = attrData;
    }

    @JSONField(name = "ContentType")
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @JSONField(name = "Message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @JSONField(name = "MessageId")
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @JSONField(name = "SiteId")
    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    @JSONField(name = "Desc")
    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    /**
     * Serializable like TaskBean, which holds it.
     */
    public static class AttrDataBean implements Serializable {

        /**
         * Kept as the raw string from the message; nothing in these classes parses or validates it
         * as a time.
         */
        private String TaskEndTime;
        /**
         * As a primitive int, this stays 0 when the key is absent from the JSON.
         */
        private int NoticeType;
        private Map<String,String> Assigns;
        private List<String> Attr;

        @JSONField(name = "TaskEndTime")
        public String getTaskEndTime() {
            return TaskEndTime;
        }

        public void setTaskEndTime(String TaskEndTime) {
            this.TaskEndTime = TaskEndTime;
        }

        @JSONField(name = "NoticeType")
        public int getNoticeType() {
            return NoticeType;
        }

        public void setNoticeType(int NoticeType) {
            this.NoticeType = NoticeType;
        }

        @JSONField(name = "Assigns")
        public Map getAssigns() {
            return Assigns;
        }

        public void setAssigns(Map Assigns) {
            this.Assigns = Assigns;
        }

        @JSONField(name = "Attr")
        public List<String> getAttr() {
            return Attr;
        }

        public void setAttr(List<String> Attr) {
            this.Attr = Attr;
        }
    }
}
