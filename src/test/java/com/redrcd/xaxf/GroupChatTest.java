package com.redrcd.xaxf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uipojo.chat.GroupChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupChatTest extends AppTestBase {

    @Test
    public void opensTheGroupAndSendsText() {
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class,
                chatIntent("u1001", "1001", "消防一中队")).setup().get();
        layout(activity);
        waitFor(() -> "u1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("消防一中队", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals("token-u1001", new ChatGroupDb(activity).getUserConfig().getToken());
        waitFor(() -> new ChatGroupDb(activity).findMemberInfoList("1001").size() == 3);

        ((EditText) activity.findViewById(R.id.chat_input)).setText("大家好");
        activity.findViewById(R.id.send_button).performClick();
        RecyclerView list = activity.findViewById(R.id.chat_message_list);
        waitFor(() -> rows(list).contains("张伟 | 大家好"));
        System.out.println(rows(list));
    }
}
