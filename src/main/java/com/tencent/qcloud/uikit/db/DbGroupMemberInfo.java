/*
 * Holds one group member as a plain bean: the group it belongs to, the member's identifier and
 * name card, and an int id that no accessor here reads or writes.
 */
package com.tencent.qcloud.uikit.db;

/**
 * A member of a group, as stored by ChatGroupDb.
 */
public class DbGroupMemberInfo {
    private int id;
    private String groupId;
    private String identifier;
    private String nameCard;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
