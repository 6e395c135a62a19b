// Stand-in for the IM SDK (com.tencent.imsdk): custom data element.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] d) { data = d; }
    public byte[] getData() { return data; }
    public TIMElemType getType() { return TIMElemType.Custom; }
}
