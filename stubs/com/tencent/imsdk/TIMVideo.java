// Stand-in for the IM SDK (com.tencent.imsdk): a video kept in the service's store (duration in seconds; the spelling is the callers').
package com.tencent.imsdk;

public class TIMVideo {
    private String type;
    private long duaration;
    String uuid;

    public void setType(String t) { type = t; }
    public String getType() { return type; }
    public void setDuaration(long seconds) { duaration = seconds; }
    public long getDuaration() { return duaration; }
    public String getUuid() { return uuid; }
    public void getVideo(String path, TIMCallBack cb) { TIMManager.fetch(uuid, path, cb); }
}
