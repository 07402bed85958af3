/*
 * Runs one charge for the hosting activity. setContext reads the order fields from that activity's
 * intent and must run before pay. pay sends those fields, with user and device identifiers, from
 * an AsyncTask while a progress dialog shows. The outcome goes to ChargeActivity's static
 * paymentListener: success for code 1, error for any other code. Then the app service is started
 * and the activity is finished.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.view.ChargeView;

/**
 * 支付页面
 */
public class StartPayFragment extends BaseFragment {
    private Activity context;
    private String roleid;
    private String serverid;// 服id
    private double charge_money;
    private double paymoney;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    /**
     * Starts as "0", but setContext overwrites it with the "cid" extra, which getStringExtra
     * returns as null when absent.
     */
    private String cid = "0";

    private long lasttime ;
    private int count = 1;
    private Dialog dialog;



    public void setContext(Activity context) {
        this.context = context;
        // Both fields point at the activity. ctx, inherited from BaseFragment, serves the data
        // calls and the service start, while context serves the dialog, the toasts and finish.
        this.ctx = context;
        Intent intent = context.getIntent();

        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // Missing amounts default to 0. paymoney is the third argument of the charge call, while
        // charge_money is sent as the last argument and is also the amount given to the listener.
        charge_money = intent.getDoubleExtra("money", 0);
        paymoney = intent.getDoubleExtra("paymoney", 0);
        Logger.msg("DZQ charge_money" + charge_money);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        cid = intent.getStringExtra("cid");

    }

    /**
     * 充值
     */

    public void pay() {
        DialogUtil.showDialog(context, "正在充值中...");
        // 请求
        new AsyncTask<Void, Void, ResultCode>() {// doInBackground -> onPostExecute

            @Override
            protected ResultCode doInBackground(Void... params) {
                // The stored "imei" value is sent unless it is the empty string, in which case the
                // service's dm.imeil is sent instead.
                ResultCode result = GetDataImpl.getInstance(ctx).chargeDZQ(
                        cid,
                        "starcoin",
                        paymoney,
                        SaveUserInfoManager.getInstance(ctx).get("imei")
                                        .equals("") ? ValnonorSDKAppService.dm.imeil
                                : SaveUserInfoManager.getInstance(ctx).get("imei"),
                        ValnonorSDKAppService.appid,
                        ValnonorSDKAppService.agentid,
                        ValnonorSDKAppService.userinfo.username,
                        ValnonorSDKAppService.userinfo.trumpetusername,
                        roleid, serverid,
                        ValnonorSDKAppService.gameid,
                        productname, productdesc, attach, fcallbackurl,
                        charge_money);
                return result;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                // Any exception from closing the dialog is printed, and the result is still
                // handled.
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result finishes the activity without calling the listener or starting the
                // service.
                if (result == null) {
                    Toast.makeText(context, "充值失败", Toast.LENGTH_SHORT).show();
                    context.finish();
                    return;
                }
                if (result.code == 1) {
                    // The static ChargeView.ischarge flag records the outcome: true here, false in
                    // the error branch.
                    ChargeView.ischarge = true;

                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = charge_money;
                    pci.msg = "游币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);

                } else {
                    // -34 is the only failure code whose server message is shown. The listener
                    // gets the fixed failure text together with the code and the amount.
                    if (result.code == -34) {
                        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.code = result.code;
                    msg_e.msg = "充值失败";
                    msg_e.money = charge_money;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                }
                super.onPostExecute(result);
                // Reached for both success and error replies: the service is started with the
                // login_success extra before the activity closes.
                Intent toService = new Intent(ctx,
                        ValnonorSDKAppService.class);
                toService.putExtra("login_success", "login_success");
                ctx.startService(toService);
                context.finish();

            }

        }.execute();

    }

    private double parseInt(String s) {
        if (s.equals("0.00")) {
            return 0;
        }
        return Double.parseDouble(s);
    }

}
