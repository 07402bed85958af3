/*
 * Takes payment for an order passed in the host activity's intent. onCreate reads the role,
 * server, amount, product and callback extras. onCreateView shows the price, product name and
 * username. Tapping tv_pay runs pay, which makes an order id and calls Huifubaopayserver with
 * channel "zfb" in the background. On code 1 it pulls payUrl out of the nested JSON in msg and
 * opens HuifubaoWebPayActivity with request code 600, and a return from there finishes the host
 * activity.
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
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HuifubaoAlipayFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private TextView tv_gold_count;
    private static final int RQF_PAY = 1000;
    private String fcallbackurl;

    private String productname;
    private String productdesc;
    private double charge_money;
    private String roleid;
    private String serverid;
    private String orderid;
    private String attach;
    private Activity mcActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives the host activity and is used for resource lookups, the
        // server call and toasts.
        this.ctx=getActivity().getApplicationContext();
        mcActivity = getActivity();
        Intent mIntent = getActivity().getIntent();
        roleid = mIntent.getStringExtra("roleid");
        serverid = mIntent.getStringExtra("serverid");
        // The amount defaults to 1 when the intent has no "money" extra.
        charge_money = mIntent.getDoubleExtra("money",1);
        productname = mIntent.getStringExtra("productname");
        productdesc = mIntent.getStringExtra("productdesc");
        fcallbackurl = mIntent.getStringExtra("fcallbackurl");
        attach = mIntent.getStringExtra("attach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx,"id","tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx,"id","tv_pay"));
        tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(ctx,"id","tv_desc"));
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx,"id","tv_gold_count"));
        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx,"id","tv_count_number"));
        ll_acount_surplus = (RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx,"id","ll_acount_surplus"));
        // The balance row is always hidden on this page.
        ll_acount_surplus.setVisibility(View.GONE);
        tv_price_count.setText(String.valueOf(charge_money));
        tv_gold_count.setText(productname);
        //设置用户名
        tv_count_number.setText(ValnonorSDKAppService.userinfo.username);
        tv_pay.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_pay.getId()){
            Logger.msg("确定支付");
            pay();
        }
    }
    public void pay(){
        DialogUtil.showDialog(getActivity(),"正在努力的加载...");
        new AsyncTask<Void,Void,ResultCode>(){
            @Override
            protected ResultCode doInBackground(Void... params) {
                // orderid is set on the worker thread and later read in onPostExecute for the
                // intent extra; AsyncTask makes that write visible on the UI thread.
                orderid=getOutTradeNo();
                try {
                    return GetDataImpl.getInstance(ctx).Huifubaopayserver("zfb", charge_money,ValnonorSDKAppService.userinfo.username,roleid,serverid,ValnonorSDKAppService.gameid,orderid, ValnonorSDKAppService.dm.imeil,ValnonorSDKAppService.appid,ValnonorSDKAppService.agentid,productname,productdesc,fcallbackurl,attach);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception returns null, and onPostExecute then closes the dialog and shows a
                // failure notice.
                return null;
            }
            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Dismissing is wrapped so that a failure there still lets the result be handled.
                try{
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && result.code==1){
                    String url = "";
                    try {
                        // msg holds JSON whose "result" field is itself a JSON string containing
                        // payUrl. If parsing fails, url stays "" and the pay page is still
                        // started.
                        JSONObject jsonObject = new JSONObject(result.msg);
                        jsonObject = new JSONObject(jsonObject.getString("result"));
                        url = jsonObject.getString("payUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent in=new Intent(getActivity(),HuifubaoWebPayActivity.class);
                        in.putExtra("url",url);
                        in.putExtra("roleid",roleid);
                        in.putExtra("orderid",orderid);
                        in.putExtra("money",charge_money);

                        // Request code 600 is the one onActivityResult checks.
                        startActivityForResult(in, 600);

                } else {
                    // A null result, from an exception or no response, shows a fixed retry
                    // message; otherwise the server's msg is shown.
                    Toast.makeText(ctx, result == null ? "服务端异常请稍后重试！" : result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private String getOutTradeNo() {
        // nextInt(9999) gives 0–9998, % 9000 maps it to 0–8999, and + 1000 gives 1000–9999, so the
        // suffix always has 4 digits; for example 9500 becomes 500 and then 1500. Time
        // 1234567890123 then gives "12345678901231500".
        int suiji = new Random().nextInt(9999) % 9000 + 1000;
        String orderName = System.currentTimeMillis()+""+suiji;
        return orderName;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay page is opened with request code 600, so every return from it closes the host
        // activity whatever the outcome; a result code of 600 on any other request does the same.
        if (requestCode==600||resultCode==600){
            getActivity().finish();
        }
    }

}
