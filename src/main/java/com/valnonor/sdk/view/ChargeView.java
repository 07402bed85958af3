/*
 * Builds the order screen of a payment flow: it shows the product, its struck-through list price
 * and the amount to pay, lists payment channels fetched in the background, and starts the payment
 * for the chosen channel. init() reads the order from the host activity's intent. Each repricing
 * path (setDiscount, setPTB, setDJQ, getDeduction) updates the shared fields payMoney,
 * deductionmoney and cid and then the price labels. The channel list arrives asynchronously into
 * the static charge_channels, and then row 0 is priced. A row tap or a coupon picked in
 * DeductionFragment reprices the order, and the pay button reads selectedId to pick the handler.
 * On a row tap or the first load, channel ids 2 and 10 take the voucher path with no discount, id
 * 1 is priced in platform coins at ten per yuan, and every other id takes the discounted yuan
 * path.
 */
package com.valnonor.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OnChargerListener;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.ui.AlipayFragment;
import com.valnonor.sdk.ui.DeductionFragment;
import com.valnonor.sdk.ui.DzqFragment;
import com.valnonor.sdk.ui.JZAlipayFragment;
import com.valnonor.sdk.ui.JZWeChatFragment;
import com.valnonor.sdk.ui.StartPayFragment;
import com.valnonor.sdk.ui.TTBFragment;
import com.valnonor.sdk.ui.WXH5Fragment;
import com.valnonor.sdk.ui.ZeroPayActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as the coupon callback through SetOnSelectDeduction; DeductionFragment receives this
 * instance and calls getDeduction when a coupon is picked.
 */
public class ChargeView extends BaseView implements SetOnSelectDeduction{
    private FragmentActivity activityt;
    /**
     * discount is a multiplier where 1 means full price, so 0.8 charges 80%. payMoney holds the
     * amount actually charged: yuan on most channels and platform coins on channel 1.
     */
    private double discount = 1, payMoney = 0;
    /**
     * Id of the chosen coupon. It stays "0" until getDeduction stores one and is sent with every
     * payment as the "cid" extra.
     */
    private String cid = "0";
    /**
     * Coupon value in yuan, subtracted from charge_money before any discount is applied.
     */
    private double deductionmoney = 0;
    private String notice =" ";
    /**
     * Index into charge_channels of the row currently marked as chosen; row 0 until the user taps
     * another row.
     */
    private int selectedId = 0;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private ListView  lv_pay;
    /**
     * Static, so it is shared by every instance and set only when a channel fetch completes. It
     * stays null until then, and the adapter reports zero rows while it is null.
     */
    public static List<ChannelMessage> charge_channels;
    private TextView tv_add, charge_text_fanli,tvprice,propname,values,Discount;
    private Button btn_pay;
    private RelativeLayout rlDeduction;
    private ImageView clear;
    private InputMethodManager im;
    private Context ctx;
    private boolean isPortrait;
    private ChannelAdapter payAdapter;
    private DeductionInfo Dedata;
    private String roleid;
    private String serverid;
    private double charge_money;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    private TextView tvDeduction,tv_back;
    public static boolean ischarge = false;
    private View v_slider;
    private ImageView iv_ingame;

