// Stand-in for the IM SDK (com.tencent.imsdk): a conversation that keeps its sent messages in memory.
package com.tencent.imsdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) { this.type = type; this.peer = peer; }
    public String getPeer() { return peer; }
    public TIMConversationType getType() { return type; }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null || msg == null) {
            TIMManager.fail(cb, user == null ? TIMManager.ERR_NOT_LOGGED_IN : TIMManager.ERR_INVALID_PARAMETERS,
                    user == null ? "not logged in" : "message is null");
            return;
        }
        try {
            for (int i = 0; i < msg.getElementCount(); i++) {
                // Only video elements get an upload step, and image elements keep just their local
                // path, whereas the real SDK uploads images as well.
                if (msg.getElement(i) instanceof TIMVideoElem) ((TIMVideoElem) msg.getElement(i)).upload();
            }
        } catch (IOException e) {
            TIMManager.fail(cb, TIMManager.ERR_IO, "upload failed: " + e.getMessage());
            return;
        }
        msg.sent(user, this);
        synchronized (messages) { messages.add(msg); }
        TIMManager.ok(cb, msg);
    }

    public void getLocalMessage(int count, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out;
        synchronized (messages) {
            int n = messages.size();
            out = new ArrayList<>(messages.subList(Math.max(0, n - Math.max(0, count)), n));
        }
        TIMManager.ok(cb, out);
    }
}
