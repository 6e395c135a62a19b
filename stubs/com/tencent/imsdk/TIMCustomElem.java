// Stand-in for the IM SDK (com.tencent.imsdk): custom data element.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc;

    public void setData(byte[] d) { data = d; }
    public byte[] getData() { return data; }
    public void setDesc(String d) { desc = d; }
    public String getDesc() { return desc; }
    public TIMElemType getType() { return TIMElemType.Custom; }
}
