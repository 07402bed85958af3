/*
 * Reuses the phone and code form of ChangePasswordDialog with its own title and the password field
 * hidden. The code request goes to GetPhoneYzm2 with type "1", and submit binds the code and phone
 * while ignoring the password.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * 绑定手机
 */
public class BindPhoneDialog extends ChangePasswordDialog {
    public BindPhoneDialog(Activity activity, MyCencerFragment.TipsLinener tipsLinener) {
        super(activity, tipsLinener);
        title = "绑定手机";
        withPassword = false;
    }

    @Override
    protected ABCResult requestYzm(String phone) {
        return GetDataImpl.getInstance(activity).GetPhoneYzm2("1", phone);
    }

    @Override
    protected ABCResult submit(String phone, String yzm, String password) {
        return GetDataImpl.getInstance(activity).BindPhone(yzm, phone);
    }
}
