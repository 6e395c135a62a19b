// Stand-in for the IM SDK (com.tencent.imsdk): a message made of elements; stamped when sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps elements in a list; sender and conversation stay null until sent() stamps them.
 */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private TIMConversation conversation;

    public int addElement(TIMElem e) { elems.add(e); return 0; }
    public TIMElem getElement(int i) { return i >= 0 && i < elems.size() ? elems.get(i) : null; }
    public int getElementCount() { return elems.size(); }
    public String getSender() { return sender; }
    public boolean isSelf() { return sender != null && sender.equals(TIMManager.getInstance().getLoginUser()); }
    public TIMConversation getConversation() { return conversation; }

    void sent(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
    }
}
