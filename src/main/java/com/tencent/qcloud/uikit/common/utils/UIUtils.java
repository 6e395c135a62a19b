/*
 * Shows the given text as a long toast through the application context that TUIKit returns.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.widget.Toast;

import com.tencent.qcloud.uikit.TUIKit;

public class UIUtils {
    public static void toastLongMessage(String msg) {
        Toast.makeText(TUIKit.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
