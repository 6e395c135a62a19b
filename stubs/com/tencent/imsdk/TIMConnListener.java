// Stand-in for the IM SDK (com.tencent.imsdk): connection events.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();
    void onDisconnected(int code, String desc);
    void onWifiNeedAuth(String name);
}
