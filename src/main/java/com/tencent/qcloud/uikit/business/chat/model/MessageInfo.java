/*
 * Plain data holder filled by MessageInfoUtil. msgType decides which of the other fields matter:
 * dataPath for local media, faceName for stickers, and imgWithd and imgHeight for a video's
 * snapshot size.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMMessage;

/**
 * A chat message as the kit shows it: its type, the IM message it wraps and the text shown
 * for it (extra).
 */
public class MessageInfo {
    /**
     * Apart from text at 0, the codes are spaced 16 apart. A newly constructed MessageInfo has
     * type 0, which is text, until a type is set.
     */
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_AUDIO = 48;
    public static final int MSG_TYPE_VIDEO = 64;
    public static final int MSG_TYPE_FILE = 80;
    public static final int MSG_TYPE_CUSTOM_FACE = 112;
    public static final int MSG_TYPE_TASK = 128;

    private int msgType;
    private TIMMessage timMessage;
    /**
     * Typed Object rather than String; GroupChatPanel shows it through String.valueOf.
     */
    private Object extra;
    /**
     * The local media file: the image or audio file itself, or, for a video, its snapshot image
     * rather than the video.
     */
    private String dataPath;
    private String peer;
    /**
     * The sender's user id as the IM service reports it; GroupChatPanel looks up the display name
     * by this id.
     */
    private String fromUser;
    private String faceName;
    private boolean self;
    private int imgWithd;
    private int imgHeight;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public int getImgWithd() {
        return imgWithd;
    }

    public void setImgWithd(int imgWithd) {
        this.imgWithd = imgWithd;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
