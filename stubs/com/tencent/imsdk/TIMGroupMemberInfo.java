// Stand-in for the IM SDK (com.tencent.imsdk): a group member (Id and Name from groups.json).
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user, nameCard;

    TIMGroupMemberInfo(String user, String nameCard) { this.user = user; this.nameCard = nameCard; }
    public String getUser() { return user; }
    public String getNameCard() { return nameCard; }
}
