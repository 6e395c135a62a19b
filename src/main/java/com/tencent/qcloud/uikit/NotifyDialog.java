/*
 * Shows a modal confirm-and-cancel dialog. The show method here stores the message and both button
 * listeners, and onCreateDialog then builds the AlertDialog from them. Callers must therefore use
 * this show method rather than the inherited one.
 */
package com.tencent.qcloud.uikit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A message with a confirm and a cancel button.
 */
public class NotifyDialog extends DialogFragment {
    private String message;
    private DialogInterface.OnClickListener onOk;
    private DialogInterface.OnClickListener onCancel;

    public void show(String message, FragmentManager manager, DialogInterface.OnClickListener onOk,
                     DialogInterface.OnClickListener onCancel) {
        this.message = message;
        this.onOk = onOk;
        this.onCancel = onCancel;
        // Back presses and taps outside no longer close it; only the two buttons do.
        setCancelable(false);
        show(manager, "NotifyDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", onCancel)
                .create();
    }
}
