/*
 * Exercises SelectGroupActivity, the screen that forwards a chat message to other groups. Each
 * test logs in as u1001 with a saved config and sends a message into group 1001 so that it carries
 * real IM state. It then sets that message as TUIKit's forward message and opens the screen, which
 * pages the user's groups from the local backend. The test drives taps and the forward dialog,
 * then reads the result back as the newest local message of the target group. Cases cover the
 * list, retrying a failed page, single and multi-select forwarding, message kinds, failures, and
 * file and video downloads.
 */
package com.redrcd.xaxf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.UrlConstant;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.utils.FileUtil;
import com.tencent.qcloud.uikit.customactivity.ForwardDialogAdapter;
import com.tencent.qcloud.uikit.customactivity.GroupItem;
import com.tencent.qcloud.uikit.customactivity.SelectGroupActivity;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.db.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForwardTest extends AppTestBase {
    /**
     * Both are replaced by every openWith.
     */
    private SelectGroupActivity activity;
    private RecyclerView groups;

    @Before
    public void logIn() {
        UserConfig config = new UserConfig();
        config.setUserId("u1001");
        config.setToken("token-u1001");
        config.setSiteId("1");
        new ChatGroupDb(TUIKit.getAppContext()).saveUserConfig(config);
        TIMManager.getInstance().login("u1001", "sig", null);
    }

    /** The message as the chat holds it once sent into group 1001. */
    private static MessageInfo sent(MessageInfo built) {
        List<TIMMessage> sent = new ArrayList<>();
        // Sending through the conversation for group 1001 makes that the message's source group,
        // which the list must then leave out.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "1001")
                .sendMessage(built.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(TIMMessage msg) {
                        sent.add(msg);
                    }
                });
        // waitFor idles the main looper until the send callback has run.
        waitFor(() -> sent.size() == 1);
        return MessageInfoUtil.TIMMessage2MessageInfo(sent.get(0));
    }

    private void openWith(MessageInfo forwardMsg) {
        // Set before the screen is built so the message is there from creation.
        TUIKit.setForwardMsg(forwardMsg);
        activity = Robolectric.buildActivity(SelectGroupActivity.class).setup().get();
        layout(activity);
        groups = activity.findViewById(R.id.groupList);
    }

    private static TIMElem lastIn(String groupId) {
        List<TIMMessage> last = new ArrayList<>();
        // getLocalMessage(1) asks for only the newest message. Its first element is returned, or
        // null when nothing came back after one idle pass.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId)
                .getLocalMessage(1, new TIMValueCallBack<List<TIMMessage>>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(List<TIMMessage> list) {
                        last.addAll(list);
                    }
                });
        waitFor(() -> true);
        return last.isEmpty() ? null : last.get(0).getElement(0);
    }

    private View dialogView() {
        // The forward dialog is a DialogFragment tagged forwardFragment; its view holds the
        // preview and the send button.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("forwardFragment")).getView();
    }

    private String forwardToFirstGroup(MessageInfo msg) {
        return forwardToFirstGroup(msg, "发送成功");
    }

    /** Forwards the message to the first row's group and returns the text the dialog showed. */
    private String forwardToFirstGroup(MessageInfo msg, String toast) {
        openWith(msg);
        waitFor(() -> groups.getChildCount() > 0);
        groups.getChildAt(0).performClick();
        waitFor(() -> true);
        // Read before sending, since a send ends by finishing the activity.
        String shown = ((TextView) dialogView().findViewById(R.id.msgContent)).getText().toString();
        dialogView().findViewById(R.id.sendButton).performClick();
        waitFor(() -> activity.isFinishing());
        // Compared by prefix so that failure toasts carrying an error code after the text can be
        // matched.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(toast));
        return shown;
    }

    @Test
    public void listsTheUsersGroupsPageByPageWithoutTheSourceGroup() {
        openWith(sent(MessageInfoUtil.buildTextMessage("通知")));
        // 20 is the count once every page has arrived; rows() reads only the laid-out part.
        waitFor(() -> groups.getAdapter().getItemCount() == 20);
        String rows = rows(groups);
        // Each row reads the group name, then its member count.
        assertTrue(rows, rows.startsWith("消防二中队 | 群成员(4人)\n消防三中队 | 群成员(4人)\n"));
        // A later group is listed, while the source group and one other are not.
        assertTrue(rows, rows.contains("季度考核组") && !rows.contains("消防一中队") && !rows.contains("新队员群"));
        ImageView avatar = groups.getChildAt(0).findViewById(R.id.avatar);
        // A group without an avatar shows the default head.
        assertEquals(R.drawable.default_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        openWith(sent(MessageInfoUtil.buildTextMessage("通知")));
        // Pointing HOST at an unreachable address right after opening makes the next page request
        // fail.
        UrlConstant.HOST = "http://127.0.0.1:1";
        waitFor(() -> ShadowLog.getLogsForTag(SelectGroupActivity.TAG).stream().anyMatch(log -> log.msg.equals("网络请求错误")));
        // The list keeps the 19 items already loaded when that page fails.
        assertEquals(19, groups.getAdapter().getItemCount());
        pointAtBackend();
        // Rebinding the rows asks for the missing page again, now that pointAtBackend has restored
        // HOST.
        groups.getAdapter().notifyDataSetChanged();
        waitFor(() -> groups.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aTapForwardsTheTextToThatGroup() {
        String shown = forwardToFirstGroup(sent(MessageInfoUtil.buildTextMessage("今晚演练")));
        assertEquals("今晚演练", shown);
        // The first row is group 1002, so the forwarded copy is its newest local message.
        assertEquals("今晚演练", ((TIMTextElem) lastIn("1002")).getText());
    }

    @Test
    public void multiSelectForwardsToEveryCheckedGroup() {
        openWith(sent(MessageInfoUtil.buildTextMessage("集合")));
        waitFor(() -> groups.getChildCount() > 0);
        activity.findViewById(R.id.multiChoice).performClick();
        waitFor(() -> true);
        // Multi-select shows the selection bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_info).getVisibility());
        activity.findViewById(R.id.selected).performClick();
        // Confirming with nothing chosen only shows the prompt as a toast.
        assertEquals("请选择群组", ShadowToast.getTextOfLatestToast());
        TextView count = activity.findViewById(R.id.selectedNum);
        groups.getChildAt(1).performClick();
        assertEquals("已选：1个群组", count.getText().toString());
        // A second tap on the same row unticks it; with none left, the counter falls back to the
        // prompt text.
        groups.getChildAt(1).performClick();
        assertEquals("请选择群组", count.getText().toString());
        groups.getChildAt(1).performClick();
        // Rows 1 and 2 are groups 1003 and 1004, where the message must arrive.
        groups.getChildAt(2).performClick();
        assertEquals("已选：2个群组", count.getText().toString());

        activity.findViewById(R.id.selected).performClick();
        waitFor(() -> true);
        RecyclerView chosen = dialogView().findViewById(R.id.recyclerview);
        assertEquals(2, chosen.getAdapter().getItemCount());
        // The send button shows the chosen count in brackets.
        assertEquals("发送   (2)", ((TextView) dialogView().findViewById(R.id.sendButton)).getText().toString());
        dialogView().findViewById(R.id.sendButton).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("集合", ((TIMTextElem) lastIn("1003")).getText());
        assertEquals("集合", ((TIMTextElem) lastIn("1004")).getText());
    }

    @Test
    public void cancelLeavesMultiSelectThenCloses() {
        openWith(sent(MessageInfoUtil.buildTextMessage("集合")));
        waitFor(() -> groups.getChildCount() > 0);
        activity.findViewById(R.id.multiChoice).performClick();
        groups.getChildAt(0).performClick();
        // The first cancel leaves multi-select, hiding the bar and resetting the counter without
        // finishing; a second cancel closes the screen.
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.selected_info).getVisibility());
        assertEquals("请选择群组", ((TextView) activity.findViewById(R.id.selectedNum)).getText().toString());
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBackendErrorClosesTheLoadingDialogAndLeavesTheList() {
        // With a config that has no user id, the list request gets no groups; the loading dialog
        // still closes and the list stays empty.
        UserConfig config = new UserConfig();
        config.setToken("token");
        config.setSiteId("1");
        new ChatGroupDb(TUIKit.getAppContext()).saveUserConfig(config);
        openWith(sent(MessageInfoUtil.buildTextMessage("x")));
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, groups.getAdapter().getItemCount());

        // Second run with an unreachable host: a failed connection must close the dialog too.
        UrlConstant.HOST = "http://127.0.0.1:1";
        openWith(sent(MessageInfoUtil.buildTextMessage("x")));
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, groups.getAdapter().getItemCount());
    }

    @Test
    public void imageAudioFaceAndTaskMessagesAreRebuilt() {
        // Each kind is forwarded to group 1002 and read back there: the image path, the sound
        // duration, the face data and the unchanged task JSON.
        forwardToFirstGroup(sent(MessageInfoUtil.buildImageMessage2("/sdcard/a.jpg", true, false)));
        assertEquals("/sdcard/a.jpg", ((TIMImageElem) lastIn("1002")).getPath());

        forwardToFirstGroup(sent(MessageInfoUtil.buildAudioMessage("/sdcard/a.amr", 3000)));
        // Built with 3000 ms, the sound element reports 3 seconds.
        assertEquals(3, ((TIMSoundElem) lastIn("1002")).getDuration());

        forwardToFirstGroup(sent(MessageInfoUtil.buildCustomFaceMessage(4, "smile")));
        assertEquals("smile", new String(((TIMFaceElem) lastIn("1002")).getData()));
        assertEquals(1001, ((TIMFaceElem) lastIn("1002")).getIndex());

        String task = "{\"ContentType\":\"Task\",\"Message\":\"消防栓巡查\",\"AttrData\":{\"NoticeType\":1}}";
        // For a task, the dialog preview shows its Message field.
        assertEquals("消防栓巡查", forwardToFirstGroup(sent(MessageInfoUtil.buildTaskMessage(task))));
        assertEquals(task, new String(((TIMCustomElem) lastIn("1002")).getData()));
    }

    @Test
    public void aFailedSendOrDownloadStillClosesTheDialog() throws Exception {
        // Placed at the cache path the file message names, so that message needs no download.
        File file = new File(FileUtil.getCacheFilePath("a.txt"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "a".getBytes());
        MessageInfo text = sent(MessageInfoUtil.buildTextMessage("x"));
        MessageInfo cached = sent(MessageInfoUtil.buildCustomeFileMessage("{\"AttrData\":{\"FileName\":\"a.txt\"}}", null));
        MessageInfo video = sent(MessageInfoUtil.buildVideoMessage(file.getPath(), file.getPath(), 1, 1, 1000));
        // After logout every send fails, and each of the three messages must still finish the
        // screen with a failure toast that carries a code.
        TIMManager.getInstance().logout(null);
        for (MessageInfo msg : new MessageInfo[]{text, cached, video}) {
            forwardToFirstGroup(msg, "发送失败:6014");
        }
        logIn();
        // A file missing from the cache whose url can't be reached fails at download, and the
        // screen still closes.
        forwardToFirstGroup(sent(MessageInfoUtil.buildCustomeFileMessage("{\"AttrData\":{\"FileName\":\"b.txt\",\"FileUrl\":\"http://127.0.0.1:1/b\"}}", null)), "下载文件失败");
        // A video that was never sent fails at download, both as built and as rebuilt from its
        // TIMMessage.
        MessageInfo unsent = MessageInfoUtil.buildVideoMessage(file.getPath(), file.getPath(), 1, 1, 1000);
        forwardToFirstGroup(unsent, "下载视频失败");
        forwardToFirstGroup(MessageInfoUtil.TIMMessage2MessageInfo(unsent.getTIMMessage()), "下载视频失败");
    }

    @Test
    public void aRecycledDialogRowDropsThePreviousAvatar() {
        // Two items are parsed from JSON with empty GroupInfo; only the first gets a bitmap, so
        // row 1 must show the default head.
        List<GroupItem> items = com.alibaba.fastjson.JSON.parseArray("[{\"GroupInfo\":{}},{\"GroupInfo\":{}}]", GroupItem.class);
        items.get(0).setAvatar(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        assertRebindingRowZeroToOneShowsTheDefaultHead(new ForwardDialogAdapter(items));
    }

    @Test
    public void aVideoIsFetchedIntoTheDownloadFoldersAndSentAgain() throws Exception {
        File snapshot = new File(TUIKit.getAppContext().getCacheDir(), "shot.jpg");
        File video = new File(TUIKit.getAppContext().getCacheDir(), "clip.mp4");
        Files.write(snapshot.toPath(), "jpg".getBytes());
        Files.write(video.toPath(), "mp4".getBytes());
        // 15000 ms becomes a 15-second video; the width and both files' bytes must survive the
        // round trip.
        forwardToFirstGroup(sent(MessageInfoUtil.buildVideoMessage(snapshot.getPath(), video.getPath(), 320, 240, 15000)));
        TIMVideoElem elem = (TIMVideoElem) lastIn("1002");
        assertEquals(15, elem.getVideoInfo().getDuaration());
        assertEquals(320, elem.getSnapshotInfo().getWidth());
        assertArrayEquals("mp4".getBytes(), Files.readAllBytes(new File(elem.getVideoPath()).toPath()));
        assertArrayEquals("jpg".getBytes(), Files.readAllBytes(new File(elem.getSnapshotPath()).toPath()));
        // The snapshot copy lies under an image/download folder.
        assertTrue(elem.getSnapshotPath().contains("/image/download/"));
    }

    @Test
    public void aFileIsDownloadedFromItsUrlAndSentAgainWithItsJson() throws Exception {
        byte[] bytes = "值班记录".getBytes("UTF-8");
        // Uploads the file first so the message can carry a real download url, taken from
        // Data[0].Url of the answer.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "/file/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "记录.txt", RequestBody.create(null, bytes)).build())
                .build()).execute().body().string();
        String url = com.alibaba.fastjson.JSON.parseObject(answer).getJSONArray("Data").getJSONObject(0).getString("Url");
        // FileName starts with ../, yet the preview shows it as given while the download is stored
        // by its bare name inside the cache folder.
        String json = "{\"ContentType\":\"File\",\"AttrData\":{\"FileName\":\"../记录.txt\",\"FileUrl\":\"" + url + "\"}}";
        File cached = new File(FileUtil.getCacheFilePath("记录.txt"));
        // Deleted so that the forward must download the file rather than reuse a cached copy.
        cached.delete();

        assertEquals("../记录.txt", forwardToFirstGroup(sent(MessageInfoUtil.buildCustomeFileMessage(json, null))));
        // The custom element's JSON is sent on unchanged.
        assertEquals(json, new String(((TIMCustomElem) lastIn("1002")).getData()));
        assertArrayEquals(bytes, Files.readAllBytes(cached.toPath()));
        assertTrue(Arrays.asList(cached.getParentFile().list()).contains("记录.txt"));
    }
}
