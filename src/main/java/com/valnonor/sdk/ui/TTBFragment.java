/*
 * Spends the user's platform currency ("ptb") balance on an order. setContext copies the order
 * from the host Activity's Intent into fields, some of them inherited from BaseFragment. pay() and
 * a tap on tv_pay both submit through GetDataImpl.chargeTTB in an AsyncTask. Each then reports to
 * ChargeActivity.paymentListener, sets ChargeView.ischarge, restarts ValnonorSDKAppService with a
 * login_success extra and closes the Activity. A tap on tv_refresh reloads the balance into
 * ValnonorSDKAppService.ttb and is throttled to once every 3 seconds. setContext has to run before
 * pay(), because pay uses context and ctx.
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
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Rate sent with the charge. It stays 1.00 when the Intent has no "discount" extra.
     */
    private double discount = 1.00;
    private String roleid;
    private String serverid;
    private LinearLayout lldicount;
    private TextView tv_gold_count;
    private TextView tv_discount_money;
    private TextView tv_ttb_count;
    private TextView tv_yuan;
    private TextView tv_refresh;
    private Activity context;
    private String productname;
    private String productdesc;
    private String attach;
    private String fcallbackurl;
    private Dialog dialog;
    /**
     * Time the last refresh reply was handled. It starts at 0, so the first refresh is never
     * throttled.
     */
    private long lasttime;
    /**
     * Number of refresh taps inside the throttle window; the warning toast is shown only while it
     * is 1.
     */
    private int count = 1;


    /**
     * Sets both context and the inherited ctx from one Activity and reads every order field from
     * its Intent.
     */
    public void setContext(Activity context) {
        this.context = context;
        this.ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        discount = intent.getDoubleExtra("discount", 1.00);

        Double money = intent.getDoubleExtra("money", 0.00);
        discount = intent.getDoubleExtra("discount", 1.00);
        // cost_price is ten times the "money" extra. For example, 6.0 gives 60.0, and a missing
        // extra gives 0.0.
        cost_price = money * 10;

        // paymoney defaults to 1.00 without a "paymoney" extra; setdata and a tap on tv_pay can
        // overwrite it later.
        paymoney = intent.getDoubleExtra("paymoney", 1.00);
        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }


    /**
     * The device id sent is the stored "imei" when that value is not empty, otherwise
     * ValnonorSDKAppService.dm.imeil.
     */
    public void pay() {
        DialogUtil.showDialog(context, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... arg0) {
                ResultCode result = GetDataImpl
                        .getInstance(getActivity())
                        .chargeTTB(
                                "ptb",
                                paymoney,
                                discount,
                                cost_price,
                                SaveUserInfoManager.getInstance(ctx)
                                        .get("imei")
                                        .equals("") ? ValnonorSDKAppService.dm.imeil
                                        : SaveUserInfoManager.getInstance(ctx).get("imei"),
                                ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                                ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername,
                                roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach,
                                fcallbackurl, cid);
                return result;
            }

            @Override
            protected void onPostExecute(final ResultCode result) {

                try {
                    // Any exception from dismissing the dialog is printed, so the payment callback
                    // below still runs.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 1 counts as success. Every other code is reported as an error carrying
                // the server's msg (no reply: "充值失败") and the attempted amount.
                if (result != null && result.code == 1) {
                    ChargeView.ischarge = true;

                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = paymoney;
                    pci.msg = "游币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);
                } else {
                    ChargeView.ischarge = false;

                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.code = result == null ? 0 : result.code;
                    msg_e.msg = result == null ? "充值失败" : result.msg;
                    msg_e.money = paymoney;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                }
                super.onPostExecute(result);

                // The service is restarted and the Activity finished after both success and
                // failure.
                Intent app_intent = new Intent(ctx, ValnonorSDKAppService.class);
                app_intent.putExtra("login_success", "login_success");
                ctx.startService(app_intent);
                context.finish();
            }
        }.execute();
    }

    /**
     * Overwrites cid and scales the amount by ten. For example, setdata(cid, 6.0) leaves paymoney
     * at 60.0.
     */
    public void setdata(String cid, double paymoney) {
        this.cid = cid;
        this.paymoney = paymoney * 10;
    }

    @Override
    public void onClick(View v) {

        if (tv_pay != null && v.getId() == tv_pay.getId()) {
            // The amount comes from the displayed price text and is checked against the cached
            // balance. For example, a price of 60 with a balance of 50 shows the toast and sends
            // nothing.
            paymoney = Double.parseDouble(tv_price_count.getText().toString());
            if (paymoney > ValnonorSDKAppService.ttb) {
                Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            DialogUtil.showDialog(getActivity(), "正在充值中...");
            new AsyncTask<Void, Void, ResultCode>() {

                @Override
                protected ResultCode doInBackground(Void... arg0) {
                    ResultCode result = GetDataImpl
                            .getInstance(getActivity())
                            .chargeTTB(
                                    "ptb",
                                    paymoney,
                                    discount,
                                    cost_price,
                                    SaveUserInfoManager
                                            .getInstance(ctx)
                                            .get("imei")
                                            .equals("") ? ValnonorSDKAppService.dm.imeil
                                            : SaveUserInfoManager.getInstance(ctx)
                                            .get("imei"),
                                    ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                                    ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername,
                                    roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc,
                                    attach, fcallbackurl, cid);
                    return result;
                }

                @Override
                protected void onPostExecute(final ResultCode result) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike pay(), a null reply only closes the dialog. No callback, service
                    // restart or finish follows, so the screen stays open.
                    if (result == null) {
                        return;
                    }
                    if (result.code == 1) {
                        ChargeView.ischarge = true;

                        PaymentCallbackInfo pci = new PaymentCallbackInfo();
                        pci.money = paymoney;
                        pci.msg = "游币充值成功";
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                    } else {
                        ChargeView.ischarge = false;

                        PaymentErrorMsg msg_e = new PaymentErrorMsg();
                        msg_e.code = result.code;
                        msg_e.msg = result.msg;
                        msg_e.money = paymoney;
                        ChargeActivity.paymentListener.paymentError(msg_e);
                    }
                    super.onPostExecute(result);

                    Intent app_intent = new Intent(ctx, ValnonorSDKAppService.class);
                    app_intent.putExtra("login_success", "login_success");
                    ctx.startService(app_intent);
                    // Closes whatever Activity currently hosts the fragment, whereas pay() closes
                    // the context passed to setContext.
                    getActivity().finish();
                }
            }.execute();
        }
        // Checked separately from the pay branch, so one tap runs whichever branch matches its
        // view id.
        if (tv_refresh != null && v.getId() == tv_refresh.getId()) {
            refreshTTB();
        }
    }

    private void refreshTTB() {
        // Throttle: ignore refreshes within 3 seconds of the last one
        if (System.currentTimeMillis() - lasttime <= 3000) {
            // Only the first tap inside the window shows the toast; later taps just increase
            // count.
            if (count == 1) {
                Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT)
                        .show();
            }
            count++;
            return;
        }
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject json = new JSONObject();
                try {
                    // The request body is a JSON object with the app id under "z" and the username
                    // under "b".
                    json.put("z", ValnonorSDKAppService.appid);
                    json.put("b", ValnonorSDKAppService.userinfo.username);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return GetDataImpl.getInstance(ctx).refreshTTB(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result == null) {
                    return;
                }
                if (result.code == 1) {
                    try {
                        // The balance is truncated to a whole number, so "12.75" becomes 12. If
                        // parsing throws, the cached balance stays as it was.
                        ValnonorSDKAppService.ttb = parseInt(result.data);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A code of -2 sets the cached balance to 0. Any other code except 1 leaves it
                // unchanged.
                if (result.code == -2) {
                    ValnonorSDKAppService.ttb = 0;
                }
                Toast.makeText(ctx,
                        result.msg == null ? "平台币刷新失败" : result.msg,
                        Toast.LENGTH_SHORT).show();
                // The throttle window starts only when a non-null reply is handled. Resetting
                // count lets the next throttled tap show the warning again.
                lasttime = System.currentTimeMillis();
                count = 1;
            }
        }.execute();

    }

    /**
     * "0.00" returns 0 directly. Any other text is parsed as a double and cast, which truncates
     * toward zero: "99.9" gives 99 and "-1.5" gives -1.
     */
    private int parseInt(String str) {
        if (str.equals("0.00")) {
            return 0;
        } else {
            double parseDouble = Double.parseDouble(str);
            int ttb = (int) (parseDouble);
            return ttb;

        }

    }

}
