// Stand-in for the IM SDK (com.tencent.imsdk): voice element (duration in seconds).
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public void setPath(String p) { path = p; }
    public String getPath() { return path; }
    public void setDuration(long seconds) { duration = seconds; }
    public long getDuration() { return duration; }
    public TIMElemType getType() { return TIMElemType.Sound; }
}
