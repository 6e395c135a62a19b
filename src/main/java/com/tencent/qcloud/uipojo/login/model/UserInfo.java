/*
 * Keeps one process-wide account record, and writeToCache stores its account and password in the
 * private "UserInfo" preferences. apply() updates the in-memory preferences at once and writes to
 * disk in the background; a null value removes that key.
 */
package com.tencent.qcloud.uipojo.login.model;

import android.content.Context;

/**
 * The logged-in account, kept in the app's preferences.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String account;
    private String password;

    public static UserInfo getInstance() {
        return instance;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void writeToCache(Context context) {
        context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putString("account", account)
                .putString("password", password)
                .apply();
    }
}
