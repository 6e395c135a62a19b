// Stand-in for the IM SDK (com.tencent.imsdk): a video snapshot kept in the service's store.
package com.tencent.imsdk;

public class TIMSnapshot {
    private int width, height;
    String uuid;

    public void setWidth(int w) { width = w; }
    public int getWidth() { return width; }
    public void setHeight(int h) { height = h; }
    public int getHeight() { return height; }
    public String getUuid() { return uuid; }
    public void getImage(String path, TIMCallBack cb) { TIMManager.fetch(uuid, path, cb); }
}
