/*
 * Binds a group conversation to a scrolling list of messages. The constructor inflates the layout
 * and opens the local group database. initDefault creates the list adapter and the button
 * handlers, and setBaseChatId opens the conversation and appends its stored history. Loaded and
 * sent messages both pass through addMessage into one list that the adapter shares. The host must
 * call initDefault before setBaseChatId or any send, because both paths end in the adapter and
 * sendMessage needs the conversation; it must also report its destruction through
 * setActivityDestroyed so that late callbacks stop touching the views.
 */
package com.tencent.qcloud.uikit.business.chat.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.component.action.PopMenuAction;
import com.tencent.qcloud.uikit.common.component.action.PopMenuAdapter2;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.T;
import com.tencent.qcloud.uikit.customactivity.SelectGroupActivity;
import com.tencent.qcloud.uikit.db.ChatGroupDb;
import com.tencent.qcloud.uikit.db.DbGroupMemberInfo;
import com.tencent.qcloud.uikit.db.UserConfig;
import com.tencent.qcloud.uikit.task.CreateTaskActivity;
import com.tencent.qcloud.uikit.task.TaskMember;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's chat: its title bar, its messages over the chat background, and the input with the
 * send and task buttons. A long press on a message opens its menu.
 */
public class GroupChatPanel extends LinearLayout {
    /**
     * Upper bound on the stored messages fetched when the chat opens.
     */
    private static final int HISTORY_COUNT = 100;

    private PageTitleBar titleBar;
    private RecyclerView messageList;
    private ImageView background;
    private EditText input;
    /**
     * The adapter is handed this same list object, so adding to it and then notifying is all it
     * takes to show a new row.
     */
    private final List<MessageInfo> messages = new ArrayList<>();
    private BaseQuickAdapter<MessageInfo, BaseViewHolder> adapter;
    private ChatGroupDb db;
    private String groupId;
    private TIMConversation conversation;
    private boolean activityDestroyed;

    public GroupChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_group_panel, this);
        titleBar = findViewById(R.id.chat_title_bar);
        messageList = findViewById(R.id.chat_message_list);
        background = findViewById(R.id.chat_background);
        input = findViewById(R.id.chat_input);
        db = new ChatGroupDb(context);
    }

    public PageTitleBar getTitleBar() {
        return titleBar;
    }

    public void initDefault() {
        adapter = new BaseQuickAdapter<MessageInfo, BaseViewHolder>(R.layout.chat_message_item, messages) {
            @Override
            protected void convert(BaseViewHolder helper, final MessageInfo item) {
                // Looks up the sender's name card in the local member table on every bind; a
                // sender missing from the table shows as their raw user id.
                DbGroupMemberInfo member = db.findMemberInfoById(groupId, item.getFromUser());
                helper.setText(R.id.sender, member != null ? member.getNameCard() : item.getFromUser());
                // String.valueOf keeps a null extra from throwing; such a row shows the word
                // "null".
                helper.setText(R.id.content, String.valueOf(item.getExtra()));
                helper.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopMenu(v, item);
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
            }
        };
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.setAdapter(adapter);
        findViewById(R.id.send_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Empty input sends nothing. The field is cleared before the send completes and is
                // not restored if the send fails.
                if (!TextUtils.isEmpty(text)) {
                    input.setText("");
                    sendMessage(MessageInfoUtil.buildTextMessage(text));
                }
            }
        });
        findViewById(R.id.task_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startCreateTask();
            }
        });
    }

    /**
     * Opens the group's conversation and shows the messages the IM service holds for it.
     */
    public void setBaseChatId(String groupId) {
        this.groupId = groupId;
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        // Reads from the IM service's local store and appends messages in the order the returned
        // list holds them. An error is ignored, and the list then stays empty.
        conversation.getLocalMessage(HISTORY_COUNT, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                for (TIMMessage msg : list) {
                    addMessage(MessageInfoUtil.TIMMessage2MessageInfo(msg));
                }
            }
        });
    }

    /**
     * Sends into the group and shows the sent message. A send refused because nobody is logged
     * in is broadcast, so that the chat screen logs in again.
     */
    public void sendMessage(MessageInfo info) {
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The offline broadcast goes out even after the activity is destroyed; any other
                // error shows a toast with its code, but only while the activity is alive.
                if (code == TIMManager.ERR_NOT_LOGGED_IN) {
                    getContext().sendBroadcast(new Intent("com.redrcd.xaxf.send.failed.user.offline"));
                } else if (!activityDestroyed) {
                    T.showShort(getContext(), "发送失败(" + code + ")");
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // The service hands back the sent message, and it is converted anew, so the row
                // shows the service's copy rather than the info that was passed in.
                addMessage(MessageInfoUtil.TIMMessage2MessageInfo(msg));
            }
        });
    }

    private void addMessage(MessageInfo info) {
        // Callbacks can arrive after the host is gone; dropping them here keeps them away from the
        // adapter and list of a destroyed screen.
        if (activityDestroyed) {
            return;
        }
        messages.add(info);
        // The new row's index is the last one (4 after the fifth add), and the list scrolls so
        // that row is visible.
        adapter.notifyItemInserted(messages.size() - 1);
        messageList.scrollToPosition(messages.size() - 1);
    }

    public void loadChatBackgroundImg() {
        UserConfig config = db.getUserConfig();
        // A missing config or an empty address clears the image, so an earlier background doesn't
        // linger.
        String url = config == null ? null : config.getGetChatBgUrl();
        if (TextUtils.isEmpty(url)) {
            background.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(url).into(background);
        }
    }

    public void setActivityDestroyed(boolean destroyed) {
        activityDestroyed = destroyed;
    }

    private void startCreateTask() {
        // Copies each member's id and name card into a TaskMember; when no members are stored, the
        // task screen still opens, with an empty list.
        ArrayList<TaskMember> memberList = new ArrayList<>();
        List<DbGroupMemberInfo> members = db.findMemberInfoList(groupId);
        if (members != null) {
            for (DbGroupMemberInfo member : members) {
                TaskMember taskMember = new TaskMember();
                taskMember.setUserId(member.getIdentifier());
                taskMember.setUserName(member.getNameCard());
                memberList.add(taskMember);
            }
        }
        Intent intent = new Intent(getContext(), CreateTaskActivity.class);
        // The ArrayList goes through putExtra's Serializable overload under the key "memberList".
        // The cast that follows requires the panel to sit in an Activity, whose onActivityResult
        // receives CREATE_TASK_REQUEST_CODE.
        intent.putExtra("memberList", memberList);
        ((Activity) getContext()).startActivityForResult(intent, CreateTaskActivity.CREATE_TASK_REQUEST_CODE);
    }

    private void showPopMenu(View anchor, final MessageInfo info) {
        // The menu has a single entry, so every item click forwards, whatever the position.
        List<PopMenuAction> actions = new ArrayList<>();
        actions.add(new PopMenuAction("转发"));
        RecyclerView menu = new RecyclerView(getContext());
        menu.setLayoutManager(new LinearLayoutManager(getContext()));
        PopMenuAdapter2 menuAdapter = new PopMenuAdapter2(R.layout.pop_menu_item, actions);
        menu.setAdapter(menuAdapter);
        // Focusable, so the popup takes key input and the back key closes it.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The menu closes first. The message goes into TUIKit's static forward slot rather
                // than into the intent, and it stays there until setForwardMsg is called again.
                popup.dismiss();
                TUIKit.setForwardMsg(info);
                getContext().startActivity(new Intent(getContext(), SelectGroupActivity.class));
            }
        });
        // Anchored just below the long-pressed row.
        popup.showAsDropDown(anchor);
    }
}
