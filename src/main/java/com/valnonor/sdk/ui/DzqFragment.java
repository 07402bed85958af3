/*
 * Pays with vouchers from a charge screen and refreshes the voucher balance. setContext must run
 * first, because it stores the host activity and copies the order fields (role, server, amounts,
 * product, callback URL, attach, cid) from its intent. The pay button, and pay(), send those
 * fields with device and account data from ValnonorSDKAppService to GetDataImpl.chargeDZQ. The
 * outcome is then reported to ChargeActivity.paymentListener, the service is restarted and the
 * host is finished. The refresh button reloads the balance into ValnonorSDKAppService.djq, which
 * the pay button checks before charging.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voucher payment fragment. It handles clicks for the pay and refresh views.
 */
public class DzqFragment extends BaseFragment implements View.OnClickListener {

    private Activity context;
    private LinearLayout lldicount;
    private TextView tv_yuan;
    private TextView tv_gold_count;
    private String roleid;
    private String serverid;
    /**
     * Amount reported to the payment listener and sent as chargeDZQ's last argument. The pay
     * button overwrites it with the price text shown on screen.
     */
    private double charge_money;
    /**
     * Sent as chargeDZQ's third argument, separate from charge_money. It is read once from the
     * "paymoney" intent extra.
     */
    private double paymoney;
    private String productname;
    private String productdesc;
    private String cid = "0";
    private String fcallbackurl;
    private String attach;
    private Dialog dialog;
    private TextView tv_ttb_count;
    private TextView tv_surplus;
    private TextView tv_refresh;
    /**
     * Time of the last refresh reply that was handled. Its initial 0 lets the first refresh click
     * through at once.
     */
    private long lasttime;
    /**
     * Counts clicks inside the throttle window so that only the first click shows the warning
     * toast.
     */
    private int count = 1;

