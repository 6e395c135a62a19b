/*
 * Holds one row of the group picker. fastjson fills GroupInfo and UserSig from each element of the
 * server's Data array, and the picker screen then sets the row type and the checked flag. The same
 * type value is the adapter's view type through getItemType, so rewriting it switches a row
 * between single-select and multi-select rendering. Selected items are passed to a dialog inside a
 * Bundle via putSerializable, which is why this class and both nested beans implement
 * Serializable.
 */
package com.tencent.qcloud.uikit.customactivity;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class GroupItem implements Serializable, MultiItemEntity {

    /**
     * Filled by fastjson through setGroupInfo. The activity calls getGroupInfo().getGroupId() on
     * every parsed element without checking for null, so each element must carry this object with
     * a group id.
     */
    private GroupInfoBean GroupInfo;
    private String UserSig;


    /**
     * Set by the activity to the adapter's single-select or multi-select constant, both right
     * after parsing and whenever the mode changes. It stays 0 until one of those assigns it.
     */
    private int type;
    private Bitmap avatar;
    /**
     * Toggled by taps in multi-select mode and reset to false when multi-select is cancelled. The
     * activity keeps its own selected list in step with this flag.
     */
    private boolean checked = false;
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * 头像
     */
    public Bitmap getAvatar() {
        return avatar;
    }
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
    public GroupInfoBean getGroupInfo() {
        return GroupInfo;
    }
    public void setGroupInfo(GroupInfoBean GroupInfo) {
        this.GroupInfo = GroupInfo;
    }
    public String getUserSig() {
        return UserSig;
    }

    public void setUserSig(String UserSig) {
        this.UserSig = UserSig;
    }

    /**
     * Required by MultiItemEntity. The adapter reads this value to choose the row layout, so it
     * returns the same field that setType writes.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Group details as parsed from the response, each held as a plain value with a getter and
     * setter. GroupId is the field the picker reads: a group whose id equals the forwarded
     * message's peer is left out.
     */
    public static class GroupInfoBean implements Serializable{

        /**
         * Integer times and counters are stored exactly as received, with no conversion in this
         * class.
         */
        private int CreateTime;
        private int LastInfoTime;
        private String FaceUrl;
        private String Notification;
        private String GroupId;
        private String Name;
        private String Type;
        private String Introduction;
        private String ApplyJoinOption;
        private int LastMsgTime;
        private String Owner_Account;
        private int NextMsgSeq;
        /**
         * Nested details, also Serializable, so that the whole item can go into a Bundle.
         */
        private SelfInfoBean SelfInfo;
        private String ShutUpAllMember;
        private int MaxMemberNum;
        private int MemberNum;

        public int getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(int CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getLastInfoTime() {
            return LastInfoTime;
        }

        public void setLastInfoTime(int LastInfoTime) {
            this.LastInfoTime = LastInfoTime;
        }

        public String getFaceUrl() {
            return FaceUrl;
        }

        public void setFaceUrl(String FaceUrl) {
            this.FaceUrl = FaceUrl;
        }

        public String getNotification() {
            return Notification;
        }

        public void setNotification(String Notification) {
            this.Notification = Notification;
        }

        public String getGroupId() {
            return GroupId;
        }

        public void setGroupId(String GroupId) {
            this.GroupId = GroupId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public void setIntroduction(String Introduction) {
            this.Introduction = Introduction;
        }

        public String getApplyJoinOption() {
            return ApplyJoinOption;
        }

        public void setApplyJoinOption(String ApplyJoinOption) {
            this.ApplyJoinOption = ApplyJoinOption;
        }

        public int getLastMsgTime() {
            return LastMsgTime;
        }

        public void setLastMsgTime(int LastMsgTime) {
            this.LastMsgTime = LastMsgTime;
        }

        public String getOwner_Account() {
            return Owner_Account;
        }

        public void setOwner_Account(String Owner_Account) {
            this.Owner_Account = Owner_Account;
        }

        public int getNextMsgSeq() {
            return NextMsgSeq;
        }

        public void setNextMsgSeq(int NextMsgSeq) {
            this.NextMsgSeq = NextMsgSeq;
        }

        public SelfInfoBean getSelfInfo() {
            return SelfInfo;
        }

        public void setSelfInfo(SelfInfoBean SelfInfo) {
            this.SelfInfo = SelfInfo;
        }

        public String getShutUpAllMember() {
            return ShutUpAllMember;
        }

        public void setShutUpAllMember(String ShutUpAllMember) {
            this.ShutUpAllMember = ShutUpAllMember;
        }

        public int getMaxMemberNum() {
            return MaxMemberNum;
        }

        public void setMaxMemberNum(int MaxMemberNum) {
            this.MaxMemberNum = MaxMemberNum;
        }

        public int getMemberNum() {
            return MemberNum;
        }

        public void setMemberNum(int MemberNum) {
            this.MemberNum = MemberNum;
        }

        /**
         * Serializable for the same reason as its outer classes: putSerializable on the selection
         * writes the full object graph, and a non-serializable nested bean there would make that
         * fail.
         */
        public static class SelfInfoBean implements Serializable{

            private String Role;
            private String MsgFlag;
            private int JoinTime;
            private int UnreadMsgNum;

            public String getRole() {
                return Role;
            }

            public void setRole(String Role) {
                this.Role = Role;
            }

            public String getMsgFlag() {
                return MsgFlag;
            }

            public void setMsgFlag(String MsgFlag) {
                this.MsgFlag = MsgFlag;
            }

            public int getJoinTime() {
                return JoinTime;
            }

            public void setJoinTime(int JoinTime) {
                this.JoinTime = JoinTime;
            }

            public int getUnreadMsgNum() {
                return UnreadMsgNum;
            }

            public void setUnreadMsgNum(int UnreadMsgNum) {
                this.UnreadMsgNum = UnreadMsgNum;
            }
        }
    }
}
