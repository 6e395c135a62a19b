/*
 * Stores the push token and the login flag in one process-wide instance. setPushTokenToTIM sends
 * the token to TIMManager only when both are present, and only logs the answer.
 */
package com.tencent.qcloud.uipojo.thirdpush;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.log.QLog;

/**
 * Holds the device's offline push token and hands it to the IM service once logged in.
 */
public class ThirdPushTokenMgr {
    private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    private String thirdPushToken;
    private boolean isLogin;

    public static ThirdPushTokenMgr getInstance() {
        return instance;
    }

    public void setThirdPushToken(String token) {
        thirdPushToken = token;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public void setPushTokenToTIM() {
        // Nothing is queued when either piece is missing, so the call must be repeated after the
        // token arrives or login completes, whichever comes last.
        if (!isLogin || TextUtils.isEmpty(thirdPushToken)) {
            return;
        }
        TIMManager.getInstance().setOfflinePushToken(thirdPushToken, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                QLog.e("ThirdPushTokenMgr", "setOfflinePushToken failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                QLog.i("ThirdPushTokenMgr", "setOfflinePushToken success");
            }
        });
    }
}
