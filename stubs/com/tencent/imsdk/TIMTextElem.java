// Stand-in for the IM SDK (com.tencent.imsdk): text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text;

    public void setText(String t) { text = t; }
    public String getText() { return text; }
    public TIMElemType getType() { return TIMElemType.Text; }
}
