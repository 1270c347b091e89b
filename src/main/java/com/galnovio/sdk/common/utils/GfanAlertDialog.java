package com.galnovio.sdk.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a confirm button, which calls the listener, and a cancel button, which only
 * closes the dialog.
 */
public class GfanAlertDialog {

    public interface GfanAlertDialogListener {
        void onButtonClick();
    }

    public static void show(Context context, String message, final GfanAlertDialogListener listener) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonClick();
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
