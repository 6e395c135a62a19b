/*
 * Holds the kit's process-wide static state. init must run before getAppContext is used. The
 * forward slot is filled by a chat's long-press menu before that menu opens the group selection
 * screen.
 */
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

/**
 * Shared state of the chat kit: the application context, the message being forwarded and
 * whether a chat screen is in the foreground.
 */
public class TUIKit {
    private static Context appContext;
    private static MessageInfo forwardMsg;
    private static boolean atChatActivity;

    public static void init(Context context) {
        // Storing the application context rather than the caller's keeps no activity alive through
        // this static field.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MessageInfo getForwardMsg() {
        return forwardMsg;
    }

    public static void setForwardMsg(MessageInfo msg) {
        forwardMsg = msg;
    }

    public static void setAtChatActivity(boolean at) {
        atChatActivity = at;
    }
}
