/*
 * Describes a group member that a task can be assigned to: id, display name, avatar bitmap and
 * whether the member is ticked in the picker. The member list travels between the task screens as
 * a Serializable intent extra.
 */
package com.tencent.qcloud.uikit.task;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A group member offered as a task's assignee.
 */
public class TaskMember implements Serializable {
    private String userId;
    private String userName;
    // A Bitmap can't be serialized; the avatar stays out of the intents.
    private transient Bitmap avatar;
    /**
     * Unlike the avatar, the tick is serialized and so goes with the member through an intent.
     */
    private boolean checked;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
