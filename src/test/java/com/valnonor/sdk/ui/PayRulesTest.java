/*
 * Fixes the pricing and reply rules that payment depends on. ChargeView reprices an order of 6.0
 * at discount 0.8 for each channel and coupon, and routes a price that is not above zero to
 * ZeroPayActivity. On the Alipay screen, only result status 9000 reaches paymentSuccess.
 * ResultCode's parsers read the same short keys into different fields depending on which reply
 * they handle. The success and error fields collect what the payment listener receives.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.R;
import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.view.ChargeView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the pay jobs rest on: repricing, Alipay's result status, the pay replies' keys. */
public class PayRulesTest extends SdkTestBase {
    /**
     * Written by the listener in the Alipay test; alipayResult clears both before every message,
     * so each assertion sees only that message's outcome.
     */
    private PaymentCallbackInfo success;
    private PaymentErrorMsg error;

    @Test
    public void chargeViewRepricesPerChannelAndCoupon() throws Exception {
        loggedIn("player01", "player01_1");
        // The order is 6.0 at discount 0.8; every price below is derived from these two extras and
        // the coupon amount.
        Intent order = new Intent().putExtra("money", 6.0).putExtra("discount", 0.8).putExtra("productname", "元宝");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, order).setup().get();
        ChargeView view = new ChargeView(host, null);
        host.setContentView(view.getContentView());
        ListView channels = host.findViewById(R.id.lv_pay);
        // Waiting until all ten rows are child views matters, because choose clicks getChildAt(i)
        // and needs row i to exist as a view.
        await(() -> channels.getChildCount() == 10);
        // Platform coins: coins, discounted, rounded; vouchers and star coins: no discount; others: discounted
        assertEquals("48.0平台币", values(host));
        // A 5 coupon comes off before the discount: (6.0 − 5) × 0.8 = 0.8, shown as 8.0 coins.
        view.getDeduction(coupon("5"));
        assertEquals("8.0平台币", values(host));
        // Channel 2 takes no discount, so 6.0 − 5 = 1.0, and its discount label is emptied.
        choose(channels, 2);
        assertEquals("1.0元", values(host));
        assertEquals("", ((TextView) host.findViewById(R.id.discount)).getText().toString());
        // Channel 3 is discounted again: (6.0 − 5) × 0.8 = 0.80, shown with two decimals.
        choose(channels, 3);
        assertEquals("0.80元", values(host));
        // A coupon above the price: the discount path stops at 0, the voucher path goes below it
        view.getDeduction(coupon("10"));
        // 6.0 − 10 is negative; the discounted price is held at 0.00.
        assertEquals("0.00元", values(host));
        choose(channels, 2);
        // On channel 2 the same coupon shows 6.0 − 10 = −4.0, with nothing holding it at zero.
        assertEquals("-4.0元", values(host));
        // With the price not above zero, pay starts ZeroPayActivity for a result, and cid carries
        // the coupon's id c10.
        host.findViewById(R.id.btn_pay).performClick();
        Intent zero = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ZeroPayActivity.class.getName(), zero.getComponent().getClassName());
        assertEquals("c10", zero.getStringExtra("cid"));
    }

    @Test
    public void withoutChannelsACouponPricesByTheDiscountAndPayStartsNothing() throws Exception {
        loggedIn("player01", "player01_1");
        // Making getPayWay throw leaves the screen with no channels at all.
        server.on("/sdkapicoupon2/Pay/getPayWay", request -> {
            throw new Exception("down");
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("money", 6.0).putExtra("discount", 0.8)).setup().get();
        ChargeView view = new ChargeView(host, null);
        host.setContentView(view.getContentView());
        ListView channels = host.findViewById(R.id.lv_pay);
        // Even after the failure an adapter is set, so waiting for it shows the failed load has
        // finished.
        await(() -> channels.getAdapter() != null);
        view.getDeduction(coupon("5"));
        // With no channel chosen, the coupon price follows the discount path: (6.0 − 5) × 0.8 =
        // 0.80.
        assertEquals("0.80元", values(host));
        host.findViewById(R.id.btn_pay).performClick();
        // Without a chosen channel, pay starts no activity.
        assertNull(org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void onlyAlipayStatus9000IsASuccess() throws Exception {
        // The server refuses this player, so no Alipay call runs and the test hands the statuses in
        loggedIn("nobody", "");
        // The listener is a static field and must be set before the activity is built, so the
        // handler reports to it.
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                success = info;
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                error = msg;
            }
        };
        // money 6.0 and paymoney 4.8 differ so that the success check can tell which of the two is
        // reported back.
        AilipayActivity alipay = Robolectric.buildActivity(AilipayActivity.class,
                new Intent().putExtra("money", 6.0).putExtra("paymoney", 4.8)).setup().get();
        // The apppay request shows the screen has finished starting; the handler is driven only
        // after that.
        await(() -> server.last("/sdkapicoupon2/Alipayapp/apppay") != null);
        // handler is a private field of the activity, so reflection is the only way to feed it
        // result messages.
        Field field = AilipayActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(alipay);
        // Each non-9000 status must give the same failure message and must not reach success.
        for (String status : new String[]{"8000", "6001", "4000"}) {
            handler.handleMessage(alipayResult(status));
            assertEquals("支付失败", error.msg);
            assertNull(success);
        }
        handler.handleMessage(alipayResult("9000"));
        // The reported money is the order's 6.0, not the 4.8 actually paid.
        assertEquals(6.0, success.money, 0);
    }

    @Test
    public void payRepliesAreReadUnderTheirOwnKeys() throws Exception {
        ResultCode balance = new ResultCode();
        // For the balance reply, z is the code, b the order id and c the message; the other
        // parsers below read b and c into other fields.
        balance.parseTTBJson(new JSONObject("{\"z\":-34,\"b\":\"VN1\",\"c\":\"余额不足\"}"));
        assertEquals(-34, balance.code);
        assertEquals("VN1", balance.orderid);
        assertEquals("余额不足", balance.msg);
        ResultCode alipay = new ResultCode();
        // In the Alipay reply, b is the message and c the order string (data).
        alipay.parseAlipayJson(new JSONObject("{\"z\":1,\"b\":\"下单成功\",\"c\":\"app_id=1\"}"));
        assertEquals("下单成功", alipay.msg);
        assertEquals("app_id=1", alipay.data);
        ResultCode refresh = new ResultCode();
        // In the refresh reply the roles are swapped back: b is the data and c the message.
        refresh.parseTTBTwoJson(new JSONObject("{\"z\":1,\"b\":\"52\",\"c\":\"已刷新\"}"));
        assertEquals("52", refresh.data);
        assertEquals("已刷新", refresh.msg);
        // WeChat H5 puts its code, as text, in Msg and leaves code at 0
        ResultCode wxh5 = new ResultCode();
        wxh5.parseWXH5payJson(new JSONObject("{\"code\":11,\"msg\":\"支付成功\"}"));
        assertEquals("11", wxh5.Msg);
        assertEquals(0, wxh5.code);
        // Coupons: an item missing a key ends the list there
        ResultCode coupons = new ResultCode();
        // c2 lacks the other keys, so parsing stops there, and c3 is dropped even though it is
        // complete.
        coupons.parseDeductionJson(new JSONObject("{\"data\":[" + item("c1") + ",{\"id\":\"c2\"}," + item("c3") + "]}"));
        assertEquals(1, coupons.Dedumdatas.size());
        assertEquals("c1", coupons.Dedumdatas.get(0).getId());
    }

    private static String values(FragmentActivity host) {
        return ((TextView) host.findViewById(R.id.values)).getText().toString();
    }

    /**
     * Clicks every row whose ChannelMessage has the given channelId. It relies on every row being
     * laid out so that child i is item i.
     */
    private static void choose(ListView channels, int channelId) {
        for (int i = 0; i < channels.getCount(); i++) {
            if (((ChannelMessage) channels.getItemAtPosition(i)).channelId == channelId) {
                channels.performItemClick(channels.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Uses "c" plus the amount as the id, so coupon("10") is the c10 the zero-pay intent is
     * checked for.
     */
    private static DeductionInfo coupon(String money) {
        DeductionInfo coupon = new DeductionInfo();
        coupon.setCoupon_money(money);
        coupon.setId("c" + money);
        return coupon;
    }

    /**
     * Builds the message the handler reads, whose obj is a map holding only resultStatus, and
     * resets both outcome fields first.
     */
    private Message alipayResult(String status) {
        success = null;
        error = null;
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = Collections.singletonMap("resultStatus", status);
        return msg;
    }

    /**
     * Gives a coupon with every key the deduction parser reads, so only the incomplete item can
     * stop the list.
     */
    private static String item(String id) {
        return "{\"agent\":\"3001\",\"coupon_money\":\"5\",\"coupon_name\":\"券\",\"end_time\":\"\",\"gamename\":\"\",\"gid\":\"1001\","
                + "\"id\":\"" + id + "\",\"pay_money\":\"6\",\"start_time\":\"\",\"status\":\"1\",\"av_time\":\"\",\"av\":\"1\"}";
    }
}
