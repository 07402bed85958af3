/*
 * Confirms closing the floating window. Cancel only dismisses the dialog, and confirm calls the
 * given listener's sure and nothing else, so the listener must not be null.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valnonor.sdk.Fragment.MyCencerFragment;

/**
 * 关闭悬浮窗确认
 */
public class TipsDialog extends AlertDialog {
    public TipsDialog(Context context, final MyCencerFragment.TipsLinener tipsLinener) {
        super(context);
        setMessage("关闭悬浮窗后, 本次游戏中将不再显示悬浮窗, 确定关闭吗?");
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tipsLinener.sure();
            }
        });
    }
}
