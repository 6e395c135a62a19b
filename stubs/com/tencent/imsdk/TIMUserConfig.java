// Stand-in for the IM SDK (com.tencent.imsdk): the listeners the service reports to.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener status;
    private TIMConnListener conn;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener l) { status = l; return this; }
    public TIMUserConfig setConnectionListener(TIMConnListener l) { conn = l; return this; }
    public TIMUserStatusListener getUserStatusListener() { return status; }
    public TIMConnListener getConnectionListener() { return conn; }
}
