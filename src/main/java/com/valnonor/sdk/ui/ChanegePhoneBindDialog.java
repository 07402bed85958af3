package com.valnonor.sdk.ui;

import android.app.Activity;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * 换绑手机: a code to the bound phone releases it, so a new one can be bound.
 */
public class ChanegePhoneBindDialog extends ChangePasswordDialog {
    public ChanegePhoneBindDialog(Activity activity, MyCencerFragment.TipsLinener tipsLinener) {
        super(activity, tipsLinener);
        title = "解绑手机";
        withPassword = false;
    }

    @Override
    protected ABCResult requestYzm(String phone) {
        return GetDataImpl.getInstance(activity).GetPhoneYzm("2", phone);
    }

    @Override
    protected ABCResult submit(String phone, String yzm, String password) {
        return GetDataImpl.getInstance(activity).ChangePhoneBind(yzm);
    }
}
