/*
 * Reads the order details from the host activity's intent, then pay places the order through
 * GetDataImpl.chargeJZ on a background task while a loading dialog shows. On success it opens
 * WebActivity on the returned URL with request code 200, a code ChargeActivity finishes on. On
 * failure it reports a PaymentErrorMsg to ChargeActivity.paymentListener and finishes the host.
 * setContext must run before pay, which reads the fields it fills.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * H5 支付 (channel 11, Alipay): the order goes to H5pay/pay and the pay page it returns opens in
 * WebActivity; its return ends the charge (request 200).
 */
public class JZAlipayFragment extends BaseFragment {
    protected Activity context;
    /**
     * Pay type sent with the order; JZWeChatFragment replaces it with the intent's type extra.
     */
    protected String type = "zfb";
    private double discount;
    private String roleid, serverid, productname, productdesc, fcallbackurl, attach;

    public void setContext(Activity context) {
        this.context = context;
        // Stored twice: context must be an Activity for startActivityForResult and finish, while
        // ctx is the shared BaseFragment field.
        this.ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        cost_price = intent.getDoubleExtra("money", 0);
        // Missing extras default to 0 for money but to 1 for discount and paymoney.
        discount = intent.getDoubleExtra("discount", 1);
        paymoney = intent.getDoubleExtra("paymoney", 1);
        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    public void pay() {
        DialogUtil.showDialog(context, "正在努力的加载...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // The order id is the current milliseconds followed by a number from 1000 to 9999,
                // since Math.random()*9000+1000 is truncated to int; for example, a draw of 0.5
                // appends 5500.
                return GetDataImpl.getInstance(ctx).chargeJZ(type, paymoney, ValnonorSDKAppService.userinfo.username,
                        ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, discount, cost_price,
                        ValnonorSDKAppService.gameid, System.currentTimeMillis() + "" + (int) (Math.random() * 9000 + 1000),
                        ValnonorSDKAppService.dm.imeil, ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                        productname, productdesc, fcallbackurl, attach, cid);
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                try {
                    // Any exception from closing the loading dialog is only printed, so the result
                    // is still handled.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && result.code == 1) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", "支付");
                    intent.putExtra("url", result.data);
                    context.startActivityForResult(intent, 200);
                } else {
                    PaymentErrorMsg msg = new PaymentErrorMsg();
                    // A null result becomes code 0 with a network error message; otherwise the
                    // server's code and message are passed on with the amount paid.
                    msg.code = result == null ? 0 : result.code;
                    msg.msg = result == null ? "网络连接错误" : result.msg;
                    msg.money = paymoney;
                    ChargeActivity.paymentListener.paymentError(msg);
                    context.finish();
                }
            }
        }.execute();
    }
}
