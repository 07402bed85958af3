/*
 * Lets the signed-in user buy platform currency: six fixed amount tiles or a custom field set
 * moeny, two buttons choose WeChat or Alipay, and btn_pay sends the amount to the server. For
 * WeChat the server's reply string is opened in WebActivity. For Alipay the reply is handed to the
 * Alipay SDK's PayTask on a pool thread, and the result comes back through handler as message 1000
 * and is shown as a toast. Every onResume re-reads the balance into ValnonorSDKAppService.ttb and
 * the balance label. The choices live in isCustom, moeny and isWechat, and btn_pay reads them when
 * it is tapped.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ZBCResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.ThreadPoolManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PtbChargeActivity extends Activity implements View.OnClickListener {
    private TextView tv_count_content, tv_ptb_content, tv_price1, tv_price2, tv_price3, tv_price4, tv_price5, tv_price6;
    private ImageView iv_count;
    private Button btn_wechat, btn_zfb;
    private Button btn_pay;
    private EditText etCustom;
    private int select = 0;
    private boolean isCustom = false;//是否自定义
    /**
     * Amount sent to the server. It stays 0 until a tile is tapped or the custom text is converted
     * in btn_pay's handler.
     */
    private double moeny = 0;//自定义或者选择
    /**
     * Starts true, so WeChat is used unless btn_zfb is tapped first.
     */
    private boolean isWechat = true;//是否是微信支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, content is drawn behind transparent status and navigation bars.
        // On KitKat only the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = PtbChargeActivity.this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PtbChargeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Layouts, ids and drawables are looked up by type and name through MResource, not through
        // R constants.
        setContentView(MResource.getIdByName(this, "layout", "ptb_charge_activity"));

        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtbChargeActivity.this.finish();
            }
        });
        initview();
    }

    private void initview() {
        iv_count = findViewById(MResource.getIdByName(this, "id", "iv_count"));
        RequestOptions options = new RequestOptions();
        // The fallback drawable is shown when the "headimage" extra fails to load.
        options.error(MResource.getIdByName(this, "drawable", "mily_user_logo"));
        Glide.with(this)
                .load(getIntent().getStringExtra("headimage"))
                .apply(options)
                .into(iv_count);
        btn_wechat = (Button) findViewById(MResource.getIdByName(this, "id", "btn_wechat"));
        // This handler uses btn_zfb, which is assigned a few lines below. That works because
        // clicks can only arrive after initview has returned.
        btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_wechat.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
                btn_zfb.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                isWechat = true;
            }
        });
        btn_zfb = (Button) findViewById(MResource.getIdByName(this, "id", "btn_zfb"));
        btn_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_wechat.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                btn_zfb.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
                isWechat = false;
            }
        });
        tv_count_content = findViewById(MResource.getIdByName(this, "id", "tv_count_content"));
        // Needs ValnonorSDKAppService.userinfo to be set before this activity starts.
        tv_count_content.setText(ValnonorSDKAppService.userinfo.username);
        tv_ptb_content = findViewById(MResource.getIdByName(this, "id", "tv_ptb_content"));
        btn_pay = findViewById(MResource.getIdByName(this, "id", "btn_pay"));
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom text is read only at tap time and divided by 10, so typing 100 sends
                // 10.0. A preset tile sets moeny directly instead.
                if (isCustom) {
                    moeny = Double.valueOf(etCustom.getText().toString()) / 10;
                }
                if (isWechat) {
                    wechatPay();//调用微信充值接口
                } else {
                    AliPay();//调用支付宝充值接口
                }
            }
        });
        etCustom = findViewById(MResource.getIdByName(this, "id", "et_custom"));
        // Tapping the custom field clears all six tile highlights, focuses the field and opens the
        // keyboard. Setting isCustom makes btn_pay read the typed text instead of the last tile
        // amount.
        etCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_price1.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                tv_price2.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                tv_price3.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                tv_price4.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                tv_price5.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                tv_price6.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
                etCustom.setFocusable(true);
                etCustom.requestFocus();
                etCustom.requestFocusFromTouch();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etCustom, 0);
                isCustom = true;
            }
        });
        tv_price1 = findViewById(MResource.getIdByName(this, "id", "tv_price1"));
        tv_price2 = findViewById(MResource.getIdByName(this, "id", "tv_price2"));
        tv_price3 = findViewById(MResource.getIdByName(this, "id", "tv_price3"));
        tv_price4 = findViewById(MResource.getIdByName(this, "id", "tv_price4"));
        tv_price5 = findViewById(MResource.getIdByName(this, "id", "tv_price5"));
        tv_price6 = findViewById(MResource.getIdByName(this, "id", "tv_price6"));

        // Only the six tiles are routed to the activity's own onClick, which tells them apart by
        // view id.
        tv_price1.setOnClickListener(this);
        tv_price2.setOnClickListener(this);
        tv_price3.setOnClickListener(this);
        tv_price4.setOnClickListener(this);
        tv_price5.setOnClickListener(this);
        tv_price6.setOnClickListener(this);

    }

    /**
     * Clears every tile highlight, then highlights the tapped tile and stores its amount. For
     * example, tapping tv_price4 sets moeny to 100. Clearing isCustom means any typed custom text
     * is ignored until the custom field is tapped again.
     */
    @Override
    public void onClick(View v) {
        isCustom = false;
        tv_price1.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
        tv_price2.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
        tv_price3.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
        tv_price4.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
        tv_price5.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
        tv_price6.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ttw_edit_two_bg"));
        if (v.getId() == tv_price1.getId()) {
            tv_price1.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
            moeny = 10;
        }

        if (v.getId() == tv_price2.getId()) {
            tv_price2.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
            moeny = 30;
        }

        if (v.getId() == tv_price3.getId()) {
            tv_price3.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
            moeny = 50;
        }

        if (v.getId() == tv_price4.getId()) {
            tv_price4.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
            moeny = 100;
        }

        if (v.getId() == tv_price5.getId()) {
            tv_price5.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
            moeny = 500;
        }

        if (v.getId() == tv_price6.getId()) {
            tv_price6.setBackgroundResource(MResource.getIdByName(PtbChargeActivity.this, "drawable", "ptb_charge_normal_bg"));
            moeny = 1000;
        }
    }


    /**
     * @Description 支付宝支付
     */
    public void AliPay() {
        // The server call runs off the main thread. Only a non-null reply with z == 1 continues,
        // and its c string becomes the Alipay order string for payTask. Any other reply does
        // nothing and shows no message.
        new AsyncTask<Void, Void, ZBCResult>() {
            @Override
            protected ZBCResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(PtbChargeActivity.this).PtbAliPay(moeny);
            }

            @Override
            protected void onPostExecute(ZBCResult bean) {
                super.onPostExecute(bean);
                if (bean != null && bean.getZ() == 1) {
                    payTask(bean.getC());
                }
            }
        }.execute();

    }

    /**
     * @Description 微信支付
     */
    private void wechatPay() {
        // On a reply with z == 1, c is passed to WebActivity as the page "url", together with a
        // title and a "refer" extra. A failed or null reply does nothing.
        new AsyncTask<Void, Void, ZBCResult>() {
            @Override
            protected ZBCResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(PtbChargeActivity.this).PtbWXPay(moeny);
            }

            @Override
            protected void onPostExecute(ZBCResult bean) {
                super.onPostExecute(bean);
                if (bean != null && bean.getZ() == 1) {
                    Intent intent = new Intent(PtbChargeActivity.this, WebActivity.class);
                    intent.putExtra("title", "微信平台币充值");
                    intent.putExtra("refer", "http://pay.example");
                    intent.putExtra("url", bean.getC());
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * 支付宝支付
     */
    private void payTask(final String str) {
        // The catch only sees failures while queuing the task, so its toast reports a submit
        // error, not a payment result.
        try {
            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    // payV2 runs on a pool thread, and its result map is posted to handler so the
                    // toast is shown on the main thread.
                    PayTask payTask = new PayTask(PtbChargeActivity.this);
                    Map<String, String> result = payTask.payV2(str, true);
                    result.toString();
                    Message msg = new Message();
                    // 1000 is the tag that handleMessage's switch matches.
                    msg.what = 1000;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "支付失败" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread where toasts may be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = "";
                    // An empty result text is replaced by the generic "支付失败" message.
                    if ("".equals(payResult.getResult())) {
                        resultInfo = "支付失败";
                    } else {
                        resultInfo = payResult.getResult();
                    }
                    // Only a resultStatus of "9000" shows the success toast. Any other status
                    // shows resultInfo.
                    if (payResult.getResultStatus().equals("9000")) {
                        Toast.makeText(PtbChargeActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(PtbChargeActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The balance is refreshed on every resume, including after returning from WebActivity or
        // the Alipay screen.
        refreshTTB();
    }

    private void refreshTTB() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                // The request body is JSON with key "z" holding the appid and key "b" holding the
                // username. A JSONException is only printed, and the request is still sent.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("z", ValnonorSDKAppService.appid);
                    jo.put("b", ValnonorSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(PtbChargeActivity.this).refreshTTB(jo.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result == null) {
                    return;
                }
                // Code 1 parses data as an integer balance. If parsing fails, the old balance and
                // label are kept.
                if (result.code == 1) {
                    try {
                        ValnonorSDKAppService.ttb = Integer.parseInt(result.data);
                        tv_ptb_content.setText(ValnonorSDKAppService.ttb + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Code -2 zeroes the stored balance but leaves the label as it was. Any other code
                // changes nothing.
                if (result.code == -2) {
                    ValnonorSDKAppService.ttb = 0;
                }
            }
        }.execute();
    }
}
