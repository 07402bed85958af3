/*
 * Collects the order details from the host activity's intent and, on a pay request, checks network
 * access and that WeChat is installed before starting WXH5PayActivity with those details as
 * extras. setContext must run first, because it fills both the order fields here and the inherited
 * fields (ctx, cost_price, paymoney, cid) that every pay path reads. pay and pay2 launch through
 * the host activity, so their result goes to that activity. The pay-button click launches through
 * the fragment, so its result reaches onActivityResult here, which then finishes the host
 * activity.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WXH5Fragment extends BaseFragment implements View.OnClickListener {
    private Activity context;
    private TextView tv_gold_count;
    private LinearLayout lldicount;
    private TextView tv_discount_money;
    private TextView tv_ttb_count;
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;

    private String serverid;
    private String roleid;
    private double charge_money;
    /**
     * Defaults to 1.0, meaning no reduction. setContext overwrites it from the intent's discount
     * extra, which also falls back to 1 when absent.
     */
    private double discount = 1.0;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;

    /**
     * Must be called with the host activity before any pay method or click, since it sets both
     * context and ctx. A missing money extra gives a cost of 0, and a missing paymoney extra gives
     * 1.
     */
    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        cost_price = intent.getDoubleExtra("money", 0);
        discount = intent.getDoubleExtra("discount", 1);
        charge_money = cost_price * discount;
        paymoney = intent.getDoubleExtra("paymoney", 1);
        // Rounds the discounted price to two decimals and parses it back: for money 9.99 and
        // discount 0.85, the product 8.4915 formats as "8.49" and becomes 8.49. Locale.US keeps
        // the separator a dot; a comma from some default locales would make Double.valueOf throw
        // NumberFormatException.
        DecimalFormat myformat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formatted = myformat.format(charge_money);
        charge_money = Double.valueOf(formatted);

        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }


    /**
     * Each guard shows a toast and returns before any intent is built. The launch uses request
     * code 200 on the host activity, so the host receives the result.
     * ValnonorSDKAppService.userinfo must already be set, or reading its username throws. The
     * amount sent as price is paymoney, with discount and cost_price sent alongside.
     */
    public void pay() {
        Logger.msg("确定微信支付");
        if (!GetDataImpl.isNetWorkConneted(context)) {
            Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.isAppInstalled(context, "com.tencent.mm")) {
            Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, WXH5PayActivity.class);
        intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", paymoney);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "15");
        intent.putExtra("serverid", serverid);
        intent.putExtra("cid", cid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", attach);
        context.startActivityForResult(intent, 200);
    }

    /**
     * Builds the same launch as pay and differs only by the extra int extra type, set to 32.
     */
    public void pay2() {
        Logger.msg("确定微信支付");
        if (!GetDataImpl.isNetWorkConneted(context)) {
            Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.isAppInstalled(context, "com.tencent.mm")) {
            Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, WXH5PayActivity.class);
        intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", paymoney);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "15");
        intent.putExtra("serverid", serverid);
        intent.putExtra("cid", cid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", attach);
        intent.putExtra("type", 32);
        context.startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the price view are ignored. tv_price_count and tv_pay are not declared in this
        // class, so they come from BaseFragment.
        if (v.getId() == tv_price_count.getId()) {
            return;
        }
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定微信支付");
            if (!GetDataImpl.isNetWorkConneted(context)) {
                Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Util.isAppInstalled(getContext(), "com.tencent.mm")) {
                Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ctx, WXH5PayActivity.class);
            intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("cid", cid);
            intent.putExtra("discount", discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("payid", "15");
            intent.putExtra("price", paymoney);
            intent.putExtra("serverid", serverid);
            intent.putExtra("roleid", roleid);
            intent.putExtra("productdesc", productdesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", attach);
            // Uses the fragment's startActivityForResult, so the result comes back to this
            // fragment's onActivityResult.
            startActivityForResult(intent, 200);
        }
    }


    private View.OnFocusChangeListener fc_et_money = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    private TextWatcher tw_et_money = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes the host activity when the request code is 200 or the result code is 300.
        // Because the click path launches with 200, returning from that WXH5PayActivity with any
        // result closes the host.
        if (requestCode == 200 || resultCode == 300) {
            context.finish();
        }
    }
}
