// Stand-in for Huawei's HMS push agent (com.huawei.android.hms.agent): connect and getToken always report 0.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {
    public static void connect(Activity activity, ConnectHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(0));
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            // Unlike the real agent, no token ever reaches a push receiver.
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(0));
        }
    }
}
