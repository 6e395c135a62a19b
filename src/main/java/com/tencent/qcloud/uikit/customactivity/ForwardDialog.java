/*
 * Shows the groups chosen as forward targets with a preview of the message from
 * TUIKit.getForwardMsg(), and on the send button forwards that message to each group in its own
 * thread. loadData reads the "self" and "list" arguments and picks a layout for the adapter.
 * onClick gives finishTag a false entry per group id, then each thread sends by message type:
 * videos and files may first be downloaded, and the other types are rebuilt as new messages. Each
 * send success callback and sendFailed sets that group's entry to true; once checkFinish sees all
 * entries true, the progress dialog is cancelled and the host activity finished. onAttach must run
 * first, since mContext is used for sizing, UI posting and finishing.
 */
package com.tencent.qcloud.uikit.customactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.log.QLog;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoFile;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.UIKitConstants;
import com.tencent.qcloud.uikit.common.utils.FileUtil;
import com.tencent.qcloud.uikit.common.utils.T;
import com.tencent.qcloud.uikit.common.utils.UIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ForwardDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Set in onAttach; used for screen metrics, for posting failures to the UI thread and for
     * finishing the host when the view goes away.
     */
    public Activity mContext;
    Button sendButton;
    ForwardDialogAdapter adapter;
    ProgressDialog progressDialog;

    List<GroupItem> groupItemList;
    boolean self;

    /**
     * Keyed by group id: false while a group is pending, true once it has succeeded or failed.
     * checkFinish over this map decides when the whole send is over.
     */
    Map<String, Boolean> finishTag = new HashMap<>();
    // Written from the send threads too, so it is a concurrent map.
    Map<String, Boolean> fileLoadStatus = new ConcurrentHashMap<>();
    /**
     * Downloads file attachments that are not yet in the cache, in handlerFileMsg.
     */
    HttpUtils httpUtils = new HttpUtils();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tearing down the dialog's view also finishes the host activity, so closing the dialog
        // leaves the forward screen as well.
        mContext.finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed and the background made transparent, so only the inflated
        // layout shows, centred in the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Shown by onClick and cancelled only when checkFinish reports every group done.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("发送中...");


        View mView = inflater.inflate(R.layout.zhuanfa_dialog_layout, container);
        recyclerView = mView.findViewById(R.id.recyclerview);

        sendButton = mView.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);


        TextView msgContent = mView.findViewById(R.id.msgContent);

        // The message must already be set in TUIKit before the dialog is shown; it is read again
        // by each send thread.
        MessageInfo messageInfo = TUIKit.getForwardMsg();
        // A file message is a custom element carrying file JSON.
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_FILE) {
            TIMCustomElem customElem = (TIMCustomElem) messageInfo.getTIMMessage().getElement(0);
            String data = new String(customElem.getData());
            MessageInfoFile messageInfoFile = JSON.parseObject(data, MessageInfoFile.class);
            msgContent.setText(messageInfoFile.getAttrData().getFileName());
        } else
            msgContent.setText((String) TUIKit.getForwardMsg().getExtra());

        // Runs after sendButton and recyclerView are found, because loadData writes to both.
        loadData();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        double height = mContext.getResources().getDisplayMetrics().heightPixels;
        double width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The dialog takes 80% of screen width and 35% of height; a 1080x1920 screen gives a
        // 864x672 window.
        getDialog().getWindow().setLayout((int) (width * 0.8), (int) (height * 0.35));
    }

    /**
     * Requires arguments "self" and "list". One group gets a single wide row with its name; more
     * get avatar-only cells in a 4-column grid.
     * An empty list falls into the grid branch and the button reads "(0)".
     */
    private void loadData(){
        Bundle bundle = getArguments();
        self = bundle.getBoolean("self");
        groupItemList = (List<GroupItem>) bundle.getSerializable("list");
        // The label carries the group count in parentheses, for example "(3)" for three selected
        // groups.
        sendButton.setText("发送" + "   (" + groupItemList.size() + ")");
        adapter = new ForwardDialogAdapter(groupItemList);
        // Each item's type is set before the adapter is attached, since the adapter's
        // getItemViewType reads it to choose the layout.
        if (groupItemList.size() == 1){
            for (GroupItem groupItem: groupItemList ) {
                groupItem.setType(ForwardDialogAdapter.AVATAR_NAME_TYPE);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            for (GroupItem groupItem: groupItemList ) {
                groupItem.setType(ForwardDialogAdapter.AVATAR_TYPE);
            }
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4 ));
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sendButton){
            // Both maps are reset on every tap, so pressing send again starts a new round for all
            // groups.
            finishTag.clear();
            fileLoadStatus.clear();

            progressDialog.show();


            for (final GroupItem groupItem: groupItemList ) {
                // The group's entries go in before its thread starts, so that thread's callbacks
                // find a false entry for it.
                finishTag.put(groupItem.getGroupInfo().getGroupId(), false);
                fileLoadStatus.put(groupItem.getGroupInfo().getGroupId(), false);
                new Thread(){

                    @Override
                    public void run() {

                        // Only the rebuilt-message branch uses this conversation; the video and
                        // file paths look it up again by group id.
                        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupItem.getGroupInfo().getGroupId());


                        final MessageInfo forwardMsg = TUIKit.getForwardMsg();

                        if (forwardMsg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO) {
                            handlerVideoMsg(forwardMsg, groupItem.getGroupInfo().getGroupId());
                        } else if (forwardMsg.getMsgType() == MessageInfo.MSG_TYPE_FILE) {
                            handlerFileMsg(forwardMsg, groupItem.getGroupInfo().getGroupId());
                        } else {

                            // Text, image, audio, custom face and task messages are rebuilt into a
                            // new message. For any other type nothing is sent, and the group fails.
                            MessageInfo rebuildMsg = rebuildMsg(forwardMsg);
                            if (rebuildMsg == null){
                                sendFailed(groupItem.getGroupInfo().getGroupId(), "发送失败");
                                return;
                            }
                            conversation.sendMessage(rebuildMsg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {
                                    sendFailed(groupItem.getGroupInfo().getGroupId(), "发送失败:" + i + "=" + s);
                                }

                                @Override
                                public void onSuccess(TIMMessage timMessage) {
                                    // Marks this group done; the block below finishes only when
                                    // every group is done and the activity is not already
                                    // finishing.
                                    finishTag.put(groupItem.getGroupInfo().getGroupId(), true);
                                    if (checkFinish(finishTag) && getActivity() != null) {
                                        if (!getActivity().isFinishing()) {
                                            progressDialog.cancel();
                                            T.showShort(getContext(), "发送成功");
                                            getActivity().finish();
                                        }
                                    }

                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Counts the true values and compares with the map size. With {a:true, b:false} it gives 1
     * against 2 and returns false; an empty map gives 0 == 0 and returns true.
     */
    private boolean checkFinish(Map<String, Boolean> m) {
        int count = 0;
        for (Map.Entry<String, Boolean> entry : m.entrySet()) {
            if (entry.getValue())
                count++;
        }
        return count == m.size();
    }


    /**
     * Shows why the group failed and counts it as finished; the dialog closes once every group is.
     * It runs on the UI thread, as the send callbacks do.
     */
    private void sendFailed(final String peer, final String reason) {
        // Posting to the UI thread means the toast and the finishTag update run there even when
        // the failure is reported from a worker thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.toastLongMessage(reason);
                // A failed group counts as finished so it does not keep the spinner open; this
                // path closes the activity without the success toast.
                finishTag.put(peer, true);
                if (checkFinish(finishTag) && getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        progressDialog.cancel();
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Returns null for message types other than text, image, audio, custom face and task.
     */
    private MessageInfo rebuildMsg(MessageInfo messageInfo) {
        // Stays null for unlisted types, which is what the caller treats as a failure.
        MessageInfo rebuiltMsg = null;

        switch (messageInfo.getMsgType()){
            case MessageInfo.MSG_TYPE_TEXT:
                rebuiltMsg = MessageInfoUtil.buildTextMessage((String) messageInfo.getExtra());
                break;
            case MessageInfo.MSG_TYPE_IMAGE:
                // The image is rebuilt from its local data path rather than from the received
                // element.
                rebuiltMsg = MessageInfoUtil.buildImageMessage2(messageInfo.getDataPath(), true, false);
                break;
            case MessageInfo.MSG_TYPE_AUDIO:
                TIMSoundElem soundElem = (TIMSoundElem) messageInfo.getTIMMessage().getElement(0);

                // The element's duration is multiplied by 1000 before building, so 5 becomes 5000.
                rebuiltMsg = MessageInfoUtil.buildAudioMessage(messageInfo.getDataPath(), (int) (soundElem.getDuration() * 1000L));
                break;
            case MessageInfo.MSG_TYPE_CUSTOM_FACE:
                // The peer string is parsed as an int for the face argument; a non-numeric peer
                // throws NumberFormatException.
                rebuiltMsg = MessageInfoUtil.buildCustomFaceMessage(Integer.parseInt(messageInfo.getPeer()), messageInfo.getFaceName());
                break;
            case MessageInfo.MSG_TYPE_TASK:
                TIMCustomElem customElem = (TIMCustomElem) messageInfo.getTIMMessage().getElement(0);
                // The task payload is passed on as the custom element's raw bytes turned into a
                // String.
                rebuiltMsg = MessageInfoUtil.buildTaskMessage(new String(customElem.getData()));
                break;

        }

        return rebuiltMsg;
    }

    /**
     * Works in two stages: if the message has no local data path, the snapshot is first downloaded
     * to IMAGE_DOWNLOAD_DIR plus its uuid and stored as the data path, since buildAndSendVideoMsg
     * uses the data path as the snapshot. Then the video at VIDEO_DOWNLOAD_DIR plus its uuid is
     * reused if it exists, or downloaded first.
     */
    private void handlerVideoMsg(final MessageInfo messageInfo, final String peer) {
        TIMVideoElem videoElem = (TIMVideoElem) messageInfo.getTIMMessage().getElement(0);

        final TIMVideo timVideo = videoElem.getVideoInfo();

            if (TextUtils.isEmpty(messageInfo.getDataPath())) {

                final String imgpath = UIKitConstants.IMAGE_DOWNLOAD_DIR
                        + videoElem.getSnapshotInfo().getUuid();
                videoElem.getSnapshotInfo().getImage(imgpath, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        QLog.e("ChatAdapter video getImage", code + ":" + desc);
                        sendFailed(peer, "下载视频失败:" + code + "=" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        QLog.e("ChatAdapter video getImage", "success");
                        // Must be set before sending, because buildAndSendVideoMsg reads the
                        // snapshot path from messageInfo.
                        messageInfo.setDataPath(imgpath);
                        final String videopath = UIKitConstants.VIDEO_DOWNLOAD_DIR
                                + timVideo.getUuid();

                        File file = new File(videopath);
                        if (!file.exists()) {
                            downloadVideoAndSendMsg(messageInfo, timVideo, videopath, peer);
                        } else {
                            buildAndSendVideoMsg(timVideo, messageInfo, videopath, peer);
                        }
                    }
                });


            } else {
                final String videopath = UIKitConstants.VIDEO_DOWNLOAD_DIR
                        + timVideo.getUuid();
                File file = new File(videopath);
                if (!file.exists()) {
                    downloadVideoAndSendMsg(messageInfo, timVideo, videopath, peer);
                } else {
                    buildAndSendVideoMsg(timVideo, messageInfo, videopath, peer);
                }
            }
    }

    private void buildAndSendVideoMsg(TIMVideo timVideo, MessageInfo messageInfo, String videopath, final String peer) {
        // Duration is scaled by 1000 as a long, so 12 becomes 12000.
        final long duration = timVideo.getDuaration() * 1000L;
        // Width and height come from the forwarded message, not from the downloaded snapshot.
        MessageInfo videoMsg = MessageInfoUtil.buildVideoMessage(messageInfo.getDataPath(),
                videopath, messageInfo.getImgWithd(),
                messageInfo.getImgHeight(), duration);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, peer);
        conversation.sendMessage(videoMsg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                sendFailed(peer, "发送失败:" + i + "=" + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                finishTag.put(peer, true);
                if (checkFinish(finishTag) && getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        progressDialog.cancel();
                        T.showShort(getContext(), "发送成功");
                        getActivity().finish();
                    }
                }

            }
        });
    }

    /**
     * On download failure nothing is sent to this group, and the group fails.
     */
    private void downloadVideoAndSendMsg(final MessageInfo messageInfo, final TIMVideo timVideo, final String videopath, final String peer) {


        // Writes the video to videopath; only on success does the send go ahead with that local
        // file.
        timVideo.getVideo(videopath, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                sendFailed(peer, "下载视频失败:" + code + "=" + desc);
            }

            @Override
            public void onSuccess() {
                QLog.e("ChatAdapter video getfile", "success");
                buildAndSendVideoMsg(timVideo, messageInfo, videopath, peer);
            }
        });
    }


    /**
     * Parses the file JSON, derives a cache path from the cleaned file name, then either reuses
     * the cached file or downloads it before sending. The message is rebuilt from the unchanged
     * JSON plus the local path.
     */
    private void handlerFileMsg(MessageInfo messageInfo, final String peer) {
        TIMCustomElem timCustomElem = (TIMCustomElem) messageInfo.getTIMMessage().getElement(0);
        final String json = new String(timCustomElem.getData());
        MessageInfoFile messageInfoFile = JSON.parseObject(json, MessageInfoFile.class);
        MessageInfoFile.AttrDataBean attrDataBean = messageInfoFile.getAttrData();

        String fileName = attrDataBean.getFileName();
        if (fileName != null) {
            // Only the last path component of the sender-supplied name is kept, so the cache path
            // cannot point into other directories. Names that reduce to empty, "." or ".." fail
            // the send.
            fileName = new File(fileName).getName();
            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                sendFailed(peer, "发送失败");
                return;
            }
        }

        // A null file name skips the check above and is passed on as is.
        final String path = FileUtil.getCacheFilePath(fileName);

        // An existing cached file is sent at once and marked loaded, so no download is started.
        if (new File(path).exists()) {
            fileLoadStatus.put(peer, true);
            buildFileMsgAndSend(json, path, peer);
        } else {
            httpUtils.download(attrDataBean.getFileUrl(), path, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Relies on the false entry put in onClick; the send happens only while the
                    // flag is false and the flag is then set, so a second success callback for the
                    // same group sends nothing.
                    if (!fileLoadStatus.get(peer)) {
                        buildFileMsgAndSend(json, path, peer);
                    }
                    fileLoadStatus.put(peer, true);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The failure text from the download library becomes part of the toast, and
                    // the group is counted as finished.
                    sendFailed(peer, "下载文件失败:" + s);
                }
            });

        }
    }

    private void buildFileMsgAndSend(String json, String path, final String peer) {
        // The file message is rebuilt from the original JSON and the local cached path.
        MessageInfo messageInfoFile = MessageInfoUtil.buildCustomeFileMessage(json, path);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, peer);

        conversation.sendMessage(messageInfoFile.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                sendFailed(peer, "发送失败:" + i + "=" + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                finishTag.put(peer, true);
                if (checkFinish(finishTag) && getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        progressDialog.cancel();
                        T.showShort(getContext(), "发送成功");
                        getActivity().finish();
                    }
                }
            }
        });
    }

}
