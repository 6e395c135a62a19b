// Stand-in for the IM SDK (com.tencent.imsdk): user status events.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();
    void onUserSigExpired();
}
