/*
 * Names one menu entry; GroupChatPanel hands a list of these to PopMenuAdapter2.
 */
package com.tencent.qcloud.uikit.common.component.action;

/**
 * An entry of a message's long-press menu.
 */
public class PopMenuAction {
    private String actionName;

    public PopMenuAction(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
