/*
 * Shows the ChargeView built for this activity. It finishes itself when a screen started with
 * request code 200 or 400 returns, whatever the result code.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.view.ChargeView;

/**
 * 充值界面: hosts ChargeView; the pay screens' results (requests 200 and 400) end the charge.
 */
public class ChargeActivity extends BaseActivity {
    /**
     * Static so that JZAlipayFragment and WXH5PayActivity can call paymentError on it without a
     * reference to this activity.
     */
    public static OnPaymentListener paymentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ChargeView(this, null).getContentView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 || requestCode == 400) {
            finish();
        }
    }
}
