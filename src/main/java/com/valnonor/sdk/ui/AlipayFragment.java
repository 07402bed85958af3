/*
 * Prepares an Alipay charge from the hosting activity's intent and hands it to AilipayActivity.
 * setContext and setContext2 read the order extras and work out charge_money from price and
 * discount. When the Alipay app is installed, they start AilipayActivity for request code 200, and
 * setContext2 adds type 31 so that activity takes its pay2 route. pay offers an in-place path
 * instead: it registers the order, payTask runs PayTask on a pool thread, and handler reports the
 * result and opens WaitConfirmationActivity. Both paths rely on the fields filled by setContext or
 * setContext2, so one of those must run before pay.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.ThreadPoolManager;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.view.ChargeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayFragment  extends BaseFragment{

	private static final int RQF_PAY = 1000;

	private static final String TAG = "ZifubaoFragment";

	private RelativeLayout ll_acount_surplus;
	private TextView tv_discount_money;
	private TextView tv_ttb_count;
	private TextView tv_gold_count;
	private TextView tv_desc;
	private String orderid;

	private Activity mcActivity;

	/**
	 * Host activity set by setContext or setContext2; it is used for the dialog, the toasts,
	 * PayTask and finishing after a result.
	 */
	private Activity context;

	private String roleid;

	private String serverid;

	private double discount = 1;
	/**
	 * Discounted price rounded to two decimal places; handler reports it and getNewOrderInfo sends
	 * it as total_fee, while the server call sends paymoney.
	 */
	private double charge_money;

	private JSONObject payDate;
	private LinearLayout lldicount;

	private String productname;

	private String productdesc;

	private String fcallbackurl;

	private String attach;
	/**
	 * Reads the order from the host activity's intent. A missing money extra gives 0, and missing
	 * discount or paymoney extras give 1.
	 */
	public void setContext(Activity context) {
		this.context = context;
		Intent intent = context.getIntent();

		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		cost_price = intent.getDoubleExtra("money", 0);
		discount = intent.getDoubleExtra("discount", 1);
		paymoney = intent.getDoubleExtra("paymoney", 1);
		// Example: cost_price 9.99 with discount 0.9 gives 8.991, formatted as "8.99" and parsed
		// back to 8.99. Locale.US keeps '.' as the decimal separator so that Double.valueOf can
		// parse the text; amounts below 1 format as ".50" and still parse to 0.5.
		charge_money = cost_price * discount;
		DecimalFormat myformat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		String str = myformat.format(charge_money);
		charge_money = Double.valueOf(str);
		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		// Without the Alipay app installed, only a toast is shown and no activity is started.
		if(!Util.isAppInstalled(context,"com.eg.android.AlipayGphone")){
			Toast.makeText(context,"请安装支付宝后再进行付款！",Toast.LENGTH_SHORT).show();
		}else{
			// Passes the raw money, discount and paymoney rather than charge_money, so
			// AilipayActivity works out its own amounts; when it finishes after a payment, the
			// host receives result code 9 for request 200.
			Intent payIntent = new Intent(context, AilipayActivity.class);
			payIntent.putExtra("roleid",roleid);
			payIntent.putExtra("serverid",serverid);
			payIntent.putExtra("money",cost_price);
			payIntent.putExtra("discount",discount);
			payIntent.putExtra("paymoney",paymoney);
			payIntent.putExtra("cid",cid);
			payIntent.putExtra("productname",productname);
			payIntent.putExtra("productdesc",productdesc);
			payIntent.putExtra("attach",attach);
			payIntent.putExtra("fcallbackurl",fcallbackurl);
			context.startActivityForResult(payIntent,200);
		}

	}

	/**
	 * Same as setContext, except that the intent also carries type 31, which makes AilipayActivity
	 * register the order through pay2.
	 */
	public void setContext2(Activity context) {
		this.context = context;
		Intent intent = context.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		cost_price = intent.getDoubleExtra("money", 0);
		discount = intent.getDoubleExtra("discount", 1);
		paymoney = intent.getDoubleExtra("paymoney", 1);
		charge_money = cost_price * discount;
		DecimalFormat myformat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		String str = myformat.format(charge_money);
		charge_money = Double.valueOf(str);
		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		if(!Util.isAppInstalled(context,"com.eg.android.AlipayGphone")){
			Toast.makeText(context,"请安装支付宝后再进行付款！",Toast.LENGTH_SHORT).show();
		}else{
			Intent payIntent = new Intent(context, AilipayActivity.class);
			payIntent.putExtra("roleid",roleid);
			payIntent.putExtra("serverid",serverid);
			payIntent.putExtra("money",cost_price);
			payIntent.putExtra("discount",discount);
			payIntent.putExtra("paymoney",paymoney);
			payIntent.putExtra("cid",cid);
			payIntent.putExtra("productname",productname);
			payIntent.putExtra("productdesc",productdesc);
			payIntent.putExtra("attach",attach);
			payIntent.putExtra("fcallbackurl",fcallbackurl);
			payIntent.putExtra("type",31);
			context.startActivityForResult(payIntent,200);
		}

	}

	/**
	 * setContext and setContext2 overwrite these defaults; cid becomes the intent extra, which is
	 * null when that extra is absent.
	 */
	protected double cost_price;
	protected String cid = "0";
	protected double paymoney;

	/**
	 * Registers the order through alipay2server on a background task behind a loading dialog; only
	 * result code 1 leads on to payTask, with result.data as the pay string.
	 */
	public void pay() {
		DialogUtil.showDialog(context,"正在努力的加载...");
		new AsyncTask<Void, Void, ResultCode>() {

			@Override
			protected com.valnonor.sdk.domain.ResultCode doInBackground(Void... params) {
				// A new order number is made for each call and kept in orderid, which
				// getNewOrderInfo also reads.
				orderid = getOutTradeNo();
				try {
					// Sends the stored imei unless it equals the empty string, in which case the
					// device value from ValnonorSDKAppService.dm is used; any exception is printed
					// and null is returned.
					return GetDataImpl.getInstance(context).alipay2server("zfb",paymoney, cid,
							ValnonorSDKAppService.userinfo.username,ValnonorSDKAppService.userinfo.trumpetusername,roleid,serverid,discount,
							cost_price,ValnonorSDKAppService.gameid,orderid,SaveUserInfoManager.getInstance(context).get("imei").equals("")?ValnonorSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(context).get("imei"),ValnonorSDKAppService.appid,ValnonorSDKAppService.agentid,productname,productdesc,fcallbackurl,attach);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ResultCode result) {
				super.onPostExecute(result);
                try {
                    // Wrapped so that an exception while dismissing the dialog does not skip the
                    // result handling.
                    DialogUtil.dismissDialog();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
				if (result != null && result.code==1) {
					try {

						String url =result.data;

						payTask(url);

					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(ctx, "支付方式为空请稍后重试！", Toast.LENGTH_SHORT).show();

					}
				} else {
					// A null result comes from an exception in doInBackground and shows the
					// generic server message; any other non-1 code shows the server's own msg.
					String msg =result == null ? "服务端异常请稍后重试！": result.msg;
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private String getOutTradeNo() {
		long time = System.currentTimeMillis();
		// nextInt(9999) % 9000 + 1000 always lies in 1000..9999; for example, 9500 becomes 500 and
		// then 1500, which is appended to the millisecond time.
		int i = new Random().nextInt(9999) % (9000) + 1000;
		String orderid = time + "" + i;
		return orderid;
	}

	/**
	 *
	 * 普通支付
	 */
	private void payTask(String payUrl) {
		try {
			// payV2 blocks until the Alipay flow ends, so it runs on a pool thread and its result
			// map is posted to handler for handling on the handler's thread.
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(AlipayFragment.this.context);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(payUrl, true);
					result.toString();
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception ex) {
			// Reached only if queuing the task fails; errors inside run are not caught here.
			ex.printStackTrace();
			Toast.makeText(ctx, "支付失败" + ex, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same quoted key="value" layout as in AilipayActivity; a key missing from payDate is caught
	 * and leaves that value empty.
	 */
	private String getNewOrderInfo() throws UnsupportedEncodingException {

		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		try {
			sb.append(payDate.getString("DEFAULT_PARTNER"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sb.append("\"");

		sb.append("&out_trade_no=\"");
		sb.append(orderid);
		sb.append("\"");

		sb.append("&subject=\"");
		sb.append(Uri.decode(productname));
		sb.append("\"");

		sb.append("&body=\"");
		sb.append(Uri.decode(productdesc));
		sb.append("\"");

		sb.append("&total_fee=\"");
		// Here total_fee is the rounded discounted amount, for example 8.99 for the 9.99 and 0.9
		// case traced in setContext.
		sb.append(charge_money);
		sb.append("\"");


		sb.append("&notify_url=\"");
		// URL_NOTIFY_URL 支付回调函数
		try {
			sb.append(URLEncoder.encode(
					payDate.getString("URL_NOTIFY_URL"), "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sb.append("\"");

		sb.append("&service=\"mobile.securitypay.pay");

		sb.append("\"");

		sb.append("&_input_charset=\"UTF-8");

		sb.append("\"");

		sb.append("&payment_type=\"1");
		sb.append("\"");

		sb.append("&seller_id=\"");
		try {
			sb.append(payDate.getString("DEFAULT_SELLER"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sb.append("\"&it_b_pay=\"1m");

		sb.append("\"");

		return new String(sb);
	}

	/**
	 * Fixed sign_type pair in the same quoted format that getNewOrderInfo uses.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}



	/**
	 * Receives the RQF_PAY message that payTask posts from its pool thread and turns the result
	 * map into a PayResult.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);


				// Status 9000 is success and every other status is a failure; the static
				// ChargeView flag and ChargeActivity listener are updated in both cases.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (resultStatus.equals("9000")) {
					ChargeView.ischarge = true;
					PaymentCallbackInfo pci = new PaymentCallbackInfo();
					// Reports charge_money, the discounted amount, whereas AilipayActivity reports
					// cost_price.
					pci.money = charge_money;
					pci.msg = "支付成功";
					ChargeActivity.paymentListener
							.paymentSuccess(pci);
				} else {
					ChargeView.ischarge = false;
					PaymentErrorMsg msg_e = new PaymentErrorMsg();
					msg_e.msg = "支付失败";
					msg_e.money = charge_money;
					ChargeActivity.paymentListener
							.paymentError(msg_e);
				}
				// Both outcomes open WaitConfirmationActivity and then finish the host activity;
				// no activity result is set on this path.
				Intent intent = new Intent(context,WaitConfirmationActivity.class);
				context.startActivity(intent);

				context.finish();
				if (UConstants.isdebug) {
				}
			}
		}

		;
	};
}
