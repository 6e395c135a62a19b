/*
 * Each build method wraps one element of the matching IM type in a new TIMMessage through build,
 * tags it with a kit type and a display text, and marks it as the user's own.
 * TIMMessage2MessageInfo goes the other way for loaded and sent messages. It reads only the first
 * element and reuses the builders where it can. It then replaces their fresh TIMMessage, sender
 * and self flag with those of the real message. Custom elements carry JSON and are told apart by
 * its ContentType field.
 */
package com.tencent.qcloud.uikit.business.chat.model;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.uikit.task.TaskBean;

/**
 * Builds the messages the kit sends, and turns IM messages back into MessageInfo.
 */
public class MessageInfoUtil {

    /**
     * The text itself is also the display text.
     */
    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return build(elem, MessageInfo.MSG_TYPE_TEXT, text);
    }

    /**
     * isSelf marks the message as the user's own; compressed says the file at path is already
     * compressed, and it is sent as it is either way.
     */
    public static MessageInfo buildImageMessage2(String path, boolean isSelf, boolean compressed) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.setDataPath(path);
        info.setSelf(isSelf);
        return info;
    }

    public static MessageInfo buildAudioMessage(String path, int durationMillis) {
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        // Integer division truncates, so 2999 ms becomes 2 seconds.
        elem.setDuration(durationMillis / 1000);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_AUDIO, "[语音]");
        info.setDataPath(path);
        return info;
    }

    public static MessageInfo buildCustomFaceMessage(int groupId, String faceName) {
        TIMFaceElem elem = new TIMFaceElem();
        // The face's index slot carries groupId. The name travels as bytes in the platform charset
        // and is decoded the same way in TIMMessage2MessageInfo.
        elem.setIndex(groupId);
        elem.setData(faceName.getBytes());
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_CUSTOM_FACE, "[自定义表情]");
        info.setFaceName(faceName);
        return info;
    }

    /**
     * The task's JSON (a TaskBean) travels as a custom element; its name is the text shown.
     */
    public static MessageInfo buildTaskMessage(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        // fastjson parses the JSON before the message is built, so malformed JSON throws here and
        // nothing is returned.
        return build(elem, MessageInfo.MSG_TYPE_TASK, JSON.parseObject(json, TaskBean.class).getMessage());
    }

    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long durationMillis) {
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(imgPath);
        TIMVideo video = new TIMVideo();
        video.setType("mp4");
        // Truncated to whole seconds like audio, so 1500 ms becomes 1.
        video.setDuaration(durationMillis / 1000);
        elem.setVideo(video);
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setWidth(width);
        snapshot.setHeight(height);
        elem.setSnapshot(snapshot);
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.setDataPath(imgPath);
        info.setImgWithd(width);
        info.setImgHeight(height);
        return info;
    }

    /**
     * The file's JSON (a MessageInfoFile) travels as a custom element; the file's name is the
     * text shown and path its local copy.
     */
    public static MessageInfo buildCustomeFileMessage(String json, String path) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        MessageInfo info = build(elem, MessageInfo.MSG_TYPE_FILE, fileName(json));
        info.setDataPath(path);
        return info;
    }

    /**
     * A sent or stored message for the chat list; its files are not local, so dataPath of a
     * video stays empty until its snapshot is fetched.
     */
    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg) {
        // Only the first element decides the type and the content.
        TIMElem elem = msg.getElement(0);
        // A blank fallback for the cases that fill fields by hand. An element type that no case
        // matches leaves it with type 0 (text) and a null extra.
        MessageInfo info = new MessageInfo();
        switch (elem.getType()) {
            case Text:
                info = buildTextMessage(((TIMTextElem) elem).getText());
                break;
            case Image:
                info = buildImageMessage2(((TIMImageElem) elem).getPath(), msg.isSelf(), false);
                break;
            case Sound:
                TIMSoundElem sound = (TIMSoundElem) elem;
                // Round trip through milliseconds: 5 s becomes 5000 ms, which buildAudioMessage
                // divides back to 5.
                info = buildAudioMessage(sound.getPath(), (int) (sound.getDuration() * 1000));
                break;
            case Face:
                // Filled by hand: only the name and the type are kept, not the face's index.
                info.setFaceName(new String(((TIMFaceElem) elem).getData()));
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM_FACE);
                info.setExtra("[自定义表情]");
                break;
            case Video:
                // Only the snapshot's width and height are copied; nothing is read from the video
                // itself.
                TIMSnapshot snapshot = ((TIMVideoElem) elem).getSnapshotInfo();
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra("[视频]");
                info.setImgWithd(snapshot.getWidth());
                info.setImgHeight(snapshot.getHeight());
                break;
            case Custom:
                String json = new String(((TIMCustomElem) elem).getData());
                // Any other ContentType, or none at all, is treated as a file. buildTaskMessage
                // parses the same JSON a second time.
                if ("Task".equals(JSON.parseObject(json).getString("ContentType"))) {
                    info = buildTaskMessage(json);
                } else {
                    info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                    info.setExtra(fileName(json));
                }
                break;
        }
        // These overwrite what the builders set: their newly made TIMMessage and their self=true
        // give way to the real message and its own flag.
        info.setTIMMessage(msg);
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        // The peer stays null when the message has no conversation.
        if (msg.getConversation() != null) {
            info.setPeer(msg.getConversation().getPeer());
        }
        return info;
    }

    private static String fileName(String json) {
        // The file's name sits under attrData in the JSON.
        return JSON.parseObject(json, MessageInfoFile.class).getAttrData().getFileName();
    }

    private static MessageInfo build(TIMElem elem, int type, Object extra) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setMsgType(type);
        info.setExtra(extra);
        // Defaults to the user's own message; TIMMessage2MessageInfo overwrites this with the real
        // flag.
        info.setSelf(true);
        return info;
    }
}
