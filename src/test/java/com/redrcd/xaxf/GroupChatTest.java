package com.redrcd.xaxf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.customactivity.SelectGroupActivity;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.task.CreateTaskActivity;
import com.tencent.qcloud.uikit.task.TaskMember;
import com.tencent.qcloud.uipojo.chat.GroupChatActivity;
import com.vivo.push.PushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupChatTest extends AppTestBase {

    private GroupChatActivity open(Intent intent) {
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        layout(activity);
        return activity;
    }

    private GroupChatActivity openLoggedIn(String userId, String groupId) {
        GroupChatActivity activity = open(chatIntent(userId, groupId, "群" + groupId));
        waitFor(() -> userId.equals(TIMManager.getInstance().getLoginUser()));
        waitFor(() -> new ChatGroupDb(activity).findMemberInfoList(groupId).size() > 0);
        return activity;
    }

    private static void send(GroupChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_input)).setText(text);
        activity.findViewById(R.id.send_button).performClick();
    }

    private static RecyclerView messages(GroupChatActivity activity) {
        return activity.findViewById(R.id.chat_message_list);
    }

    private static String dialogText(GroupChatActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        DialogFragment dialog = (DialogFragment) fragments.get(fragments.size() - 1);
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDialog(GroupChatActivity activity, int which) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ((android.app.AlertDialog) ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog())
                .getButton(which).performClick();
        waitFor(() -> true);
    }

    @Test
    public void opensTheGroupAndSendsText() {
        GroupChatActivity activity = open(chatIntent("u1001", "1001", "消防一中队"));
        waitFor(() -> "u1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("消防一中队", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("token-u1001", new ChatGroupDb(activity).getUserConfig().getToken());
        assertEquals("消防一中队", new ChatGroupDb(activity).findGroupInfoById("1001").getGroupName());
        waitFor(() -> new ChatGroupDb(activity).findMemberInfoList("1001").size() == 3);

        send(activity, "大家好");
        waitFor(() -> rows(messages(activity)).contains("张伟 | 大家好"));
        activity.findViewById(R.id.page_title_left).performClick();
        assertTrue(activity.isFinishing());
        openLoggedIn("u1001", "1002");
        assertEquals(3, new ChatGroupDb(activity).findMemberInfoList("1001").size());
    }

    @Test
    public void showsTheGroupsHistoryWithSenderNamesOrIds() {
        TIMManager.getInstance().login("u1002", "sig", null);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "1002")
                .sendMessage(MessageInfoUtil.buildTextMessage("早上好").getTIMMessage(), null);
        TIMManager.getInstance().login("x999", "sig", null);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "1002")
                .sendMessage(MessageInfoUtil.buildTextMessage("收到").getTIMMessage(), null);
        TIMManager.getInstance().logout(null);
        waitFor(() -> true);

        GroupChatActivity activity = openLoggedIn("u1001", "1002");
        waitFor(() -> rows(messages(activity)).endsWith("李娜 | 早上好\nx999 | 收到\n"));
    }

    @Test
    public void aSendRefusedWhileLoggedOutLogsInAgain() {
        GroupChatActivity activity = openLoggedIn("u1001", "1003");
        TIMManager.getInstance().logout(null);
        send(activity, "在吗");
        waitFor(() -> "u1001".equals(TIMManager.getInstance().getLoginUser()));
        assertTrue(!rows(messages(activity)).contains("在吗"));
    }

    @Test
    public void aFailedLoginOffersRetryAndCancelCloses() {
        GroupChatActivity activity = open(chatIntent("u1001", "1001", "消防一中队").putExtra("userSig", ""));
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 1);
        assertEquals("登录服务器异常(6017)，是否重新连接？", dialogText(activity));
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 1);
        assertTrue(!activity.isFinishing());
        clickDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void forceOfflineAndExpiredSigAskToLogInAgain() {
        GroupChatActivity activity = openLoggedIn("u1001", "1001");
        TIMUserStatusListener listener = TIMManager.getInstance().getUserConfig().getUserStatusListener();

        listener.onUserSigExpired();
        waitFor(() -> true);
        assertEquals(activity.getString(R.string.tls_expire), dialogText(activity));
        TIMManager.getInstance().logout(null);
        clickDialog(activity, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "u1001".equals(TIMManager.getInstance().getLoginUser()));

        listener.onForceOffline();
        waitFor(() -> true);
        assertEquals(activity.getString(R.string.kick_logout), dialogText(activity));
        clickDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void onAVivoDeviceTheRegIdReachesTheImServiceAfterLogin() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        try {
            openLoggedIn("u1001", "1001");
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        }
        String regId = PushClient.getInstance(TUIKit.getAppContext()).getRegId();
        waitFor(() -> regId.equals(TIMManager.getInstance().getOfflinePushToken()));
    }

    @Test
    public void theTaskButtonPassesTheMembersAndTheCreatedTaskIsSent() {
        GroupChatActivity activity = openLoggedIn("u1001", "1001");
        activity.findViewById(R.id.task_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateTaskActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(CreateTaskActivity.CREATE_TASK_REQUEST_CODE, started.requestCode);
        StringBuilder names = new StringBuilder();
        for (TaskMember member : (ArrayList<TaskMember>) started.intent.getSerializableExtra("memberList")) {
            names.append(member.getUserId()).append(member.getUserName()).append(' ');
        }
        assertEquals("u1001张伟 u1003王芳 u1004刘洋 ", names.toString());

        shadowOf(activity).receiveResult(started.intent, CreateTaskActivity.CREATE_TASK_RESULT_CODE, new Intent()
                .putExtra(CreateTaskActivity.CREATE_TASK_JSON, "{\"ContentType\":\"Task\",\"Message\":\"消防栓巡查\"}"));
        waitFor(() -> rows(messages(activity)).contains("张伟 | 消防栓巡查"));
    }

    @Test
    public void longPressForwardsTheMessage() {
        GroupChatActivity activity = openLoggedIn("u1001", "1001");
        send(activity, "转给大家");
        waitFor(() -> rows(messages(activity)).endsWith("转给大家\n"));
        messages(activity).getChildAt(messages(activity).getChildCount() - 1).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = (RecyclerView) popup.getContentView();
        menu.measure(0, 0);
        menu.layout(0, 0, 200, 200);
        assertEquals("转发\n", rows(menu));
        menu.getChildAt(0).performClick();
        assertEquals(SelectGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("转给大家", TUIKit.getForwardMsg().getExtra());
        assertEquals("1001", TUIKit.getForwardMsg().getPeer());
    }

    @Test
    public void aClosedChatIgnoresLateAnswers() {
        ActivityController<GroupChatActivity> controller =
                Robolectric.buildActivity(GroupChatActivity.class, chatIntent("u1001", "1004", "群1004")).setup();
        waitFor(() -> new ChatGroupDb(controller.get()).findMemberInfoList("1004").size() > 0);
        int shown = messages(controller.get()).getAdapter().getItemCount();
        send(controller.get(), "再见");
        controller.pause().stop().destroy();
        waitFor(() -> true);
        assertEquals(shown, messages(controller.get()).getAdapter().getItemCount());
    }

    @Test
    public void theStoredBackgroundShowsBehindTheMessages() throws Exception {
        File image = new File(TUIKit.getAppContext().getCacheDir(), "bg.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(image));
        GroupChatActivity activity = open(chatIntent("u1001", "1001", "消防一中队").putExtra("get_chat_bg_url", image.getPath()));
        ImageView background = activity.findViewById(R.id.chat_background);
        waitFor(() -> background.getDrawable() != null);

        GroupChatActivity plain = open(chatIntent("u1001", "1001", "消防一中队"));
        assertNull(((ImageView) plain.findViewById(R.id.chat_background)).getDrawable());
    }
}
