/*
 * Keeps the running Application in a static field and initialises the chat kit with it when the
 * process starts.
 */
package com.redrcd.xaxf;

import android.app.Application;

import com.tencent.qcloud.uikit.TUIKit;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TUIKit.init(this);
    }
}
