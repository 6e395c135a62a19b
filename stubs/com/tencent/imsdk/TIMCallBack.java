// Stand-in for the IM SDK (com.tencent.imsdk): callback without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);
    void onSuccess();
}
