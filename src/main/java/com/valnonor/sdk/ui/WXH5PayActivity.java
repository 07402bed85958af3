/*
 * Places an H5 order on a background task as soon as the activity is created, then loads the
 * returned page through WebActivity.load. The ordered flag links the two halves: it is set only
 * after the server accepts the order, and finish reads it to decide whether to open
 * WaitConfirmationActivity. A failed order is reported to ChargeActivity.paymentListener and the
 * activity finishes with result 300, without the wait screen.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * 微信H5支付: places the order (Wxh5other/h5pay for type 32, otherwise wxh5/h5pay) and shows the
 * pay page the server returns. Leaving that page ends the charge (result 300) and opens
 * WaitConfirmationActivity, which waits for the payment to arrive.
 */
public class WXH5PayActivity extends WebActivity {
    /**
     * False until the server accepts the order; finish reads it to decide whether the wait screen
     * opens.
     */
    private boolean ordered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WebActivity loads nothing here unless a url extra is given; the page comes from the
        // order result instead.
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Current milliseconds plus a random 1000 to 9999; for example, a draw of 0.5
                // appends 5500.
                String orderid = System.currentTimeMillis() + "" + (int) (Math.random() * 9000 + 1000);
                GetDataImpl data = GetDataImpl.getInstance(WXH5PayActivity.this);
                // Type 32 goes to chargeWXH532, and any other value, or a missing extra read as 0,
                // goes to chargeWXH5; both get the same arguments.
                if (in.getIntExtra("type", 0) == 32) {
                    return data.chargeWXH532("wx", in.getDoubleExtra("price", 0), in.getStringExtra("cid"), in.getStringExtra("username"),
                            ValnonorSDKAppService.userinfo.trumpetusername, in.getStringExtra("roleid"), in.getStringExtra("serverid"),
                            in.getDoubleExtra("discount", 1), in.getDoubleExtra("cost_price", 0), ValnonorSDKAppService.gameid, orderid,
                            ValnonorSDKAppService.dm.imeil, ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                            in.getStringExtra("productname"), in.getStringExtra("productdesc"), in.getStringExtra("fcallbackurl"), in.getStringExtra("attach"));
                }
                return data.chargeWXH5("wx", in.getDoubleExtra("price", 0), in.getStringExtra("cid"), in.getStringExtra("username"),
                        ValnonorSDKAppService.userinfo.trumpetusername, in.getStringExtra("roleid"), in.getStringExtra("serverid"),
                        in.getDoubleExtra("discount", 1), in.getDoubleExtra("cost_price", 0), ValnonorSDKAppService.gameid, orderid,
                        ValnonorSDKAppService.dm.imeil, ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                        in.getStringExtra("productname"), in.getStringExtra("productdesc"), in.getStringExtra("fcallbackurl"), in.getStringExtra("attach"));
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                // Success is judged by the Msg field being "1", not by a numeric code as in
                // JZAlipayFragment.
                if (result != null && "1".equals(result.Msg)) {
                    ordered = true;
                    load(result.data);
                    return;
                }
                PaymentErrorMsg msg = new PaymentErrorMsg();
                msg.msg = result == null ? "网络连接错误" : result.msg;
                msg.money = in.getDoubleExtra("price", 0);
                ChargeActivity.paymentListener.paymentError(msg);
                Toast.makeText(WXH5PayActivity.this, msg.msg, Toast.LENGTH_SHORT).show();
                // Set while ordered is still false, so the overridden finish adds nothing to this
                // path.
                setResult(300);
                finish();
            }
        }.execute();
    }

    @Override
    public void finish() {
        // Runs on every exit, including the close view inherited from WebActivity, so leaving a
        // loaded pay page yields result 300 and opens the wait screen.
        if (ordered) {
            setResult(300);
            startActivity(new Intent(this, WaitConfirmationActivity.class));
        }
        super.finish();
    }
}