    /**
     * Suppresses the lint warning for newer platform calls made in this constructor.
     */
    @SuppressLint("NewApi")
    public ChargeView(final FragmentActivity activity, final OnChargerListener oncharger) {
        // Held but not read in the code shown here.
        im = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        activityt = activity;
        ctx = activity.getApplicationContext();
        Configuration mConfiguration = activity.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // The orientation is read once, so the soft-input choices in the row click handler follow
        // the orientation at construction time.
        isPortrait = ori == Configuration.ORIENTATION_PORTRAIT;
        inflater = (LayoutInflater) ctx
                .getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        // Layouts and ids are looked up by resource name at run time through MResource rather than
        // through compiled R constants.
        content_view = inflater.inflate(
                MResource.getIdByName(ctx, "layout", "ttw_charge"), null);
        lv_pay = (ListView) content_view.findViewById(MResource.getIdByName(ctx, "id", "lv_pay"));
        rlDeduction = (RelativeLayout) content_view.findViewById(MResource.getIdByName(ctx, "id", "charge_rl_deduction"));
        // Only starts the background fetch. The result is delivered on the main thread, and this
        // constructor touches views and so runs there too, so the callback runs only after the
        // fields below are assigned and init() has run.
        getChannel(activity);
        charge_text_fanli = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "charge_text_fanli"));
        charge_text_fanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the companion app is installed, a bundle with action "6" and the user's name
                // is handed to Util.sendmessage. Otherwise a download page tagged with the agent
                // id opens in the browser.
                if (Util.isAppInstalled(ctx,"com.mily.gamebox")){
                    Bundle bundle = new Bundle();
                    bundle.putString("actionId", "6");
                    bundle.putString("username", ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(activity, bundle);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri=Uri.parse("http://sdk.example/cdcloud/welcome/box?ag="+ ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    // Required because the activity is started from the application context, which
                    // has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        });
        tvprice = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "price"));
        // The list price is shown struck through; the payable amount goes into the values label.
        tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        propname = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "PropName"));
        values = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "values"));
        Discount = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "discount"));
        clear = (ImageView) content_view.findViewById(MResource.getIdByName(ctx, "id", "clear"));
        btn_pay =  (Button)content_view.findViewById(MResource.getIdByName(ctx, "id", "btn_pay"));
        tvDeduction = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_deduction"));
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no channel listed (not loaded yet, or none came) there is nothing to pay.
                if (lv_pay.getCount() == 0) {
                    return;
                }
                // Blocks a second tap from starting a second payment for the same order. Picking a
                // channel in the list allows a tap again.
                btn_pay.setClickable(false);
                // Writes the order onto the host activity's own intent. Except for platform coin,
                // the handlers below receive no amount as an argument, only that activity.
                Intent intent = activity.getIntent();
                intent.putExtra("roleid", roleid);
                intent.putExtra("serverid", serverid);
                intent.putExtra("money", charge_money);
                intent.putExtra("paymoney", payMoney);
                intent.putExtra("cid", cid);
                // An amount at or below zero, for example when the coupon covers the whole price,
                // skips the channel handlers and starts ZeroPayActivity with request code 400. A
                // negative amount also takes this path.
                if ((payMoney-0) < 0.001){
                    Intent iPay = new Intent(ctx, ZeroPayActivity.class);
                    iPay.putExtra("discount",discount);
                    iPay.putExtra("roleid", roleid);
                    iPay.putExtra("money", charge_money);
                    iPay.putExtra("serverid", serverid);
                    iPay.putExtra("productname", productname);
                    iPay.putExtra("productdesc", productdesc);
                    iPay.putExtra("fcallbackurl", "");
                    iPay.putExtra("attach", attach);
                    iPay.putExtra("price", payMoney);
                    iPay.putExtra("paymoney", payMoney);
                    iPay.putExtra("cid", cid);
                    // Even on the zero path, the chosen channel's id goes along as "id".
                    iPay.putExtra("id", charge_channels.get(selectedId).channelId);
                    activityt.startActivityForResult(iPay, 400);
                    return;
                }
                // Each channel id maps to one handler object built fresh for this tap. Ids with no
                // case fall to default, and nothing is started for them.
                switch (charge_channels.get(selectedId).channelId) {
                    case 1:
                        TTBFragment mTtbFragment = new TTBFragment();
                        // Platform coin is the only handler that receives the coupon id and the
                        // amount directly.
                        mTtbFragment.setdata(cid, payMoney);
                        mTtbFragment.setContext(activity);
                        mTtbFragment.pay();
                        break;
                    case 2:
                        DzqFragment mDzqFragment = new DzqFragment();
                        mDzqFragment.setContext(activity);
                        mDzqFragment.pay();
                        break;
                    case 3:
                        AlipayFragment mAlipayFragment = new AlipayFragment();
                        mAlipayFragment.setContext(activity);
                        break;
                    case 31:
                        AlipayFragment mAlipayFragment1 = new AlipayFragment();
                        mAlipayFragment1.setContext2(activity);
                        break;
                    case 10:
                        StartPayFragment mStartPayFragment = new StartPayFragment();
                        mStartPayFragment.setContext(activity);
                        mStartPayFragment.pay();
                        break;
                    case 11:
                        JZAlipayFragment mJZAlipayFragment = new JZAlipayFragment();
                        mJZAlipayFragment.setContext(activity);
                        mJZAlipayFragment.pay();
                        break;
                    case 22:
                        WXH5Fragment mWXH5Fragment = new WXH5Fragment();
                        mWXH5Fragment.setContext(activity);
                        mWXH5Fragment.pay();
                        break;
                    case 32:
                        WXH5Fragment mWXH5Fragment1 = new WXH5Fragment();
                        mWXH5Fragment1.setContext(activity);
                        mWXH5Fragment1.pay2();
                        break;
                    case 41:
                        // Ids 41 and 42 share one handler class; the "type" extra written to the
                        // activity intent just before is the only thing that tells them apart.
                        intent.putExtra("type","zfb");
                        JZWeChatFragment mJZWeChatFragment1 = new JZWeChatFragment();
                        mJZWeChatFragment1.setContext(activity);
                        mJZWeChatFragment1.pay();
                        break;
                    case 42:
                        intent.putExtra("type","wx");
                        JZWeChatFragment mJZWeChatFragment2 = new JZWeChatFragment();
                        mJZWeChatFragment2.setContext(activity);
                        mJZWeChatFragment2.pay();
                        break;
                    default:
                        break;
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not only this view.
                activity.finish();
            }
        });
        rlDeduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeductionFragment f = new DeductionFragment();
                // Passes the order amount so the coupon picker can use it, and this view as the
                // callback that receives the choice.
                f.setDeduction(ChargeView.this,charge_money);
                f.show(activityt.getSupportFragmentManager(), DeductionFragment.class.getName());
            }
        });
        lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the mark on the previously chosen row. setListViewHeightBasedOnChildren
                // sizes the list to hold every row, so every row is a laid-out child and a child
                // index equals its adapter position.
                ImageView iv_select1 = (ImageView) parent.getChildAt(selectedId).findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
                iv_select1.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "valnonor_crossout1"));

                ImageView iv_select = (ImageView) view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
                iv_select.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "valnonor_crossout2"));

                selectedId = position;
                // Re-enables the pay button that a pay tap disables.
                btn_pay.setClickable(true);
                // Reprices with the current coupon for the new channel. For example, a 100 yuan
                // order with a 5 yuan coupon and a 0.8 discount costs 95.00 on ids 2 or 10, 760
                // platform coins on id 1, and 76.00 yuan on other ids.
                if(charge_channels.get(position).channelId==2||charge_channels.get(position).channelId==10){
                    setDJQ();
                }else if(charge_channels.get(position).channelId==1){
                    setPTB();
                }else{
                    setDiscount();
                }
                // The id comes from getItemId, which returns the position, so this check and the
                // comparisons below work on row positions.
                if (id < 0) {
                    return;
                }
                int _id = (int) id;
                // In landscape, rows 0 and 5 switch the window to adjust nothing, and other rows
                // leave the mode unchanged. In portrait, row 5 adjusts nothing and every other row
                // resizes the window for the keyboard.
                if (!isPortrait) {
                    if (_id == 5 || _id == 0) {
                        activityt.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    }
                } else {
                    activityt.getWindow().setSoftInputMode(
                            _id == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });

        v_slider = content_view.findViewById(MResource.getIdByName(ctx, "id", "v_slider"));
        tv_back = (TextView) content_view.findViewById(MResource.getIdByName(ctx, "id", "tv_back"));
        iv_ingame = (ImageView) content_view.findViewById(MResource.getIdByName(ctx, "id", "iv_ingame"));
        // Runs after all views are found, since it writes to the labels.
        init();
    }
    /**
     * Reads the order from the host intent, with defaults of 1 yuan and no discount when extras
     * are missing. It prices the order once, before any channel is known; getChannel reprices it
     * when the list arrives.
     */
    public void init() {
        Intent intent = activityt.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        charge_money = intent.getDoubleExtra("money", 1);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        discount = intent.getDoubleExtra("discount", 1);

        propname.setText(productname);
        tvprice.setText(charge_money+"元");
        // With no coupon yet, deductionmoney is 0, so for example 100 yuan at 0.8 gives 80.0.
        payMoney = (charge_money-deductionmoney)*discount;
        payMoney = format1(payMoney);
        values.setText(payMoney+"元");
        // A multiplier of 1 gives exactly 10 and hides the discount label. A multiplier of 0.8
        // shows "(8.0折)", the discount in tenths.
        if (discount*10==10){
            Discount.setText("");
        }else {
            Discount.setText("("+format1(discount * 10)+"折)");
        }
    }
    //折扣
    public void setDiscount(){
        propname.setText(productname);
        tvprice.setText(charge_money+"元");
        // new BigDecimal(double) uses the exact binary value of each double; the result is then
        // rounded half-up to two places.
        BigDecimal bigMoney = new BigDecimal(charge_money);
        BigDecimal deductionBigmoeny = new BigDecimal(deductionmoney);
        BigDecimal bigPayMoney ;
        // The voucher channel, id 2, pays the coupon-reduced price with no discount, so its label
        // below is also blank.
        if (charge_channels.get(selectedId).channelId==2){
             bigPayMoney =bigMoney.subtract(deductionBigmoeny).setScale(2,RoundingMode.HALF_UP);
        }else {
             bigPayMoney =((bigMoney.subtract(deductionBigmoeny)).multiply(new BigDecimal(discount))).setScale(2,RoundingMode.HALF_UP);
        }
        // Clamps to zero when the coupon exceeds the price. For example, 3 yuan with a 5 yuan
        // coupon shows 0.00, and the pay button then takes the zero-amount path.
        payMoney = Math.max(0,bigPayMoney.doubleValue());
        values.setText(df.format(payMoney)+"元");
        if (discount*10 == 10 || charge_channels.get(selectedId).channelId==2){
            Discount.setText("");
        }else {
            Discount.setText("("+format1(discount*10)+"折)");
        }
        if (deductionmoney > 0) {
            tvDeduction.setText(deductionmoney + "元抵扣券");
        } else {
            tvDeduction.setText("请选择抵扣券");
        }
    }

    /**
     * 浮点数减法运算，结果保留两位小数
     */
    public static double sub(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
    //平台币
    public void setPTB(){
        propname.setText(productname);
        tvprice.setText(charge_money*10+"平台币");
        double pay = (sub(charge_money,deductionmoney))*discount*10;
        // Math.round returns a whole number of coins. Storing it in the double field gives the
        // ".0" in the label.
        payMoney = Math.round(pay);
        values.setText(payMoney+"平台币");
        if (discount*10 == 10){
            Discount.setText("");
        }else {
            Discount.setText("("+format1(discount*10)+"折)");
        }
        if (deductionmoney > 0) {
            tvDeduction.setText(deductionmoney + "元抵扣券");
        } else {
            tvDeduction.setText("请选择抵扣券");
        }
    }

    //代金券
    public void setDJQ(){
        propname.setText(productname);
        tvprice.setText(charge_money+"元");
        payMoney = sub(charge_money,deductionmoney);
        values.setText(payMoney+"元");
        Discount.setText("");
        if (deductionmoney > 0) {
            tvDeduction.setText(deductionmoney + "元抵扣券");
        } else {
            tvDeduction.setText("请选择抵扣券");
        }
    }
    @SuppressWarnings("deprecation")
    private void getChannel(FragmentActivity activity){
        // The channel fetch runs on a background thread, and onPostExecute applies the result on
        // the main thread, the only thread allowed to touch the list and labels.
        new AsyncTask<Void, Void, List<ChannelMessage>>() {
            @Override
            protected List<ChannelMessage> doInBackground(Void... params) {
                return GetDataImpl.getInstance(activityt).getChannelMsg(ValnonorSDKAppService.appid);
            }

            @Override
            protected void onPostExecute(List<ChannelMessage> messages) {
                super.onPostExecute(messages);
                // A null result still installs an adapter; getCount then reports 0, which the pay
                // button and getDeduction check before they index the list.
                charge_channels = messages;
                payAdapter = new ChannelAdapter();
                lv_pay.setAdapter(payAdapter);
                // Must follow setAdapter, since the height is computed from the adapter's rows.
                setListViewHeightBasedOnChildren(lv_pay);
                // Row 0 starts out selected, so its channel prices the order as a tap would.
                if (messages != null && messages.size() > 0) {
                    int first = messages.get(0).channelId;
                    if (first == 2 || first == 10) {
                        setDJQ();
                    } else if (first == 1) {
                        setPTB();
                    } else {
                        setDiscount();
                    }
                }
            }
        }.execute();
    }
    @Override
    public void getDeduction(DeductionInfo data ) {
        Dedata = data;
        // Until the channels are listed, the coupon prices as the discount path does; the first
        // row reprices the order when they arrive.
        if(lv_pay.getCount() > 0 && charge_channels.get(selectedId).channelId==1){
            // Stored before repricing because the platform-coin formula reads deductionmoney
            // through sub.
            deductionmoney = Double.parseDouble(data.getCoupon_money());
            propname.setText(productname);
            tvprice.setText(charge_money*10+"平台币");
            double pay = (sub(charge_money,deductionmoney))*discount*10;
            payMoney = Math.round(pay);
            values.setText(payMoney+"平台币");
            tvDeduction.setText(data.getCoupon_money() + "元抵扣券");
            if (discount*10 == 10){
                Discount.setText("");
            }else {
                Discount.setText("("+format1(discount*10)+"折)");
            }
            cid = data.getId();
        }else if(lv_pay.getCount() > 0 && (charge_channels.get(selectedId).channelId==2||charge_channels.get(selectedId).channelId==10)){
            deductionmoney = Double.parseDouble(data.getCoupon_money());
            propname.setText(productname);
            tvprice.setText(charge_money+"元");
            payMoney = sub(charge_money,deductionmoney);
            values.setText(payMoney+"元");
            tvDeduction.setText(deductionmoney + "元抵扣券");
            cid = Dedata.getId();
            Discount.setText("");
            cid = data.getId();
        }else{
            // Parsing the coupon money from its string keeps its exact decimal value, for example
            // "5". With 100 yuan at 0.8, this gives (100 - 5) * 0.8 = 76.00.
            BigDecimal bigMoney = new BigDecimal(charge_money);
            BigDecimal deductionBigmoeny = new BigDecimal(data.getCoupon_money());
            BigDecimal bigPayMoney = ((bigMoney.subtract(deductionBigmoeny)).multiply(new BigDecimal(discount))).setScale(2,RoundingMode.HALF_UP);
            // Kept so that a later row tap reprices with this coupon through setDiscount, setPTB
            // or setDJQ.
            deductionmoney = deductionBigmoeny.doubleValue();
            payMoney = Math.max(0,bigPayMoney.doubleValue());
            values.setText(df.format(payMoney)+"元");
            tvDeduction.setText(data.getCoupon_money() + "元抵扣券");
            cid = data.getId();
        }

    }

    /**
     * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView tv_paymethod;
        ImageView iv_payicon;
        TextView tv_balance;
        ImageView iv_select;
    }

    /**
     * Reads the static charge_channels directly. Positions double as item ids, and rows are drawn
     * in list order.
     */
    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (charge_channels != null) {
                return charge_channels.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return charge_channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when the list offers no recycled view; either way the
                // holder is read back from the tag below.
                convertView = inflater.inflate(MResource.getIdByName(ctx, "layout", "ttw_charge_list"), null);
                ViewHolder vh = new ViewHolder();
                vh.tv_paymethod = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_paymethod"));
                vh.iv_payicon = (ImageView) convertView.findViewById(MResource.getIdByName(ctx, "id", "iv_payicon"));
                vh.tv_balance = (TextView) convertView.findViewById(MResource.getIdByName(ctx, "id", "tv_balance"));
                vh.iv_select = (ImageView) convertView.findViewById(MResource.getIdByName(ctx, "id", "select"));
                convertView.setTag(vh);
            }
            final ViewHolder vh = (ViewHolder) convertView.getTag();
            // This local cid is the channel id of the row and hides the coupon-id field of the
            // same name inside this method.
            int cid = charge_channels.get(position).channelId;
            // Row 0 is drawn as chosen, matching selectedId's starting value of 0.
            if(position==0){
                vh.iv_select.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_crossout2"));
            }
            switch (cid) {
                // Only the balance channels (1 for platform coin, 2 for vouchers and 10 for star
                // coin) fill the balance text. It shows the shared balance kept in
                // ValnonorSDKAppService, rounded to two places.
                case 1:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.tv_balance.setText("(余额:" + format1(ValnonorSDKAppService.ttb) + ")");
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_pay_ptb_normal"));
                    break;
                case 2:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.tv_balance.setText("(余额:" + format1(ValnonorSDKAppService.djq) + ")");
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_djqnormol_btn"));
                    break;
                // The remaining channels show only a name and an icon. An id with no case here
                // leaves the row's text and icon as inflated or recycled.
                case 3:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                case 10:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.tv_balance.setText("(余额:" + format1(ValnonorSDKAppService.startcoin) + ")");
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "icon_star"));
                    break;
                case 11:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                case 12:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                case 22:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                case 31:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                case 32:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                case 41:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                case 42:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                case 15:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                case 16:
                    vh.tv_paymethod.setText(charge_channels.get(position).channelDes);
                    vh.iv_payicon.setImageResource(MResource.getIdByName(ctx, "drawable", "valnonor_wechat_icon_normal"));
                    break;
            }
            return convertView;
        }
    }

    //设置返回和悬浮按钮
    public void setBackOnlist(View.OnClickListener onclick){
        tv_back.setOnClickListener(onclick);
        iv_ingame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view whose id matches the tv_moblieCard resource keeps the window from adjusting
        // for the keyboard; any other clicked view makes it resize.
        activityt.getWindow().setSoftInputMode(
                v.getId() == MResource.getIdByName(ctx, "id", "tv_moblieCard") ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Sizes the list to the sum of its row heights plus the dividers between them, so every row is
     * laid out at once. For example, 3 rows of 120 px with a 2 px divider give 364 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        try {
            // The cast assumes this view's adapter. Any exception, including a failed cast or
            // missing layout params, is swallowed and leaves the height unchanged.
            ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Passing 0 for both measure specs measures each row unconstrained, as
                // UNSPECIFIED, so the height is the row's natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * 保留两位小数（四舍五入），处理浮点数运算精度丢失问题
     */
    public static Double format1(double money){
        // This rounds the exact binary value of the double, not its decimal text. For example,
        // 2.675 is stored just below 2.675, so the result is 2.67, while values such as 8.0 or
        // 76.0 pass through unchanged.
        BigDecimal bigMoney = new BigDecimal(money);
        double bigMoeny = bigMoney.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        return  bigMoeny;
    }

}
