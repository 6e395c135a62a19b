/*
 * Pairs a group's peer with its display name; @Id makes peer the xUtils database key, so saving a
 * second GroupInfo with the same peer addresses the same row.
 */
package com.tencent.qcloud.uikit.db;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A group, stored by ChatGroupDb under its peer (the group id).
 */
public class GroupInfo {
    @Id
    private String peer;
    private String groupName;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
