/*
 * A progress dialog preset with the logging-in message; showing and dismissing it are left to the
 * caller.
 */
package com.valnonor.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 登录时的加载框
 */
public class LoadDialog extends ProgressDialog {
    public LoadDialog(Context context) {
        super(context);
        setMessage("正在登录...");
    }
}
