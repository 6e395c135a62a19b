package com.redrcd.xaxf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uipojo.chat.GroupChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the app as Android would: the backend stand-in on a free port, then GroupChatActivity
 * with the launch extras given as -Dname=value (defaults from the stand-ins' data). -Dmessage
 * sends a text first. Prints what the screen shows: the title, the message rows and any dialog.
 */
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        String groupId = System.getProperty("groupId", "1001");
        String groupName = System.getProperty("groupName");
        if (groupName == null) {
            try (InputStream in = getClass().getResourceAsStream("/backend/groups.json")) {
                for (Object group : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Groups")) {
                    if (groupId.equals(((JSONObject) group).getString("GroupId"))) {
                        groupName = ((JSONObject) group).getString("Name");
                    }
                }
            }
        }
        String userId = System.getProperty("userId", "u1001");
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class,
                chatIntent(userId, groupId, groupName)
                        .putExtra("userSig", System.getProperty("userSig", "sig-" + userId))
                        .putExtra("token", System.getProperty("token", "token-" + userId))
                        .putExtra("siteId", Integer.getInteger("siteId", 1))
                        .putExtra("get_chat_bg_url", System.getProperty("get_chat_bg_url", "")))
                .setup().get();
        layout(activity);
        waitFor(() -> true);
        String message = System.getProperty("message");
        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        if (message != null) {
            ((EditText) activity.findViewById(R.id.chat_input)).setText(message);
            activity.findViewById(R.id.send_button).performClick();
            waitFor(() -> list.getChildCount() > 0);
        }
        System.out.println("Backend: " + backend.url());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.page_title)).getText());
        System.out.print("Messages:\n" + rows(list));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            TextView dialogMessage = ((DialogFragment) fragment).getDialog().findViewById(android.R.id.message);
            System.out.println("Dialog: " + dialogMessage.getText());
        }
    }
}
