/*
 * Asks whether to quit. The negative button only closes the dialog, and the positive one finishes
 * the context passed in, so that context must be an Activity or the cast fails.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 游戏退出弹窗: leave the game (its activity is closed) or stay.
 */
public class SignOutDialog extends AlertDialog {
    public SignOutDialog(final Context context) {
        super(context);
        setMessage("确定要退出游戏吗?");
        setButton(BUTTON_NEGATIVE, "继续游戏", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "退出游戏", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
    }
}
