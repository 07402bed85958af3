/*
 * Shows the amount, product name and username for a payment. When pay is tapped, it asks the
 * server for a payment page with channel "wx". Payment details come from the host activity's
 * intent in onCreate. pay builds an order id on a background thread and, on success, opens
 * WFTWebPayActivity with the returned URL for request code 9. Any return from that page closes the
 * host activity.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.Random;

import org.json.JSONObject;

public class WFTWechatFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";
    private static final int RQF_PAY = 1000;
    private TextView tv_ttb_count;
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private TextView tv_gold_count;
    private JSONObject payDate;
    private String roleid;
    private String serverid;
    private Double charge_money;
    private String orderid;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    private Activity mcActivity;

    /**
     * money defaults to 1 when the intent has no "money" extra; the other extras stay null when
     * absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity().getApplicationContext();
        mcActivity = getActivity();
        Intent intent = getActivity().getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
          charge_money = intent.getDoubleExtra("money", 1);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ctx, contentView and several of these views are fields inherited from BaseFragment. ctx
        // must already be set in onCreate, because the lookups below use it. The balance row is
        // hidden.
        contentView = inflater.inflate(
                MResource.getIdByName(getActivity(), "layout",
                        "ttw_alipay_pay"), null);

        tv_price_count = (TextView) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(
                ctx, "id", "tv_pay"));
        tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(
                ctx, "id", "tv_desc"));
        tv_gold_count = (TextView) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "tv_gold_count"));
        tv_count_number = (TextView) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "tv_count_number"));
        ll_acount_surplus = (RelativeLayout) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "ll_acount_surplus"));
        ll_acount_surplus.setVisibility(View.GONE);

        tv_price_count.setText(String.valueOf(
                charge_money));
        tv_gold_count.setText(productname);
        tv_count_number.setText(ValnonorSDKAppService.userinfo.username);
        tv_pay.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {

        // Only the pay button reacts here.
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定支付");
            pay();
            return;
        }
    }


    /**
     * The loading dialog is shown before the task starts and dismissed in onPostExecute, whatever
     * the result.
     */
    public void pay() {
        DialogUtil.showDialog(getActivity(), "正在努力的加载...");
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {

                // orderid is written on the background thread and read later in onPostExecute,
                // where it goes to the pay page with the other details.
                orderid = getOutTradeNo();
                try {
                    return GetDataImpl.getInstance(ctx).WFTServer("wx", charge_money,
                            ValnonorSDKAppService.userinfo.username, roleid, serverid,
                            ValnonorSDKAppService.gameid, orderid,
                            ValnonorSDKAppService.dm.imeil, ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, productname, productdesc, fcallbackurl, attach);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request ends as a null result. onPostExecute then
                    // only closes the dialog.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 1 counts as success, and its msg field carries the URL for the pay
                // page.
                if (result != null && result.code == 1) {
                    String url = result.msg;
                        Intent intent = new Intent(getActivity(), WFTWebPayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("roleid", roleid);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("money", charge_money);
                        startActivityForResult(intent, 9);

                }
            }
        }.execute();
    }


    /**
     * Builds an order id from the current time in milliseconds, followed by a four-digit suffix.
     * nextInt(9999) gives 0 to 9998, % 9000 folds that to 0 to 8999, and + 1000 gives 1000 to
     * 9999. For example, 9500 becomes 500, then 1500.
     */
    private String getOutTradeNo() {
        Random r = new Random();
        int suiji = r.nextInt(9999);
        suiji = (suiji % 9000) + 1000;
        return "" + System.currentTimeMillis() + suiji;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay page is started with request code 9, so any return from it closes the host
        // activity, whatever result it sends.
        if (requestCode == 9 || resultCode == 9){
            getActivity().finish();
        }
    }
}
