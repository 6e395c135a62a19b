/*
 * Stores and reads IM data in one local SQLite database through xUtils DbUtils: group member rows,
 * a single user profile row, and group rows keyed by peer. Every public method first calls initDb,
 * which builds a fresh DbUtils handle, so callers need only the constructor and may call the
 * methods in any order. Database errors are printed and swallowed. Read methods then return null,
 * and write methods return normally with nothing signalled to the caller.
 */
package com.tencent.qcloud.uikit.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatGroupDb {
    /**
     * Context handed to the DbUtils configuration each time initDb runs.
     */
    private Context context;
    private DbUtils dbUtils;

    public ChatGroupDb(Context context){
        this.context = context;
    }

    /**
     * Rebuilds the DbUtils handle for the named database at schema version 4. Until the first call
     * dbUtils is null, which is why each public method starts here.
     */
    public void initDb(){
        //数据库配置
        DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
        daoConfig.setDbName("xfdj_im");
        daoConfig.setDbVersion(4);
        dbUtils = DbUtils.create(daoConfig);
    }

    /**
     * 保存群成员信息列表到数据库
     * @param memberInfoList
     */
    public void saveMemberInfoList(List<DbGroupMemberInfo> memberInfoList) {
        //数据库配置
        initDb();

        try {
            dbUtils.createTableIfNotExist(DbGroupMemberInfo.class);
            // Only the stored members of the groups in memberInfoList are replaced, each group once.
            Set<String> groupIds = new HashSet<>();
            for (DbGroupMemberInfo memberInfo : memberInfoList) {
                // Set.add returns false for an id already seen, so a list holding three members of
                // one group issues one delete, not three. All deletes finish before saveAll, so no
                // delete in the loop can remove the new rows.
                if (groupIds.add(memberInfo.getGroupId())) {
                    dbUtils.delete(DbGroupMemberInfo.class, WhereBuilder.b("groupId", "=", memberInfo.getGroupId()));
                }
            }
            dbUtils.saveAll(memberInfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存个人信息到数据库
     * @param userConfig
     */
    public void saveUserConfig(UserConfig userConfig) {
        //数据库配置
        initDb();

        try {
            dbUtils.createTableIfNotExist(UserConfig.class);
            dbUtils.deleteAll(UserConfig.class);  //每次都重新保存，先删除所有的
            // After the deleteAll above, the table holds exactly this one row, which getUserConfig
            // reads back.
            dbUtils.save(userConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库读取个人信息
     * @return
     */
    public UserConfig getUserConfig() {
        //数据库配置
        initDb();
        UserConfig userConfig = null;
        try {
            // No ordering is given, so this relies on saveUserConfig keeping at most one row.
            userConfig = dbUtils.findFirst(UserConfig.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return userConfig;
    }

    /**
     * 根据id查群成员
     * @param identifier
     */
    public DbGroupMemberInfo findMemberInfoById(String groupId, String identifier) {
        //数据库配置
        initDb();
        DbGroupMemberInfo memberInfo = null;
        try {
            // Both conditions must match, so the same identifier in two groups is stored and found
            // as two separate rows.
            memberInfo = dbUtils.findFirst(Selector.from(DbGroupMemberInfo.class).where("groupId", "=", groupId).and("identifier","=",identifier));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return memberInfo;
    }

    /**
     * 根据群id查群成员列表
     * @param groupId
     */
    public List<DbGroupMemberInfo> findMemberInfoList(String groupId) {
        //数据库配置
        initDb();
        List<DbGroupMemberInfo> memberInfoList = null;
        try {
            memberInfoList = dbUtils.findAll(Selector.from(DbGroupMemberInfo.class).where("groupId","=",groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return memberInfoList;
    }

    /**
     * 保存群信息表到数据库
     * @param groupInfo
     */
    public void saveGroupInfo(GroupInfo groupInfo) {
        //数据库配置
        initDb();

        try {
            dbUtils.createTableIfNotExist(GroupInfo.class);
            // If a row with the same peer already exists, only its groupName column is written.
            // Otherwise the whole object is inserted as a new row.
            if(dbUtils.findFirst(Selector.from(GroupInfo.class).where("peer","=",groupInfo.getPeer()))!=null){
                dbUtils.update(groupInfo,"groupName");
            }else{
                dbUtils.save(groupInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id查群信息
     * @param peer
     */
    public GroupInfo findGroupInfoById(String peer) {
        //数据库配置
        initDb();
        GroupInfo groupInfo = null;
        try {
            // Creating the table first lets a lookup run before any group was ever saved.
            dbUtils.createTableIfNotExist(GroupInfo.class);
            groupInfo = dbUtils.findFirst(Selector.from(GroupInfo.class).where("peer","=",peer));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return groupInfo;
    }
}
