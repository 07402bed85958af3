/*
 * Runs one payment without any user input: on creation it reads the order details from the
 * launching intent and, based on the integer "id" extra, calls one of four server charge methods
 * through GetDataImpl. Each method runs its request in an AsyncTask and reads the fields pay()
 * filled in, so pay() must run first. On completion it reports success or failure to the static
 * ChargeActivity.paymentListener, sets a result code that depends on the method, and finishes the
 * activity. Most branches also record the outcome in ChargeView.ischarge.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.view.ChargeView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class ZeroPayActivity extends Activity {
    private String productname;
    private String productdesc;
    private JSONObject payDate;
    /**
     * Defaults to 1 when the intent has no "paymoney" extra; it is sent to the server as the
     * amount to charge.
     */
    protected double paymoney;
    protected double cost_price;
    /**
     * Starts as "0" but pay() replaces it with the intent's "cid" extra, which is null if that
     * extra is absent.
     */
    protected String cid = "0";
    private double charge_money;
    /**
     * Kept so the background tasks can read the "id" extra again to pick between two endpoints.
     */
    private Intent intent;
    private String roleid;
    private String serverid;
    private String fcallbackurl;
    private String orderid;
    private String attach;
    /**
     * Multiplier applied to cost_price; 1 means no discount, and it is also the default when the
     * extra is absent.
     */
    private double discount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_zero_pay"));
        pay();
    }


    public void pay() {

        // Every order field is copied from the intent before any payment branch starts, because
        // the AsyncTasks read these fields from a worker thread.
        intent = getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // A missing "money" extra gives a cost price of 0, while a missing "discount" gives 1.
        cost_price = intent.getDoubleExtra("money", 0);
        discount = intent.getDoubleExtra("discount", 1);
        paymoney = intent.getDoubleExtra("paymoney", 1);
        // For example, a cost of 6 with discount 0.85 gives 5.1, formatted as "5.10" and parsed
        // back to 5.1; a value below one, such as 0.5, formats as ".50", which still parses to
        // 0.5.
        charge_money = cost_price * discount;
        // Locale.US fixes the decimal separator as a dot so that Double.valueOf can parse the
        // formatted text on devices whose locale uses a comma.
        DecimalFormat myformat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formatted = myformat.format(charge_money);
        charge_money = Double.valueOf(formatted);
        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        // If "id" is missing it reads as -1 and none of the branches below run, so the activity
        // stays open showing its layout.
        Log.i("ZeroPayActivity", "" + intent.getIntExtra("id", -1));
        // 支付宝支付
        if (intent.getIntExtra("id", -1) == 3 || intent.getIntExtra("id", -1) == 31) {
            // Ids 3 and 31 both go to payAli, which later tells them apart to choose the server
            // endpoint; the ids in these four checks do not overlap, so at most one branch runs.
            payAli();
        }
        //平台币
        if (intent.getIntExtra("id", -1) == 1) {
            // Only id 1 selects payttb.
            payttb();
        }
        //微信
        if (intent.getIntExtra("id", -1) == 22 || intent.getIntExtra("id", -1) == 32) {
            // Ids 22 and 32 share paywx, which uses id 32 to choose a different endpoint.
            paywx();
        }
        //代金券
        if (intent.getIntExtra("id", -1) == 2 || intent.getIntExtra("id", -1) == 10) {
            // Ids 2 and 10 share payDJQ, which maps them to different type strings.
            payDJQ();
        }
    }

    /**
     * Sends a charge request of a type chosen from the id, and reports success only when the
     * server answers with code 1; both outcomes set result 11 and finish.
     */
    public void payDJQ() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                ResultCode result;
                String type;
                // Id 2 sends "djq"; any other id that reaches here, which from pay() can only be
                // 10, sends "starcoin".
                if (intent.getIntExtra("id", -1) == 2) {
                    type = "djq";
                } else {
                    type = "starcoin";
                }
                // The device id sent is the one saved by SaveUserInfoManager, or the one held in
                // ValnonorSDKAppService.dm when the saved value is empty.
                result = GetDataImpl.getInstance(ZeroPayActivity.this).chargeDZQ(
                        cid, type, paymoney,
                        SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                        ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid,
                        productname, productdesc, attach, fcallbackurl,cost_price);
                return result;
            }

            @Override
            protected void onPostExecute(ResultCode result) {

                try {
                    // Wrapped in try and catch so that a failure to close the progress dialog
                    // cannot stop the result from being reported.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Code 1 is this endpoint's success code; the callback reports the undiscounted
                // cost_price, not paymoney.
                if (result != null && result.code == 1) {
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = cost_price;
                    pci.msg = "代金券充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);
                    setResult(11);
                    finish();
                } else {
                    // Only code -34 shows the server's message to the user; other failures are
                    // reported through the listener alone.
                    if (result != null && result.code == -34) {
                        Toast.makeText(ZeroPayActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    // A null result, meaning no usable reply, is reported as code 0 with a local
                    // failure text.
                    msg_e.code = result == null ? 0 : result.code;
                    msg_e.msg = result == null ? "充值失败" : result.msg;
                    msg_e.money = cost_price;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                    setResult(11);
                    finish();
                }
                super.onPostExecute(result);
                ZeroPayActivity.this.finish();
            }
        }.execute();
    }

    /**
     * Charges through the "ptb" type with the same device and user fields as payDJQ, and reports
     * code 1 as success.
     */
    public void payttb() {
        Double money = getIntent().getDoubleExtra("money", 0d);
        // Replaces the cost_price set in pay() with ten times the "money" extra, for example 6
        // becomes 60; this value is sent to the server and reported to the listener.
        cost_price = money * 10;
        // The progress dialog is shown on the main thread before the task starts and closed at the
        // top of onPostExecute.
        DialogUtil.showDialog(this, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                ResultCode result = GetDataImpl.getInstance(ZeroPayActivity.this).chargeTTB(
                        "ptb", paymoney, discount,cost_price,
                        SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                        ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid,
                        productname, productdesc, attach, fcallbackurl, cid);
                return result;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both outcomes set result 11 and finish, so the caller cannot tell success from
                // failure by the result code alone.
                if (result != null && result.code == 1) {
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = cost_price;
                    pci.msg = "平台币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);
                    setResult(11);
                    finish();
                } else {
                    if (result != null && result.code == -34) {
                        Toast.makeText(ZeroPayActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.code = result == null ? 0 : result.code;
                    msg_e.msg = result == null ? "充值失败" : result.msg;
                    msg_e.money = cost_price;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                    setResult(11);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Creates an order number, asks the server for a prepaid order on one of two endpoints, and
     * reports the outcome; unlike the other branches it leaves ChargeView.ischarge unchanged.
     */
    public void paywx() {
        // The order number is created on the main thread before the task starts, so the request
        // and any later use share the same value.
        orderid = getOutTradeNo();
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                try {
                    // Id 32 calls chargeWXH532 and id 22 calls chargeWXH5, with the same arguments
                    // in the same order.
                    if (intent.getIntExtra("id", -1) == 32) {
                        return GetDataImpl.getInstance(ZeroPayActivity.this).chargeWXH532(
                                "wx", paymoney, cid,
                                ValnonorSDKAppService.userinfo.username,
                                ValnonorSDKAppService.userinfo.trumpetusername,
                                roleid, serverid, discount,cost_price, ValnonorSDKAppService.gameid, orderid,
                                SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username,
                                productdesc, fcallbackurl, attach);
                    } else {
                        return GetDataImpl.getInstance(ZeroPayActivity.this).chargeWXH5(
                                "wx", paymoney, cid,
                                ValnonorSDKAppService.userinfo.username,
                                ValnonorSDKAppService.userinfo.trumpetusername,
                                roleid, serverid, discount,cost_price, ValnonorSDKAppService.gameid, orderid,
                                SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username,
                                productdesc, fcallbackurl, attach);
                    }
                } catch (Exception e) {
                    // Any exception from either call is printed and turned into a null result,
                    // which onPostExecute treats as a failure.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Success is judged by the Msg field being "11", not by a numeric code as the
                // other branches do.
                if (result != null && result.Msg.equals("11")) {
                    Logger.msg("本地服务器返回数据：：：：：" + result.msg);
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = cost_price;
                    pci.msg = "支付成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);
                    setResult(22);
                    finish();
                } else {
                    // The toast shows the server's message when there is a reply, or a local text
                    // when the request produced nothing.
                    String msg;
                    if (result == null) {
                        msg = "本地服务器错误,生成预支付订单失败";
                    } else {
                        msg = result.msg;
                    }
                    Toast.makeText(ZeroPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    // The error sent to the listener always has the same fixed text and no code,
                    // whatever the server said.
                    msg_e.msg = "支付失败";
                    msg_e.money = cost_price;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                    setResult(22);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Shows a progress dialog, sends the order to one of two endpoints chosen by the id, and
     * treats code 11 as success; both outcomes set result 3 and finish.
     */
    public void payAli() {
        DialogUtil.showDialog(this, "正在努力的加载...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Here the order number is created on the worker thread, just before the request,
                // rather than before the task starts as in paywx.
                orderid = getOutTradeNo();
                ResultCode result;
                try {
                    if (intent.getIntExtra("id", -1) == 31) {
                        result = GetDataImpl.getInstance(ZeroPayActivity.this).alipay2server31(
                                "zfb", paymoney, cid,
                                ValnonorSDKAppService.userinfo.username,
                                ValnonorSDKAppService.userinfo.trumpetusername,
                                roleid, serverid, discount,cost_price, ValnonorSDKAppService.gameid, orderid,
                                SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                                productname, productdesc, fcallbackurl, attach);
                    } else {
                        result = GetDataImpl.getInstance(ZeroPayActivity.this).alipay2server(
                                "zfb", paymoney, cid,
                                ValnonorSDKAppService.userinfo.username,
                                ValnonorSDKAppService.userinfo.trumpetusername,
                                roleid, serverid, discount,cost_price, ValnonorSDKAppService.gameid, orderid,
                                SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ZeroPayActivity.this).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                                productname, productdesc, fcallbackurl, attach);
                    }
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 11 is success for this endpoint, unlike the code 1 used by payDJQ and
                // payttb.
                if (result != null && result.code == 11) {
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo pci = new PaymentCallbackInfo();
                    pci.money = cost_price;
                    pci.msg = "支付成功";
                    ChargeActivity.paymentListener.paymentSuccess(pci);
                    setResult(3);
                    finish();
                } else {
                    String msg;
                    if (result == null) {
                        msg = "服务端异常请稍后重试！";
                    } else {
                        msg = result.msg;
                    }
                    Toast.makeText(ZeroPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    ChargeView.ischarge = false;
                    PaymentErrorMsg msg_e = new PaymentErrorMsg();
                    msg_e.msg = "支付失败";
                    msg_e.money = cost_price;
                    ChargeActivity.paymentListener.paymentError(msg_e);
                    setResult(3);
                    finish();
                }
            }
        }.execute();

    }

    /**
     * Builds an order number from the current time in milliseconds followed by a number from 1000
     * to 9999: nextInt(9999) gives 0 to 9998, the remainder by 9000 gives 0 to 8999, and adding
     * 1000 always leaves exactly four digits, for example 1700000000000 followed by 4821.
     */
    private String getOutTradeNo() {
        long time = System.currentTimeMillis();
        Random random = new Random();
        int i = random.nextInt(9999) % (9000) + 1000;
        return time + "" + i;
    }
}
