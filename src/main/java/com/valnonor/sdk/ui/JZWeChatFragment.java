package com.valnonor.sdk.ui;

import android.app.Activity;

/**
 * H5 支付 (channels 41 and 42): as JZAlipayFragment, with the type ("zfb" or "wx") the charge
 * screen puts on its intent.
 */
public class JZWeChatFragment extends JZAlipayFragment {
    @Override
    public void setContext(Activity context) {
        super.setContext(context);
        type = context.getIntent().getStringExtra("type");
    }
}