    /**
     * Must be called before pay, onClick or either refresh, because all of them use context or
     * ctx. Missing double extras default to 0, and missing string extras come back null, including
     * cid, which replaces its "0" default.
     */
    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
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
     * Charges without checking the balance. A -34 reply shows the server message in a toast, and
     * every failure reports a fixed message with the code, or 0 when there is no reply.
     */
    public void pay() {
        DialogUtil.showDialog(context, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {
            protected ResultCode doInBackground(Void... args) {
                // The saved "imei" value is sent unless it equals "", in which case
                // ValnonorSDKAppService.dm.imeil is sent instead.
                ResultCode result = GetDataImpl.getInstance(ctx).chargeDZQ(
                        cid,
                        "djq",
                        paymoney,
                        SaveUserInfoManager.getInstance(ctx).get("imei")
                                .equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager
                                .getInstance(ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                        ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid,
                        serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach,
                        fcallbackurl, charge_money);
                return result;

            }

            protected void onPostExecute(ResultCode result) {
                try {
                    // Dismissing the progress dialog may throw, so it is wrapped to make sure the
                    // listener is still called.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Code 1 is the only success. It sets ChargeView.ischarge and reports charge_money
                // through paymentSuccess.
                if (result != null && result.code == 1) {

                    ChargeView.ischarge = true;
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = charge_money;
                    pci.msg = "游币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);

                } else {
                    if (result != null && result.code == -34) {
                        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.code = result == null ? 0 : result.code;
                    msg_e.msg = "充值失败";
                    msg_e.money = charge_money;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                }
                super.onPostExecute(result);
                Intent intent = new Intent(ctx,
                        ValnonorSDKAppService.class);
                intent.putExtra("login_success", "login_success");
                ctx.startService(intent);

                // The host activity closes after either outcome, so the screen is not reused for a
                // second charge.
                context.finish();
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {

        if (tv_pay != null && v.getId() == tv_pay.getId()) {
            // Parses the displayed price, so non-numeric text throws NumberFormatException here.
            // For example, a price of "30" with a voucher balance of 25.0 shows the toast and
            // sends no request.
            charge_money = Double.parseDouble(tv_price_count.getText().toString());
            if (charge_money > ValnonorSDKAppService.djq) {
                Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
                return;
            }
            DialogUtil.showDialog(context, "正在充值中...");
            new AsyncTask<Void, Void, ResultCode>() {
                protected ResultCode doInBackground(Void... args) {
                    ResultCode result = GetDataImpl.getInstance(ctx)
                            .chargeDZQ(
                                    cid,
                                    "djq",
                                    paymoney,
                                    SaveUserInfoManager.getInstance(ctx)
                                            .get("imei").equals("") ? ValnonorSDKAppService.dm.imeil
                                            : SaveUserInfoManager.getInstance(
                                            ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                                    ValnonorSDKAppService.userinfo.username,
                                    ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid,
                                    ValnonorSDKAppService.gameid, productname, productdesc, attach,
                                    fcallbackurl, charge_money);
                    return result;

                }

                protected void onPostExecute(ResultCode result) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null && result.code == 1) {

                        ChargeView.ischarge = true;
                        PaymentCallbackInfo pci = new PaymentCallbackInfo();
                        pci.money = charge_money;
                        pci.msg = "游币充值成功";
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                    } else {
                        ChargeView.ischarge = false;
                        PaymentErrorMsg msg_e = new PaymentErrorMsg();
                        msg_e.code = result == null ? 0 : result.code;
                        // Unlike pay(), a failure here passes on the server's message when a reply
                        // exists.
                        msg_e.msg = result == null ? "充值失败" : result.msg;
                        msg_e.money = charge_money;
                        ChargeActivity.paymentListener.paymentError(msg_e);
                    }
                    super.onPostExecute(result);
                    Intent intent = new Intent(ctx,
                            ValnonorSDKAppService.class);
                    intent.putExtra("login_success", "login_success");

                    // Starts ValnonorSDKAppService with the login_success extra after either
                    // outcome, then finishes the host.
                    ctx.startService(intent);
                    context.finish();
                }

            }.execute();

        }
        // A click can match both ids only if the pay and refresh views share one, so each check is
        // independent.
        if (tv_refresh != null && v.getId() == tv_refresh.getId()) {
            refreshDZQ();
        }

    }

    /**
     * The click is refused if less than about three seconds have passed since the last handled
     * reply. Only a non-null reply resets lasttime and count, so after a null reply the next click
     * is not throttled.
     */
    private void refreshDZQ() {
        // Throttle refresh clicks to one request per three seconds
        if ((System.currentTimeMillis() - lasttime) <= 3000) {
            if (count == 1) {
                Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT)
                        .show();
            }
            count++;
            return;
        }
        new AsyncTask<Void, Void, ResultCode>() {

            protected ResultCode doInBackground(Void... args2) {
                // Request body with keys "z" (appid), "c" (gameid) and "b" (username). A
                // JSONException only prints its trace, and whatever was built is still sent.
                JSONObject json = new JSONObject();
                try {
                    json.put("z", ValnonorSDKAppService.appid);
                    json.put("c", ValnonorSDKAppService.gameid);
                    json.put("b", ValnonorSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(ctx).refreshDjq(json.toString());
            }

            protected void onPostExecute(ResultCode result) {
                if (result == null) {
                    return;
                }
                // Code 1 stores the parsed balance, and code -2 sets it to 0. Any other code
                // leaves the balance as it was, but every non-null reply shows a toast.
                if (result.code == 1) {
                    try {
                        ValnonorSDKAppService.djq = parseInt(result.data);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.code == -2) {
                    ValnonorSDKAppService.djq = 0;
                }
                Toast.makeText(ctx, result.msg == null ? "代金券刷新失败" : result.msg,
                        Toast.LENGTH_SHORT).show();
                lasttime = System.currentTimeMillis();
                count = 1;
            }

        }.execute();

    }

    /**
     * Same request and balance update as refreshDZQ, but with no throttle and no toast.
     */
    private void refresh() {
        new AsyncTask<Void, Void, ResultCode>() {

            protected ResultCode doInBackground(Void... args2) {
                JSONObject json = new JSONObject();
                try {
                    json.put("z", ValnonorSDKAppService.appid);
                    json.put("c", ValnonorSDKAppService.gameid);
                    json.put("b", ValnonorSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(ctx).refreshDjq(json.toString());
            }

            protected void onPostExecute(ResultCode result) {
                if (result == null) {
                    return;
                }
                if (result.code == 1) {
                    try {
                        ValnonorSDKAppService.djq = parseInt(result.data);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.code == -2) {
                    ValnonorSDKAppService.djq = 0;
                }

            }

        }.execute();
    }

    /**
     * Converts a balance string to a double. The exact text "0.00" returns 0, and anything else
     * goes through Double.parseDouble, so "12.50" gives 12.5. A null argument throws
     * NullPointerException, which the callers' catch-all handles.
     */
    private double parseInt(String data) {
        if (data.equals("0.00")) {
            return 0;
        } else {
            return Double.parseDouble(data);
        }

    }

}
