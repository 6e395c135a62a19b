// Stand-in for the IM SDK (com.tencent.imsdk): image element.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path;

    public void setPath(String p) { path = p; }
    public String getPath() { return path; }
    public TIMElemType getType() { return TIMElemType.Image; }
}
