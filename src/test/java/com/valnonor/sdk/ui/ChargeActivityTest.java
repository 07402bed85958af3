/*
 * Opens the charge screen the way a game does, through ValnonorSDKManager.showPay, then works each
 * pay channel by tapping its row and the pay button. The outcome is checked in three places: the
 * PlatformServer's recorded requests and account balances, the activity started next, and the
 * OnPaymentListener, whose success and error fields are cleared before each charge. Every test
 * runs logged in as player01, and player points at that server account so a test can set balances
 * and coupons before opening the screen. Channels are picked by channelId, not by row position.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.R;
import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.stub.Cashier;
import com.valnonor.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charge screen as showPay opens it, and every pay channel it offers, against the stand-in. */
public class ChargeActivityTest extends SdkTestBase {
    /**
     * Set by the listener below. Null means no callback of that kind has arrived since the last
     * charge() call.
     */
    private PaymentCallbackInfo success;
    private PaymentErrorMsg error;
    private PlatformServer.Account player;
    /**
     * A field because the await lambda in next() cannot assign a local variable.
     */
    private Intent started;

    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            success = info;
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            error = msg;
        }
    };

    @Before
    public void login() {
        // JUnit runs SdkTestBase's @Before method before this one, so the server and its accounts
        // already exist here.
        loggedIn("player01", "player01_1");
        player = server.accounts.get("player01");
    }

    /** The charge screen showPay opens for a 6 yuan product, with its channels loaded. */
    private ChargeActivity charge(String money) throws Exception {
        // Clearing both results lets each charge in a multi-charge test wait on a fresh callback.
        success = null;
        error = null;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ValnonorSDKManager.getInstance(game).showPay(game, "role7", money, "s1", "元宝", "60元宝", "order-42", listener);
        Intent intent = next();
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        ListView channels = charge.findViewById(R.id.lv_pay);
        // Ten rows is the full channel list the server returns. Waiting for all of them keeps
        // choose() from missing a row that has not loaded yet.
        await(() -> channels.getChildCount() == 10);
        return charge;
    }

    /** The next activity the SDK started. */
    private Intent next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the starts in order.
        await(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
        return started;
    }

    /** Taps the channel's row, then the pay button. */
    private void pay(ChargeActivity charge, int channelId) {
        choose(charge, channelId);
        charge.findViewById(R.id.btn_pay).performClick();
    }

    private void choose(ChargeActivity charge, int channelId) {
        ListView channels = charge.findViewById(R.id.lv_pay);
        for (int i = 0; i < channels.getCount(); i++) {
            // Matching on channelId keeps tests independent of row order. An id that is not in the
            // list selects nothing, with no error.
            if (((ChannelMessage) channels.getItemAtPosition(i)).channelId == channelId) {
                channels.performItemClick(channels.getChildAt(i), i, i);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registering the package lets the SDK's app-presence checks find Alipay or WeChat installed.
     */
    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void chargeScreenShowsOrderChannelsAndBalancesAndCloses() throws Exception {
        // ttb is the platform-coin balance and djq the voucher balance. They appear as the first
        // two rows' balances.
        player.ttb = 120;
        player.djq = 3.5;
        ChargeActivity charge = charge("6");
        ListView channels = charge.findViewById(R.id.lv_pay);
        View first = channels.getChildAt(0);
        assertEquals("平台币", ((TextView) first.findViewById(R.id.tv_paymethod)).getText().toString());
        assertEquals("(余额:120.0)", ((TextView) first.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("(余额:3.5)", ((TextView) channels.getChildAt(1).findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("元宝", text(charge, R.id.PropName));
        // Row 0, platform coins, prices the order in coins: 6 yuan × 0.8 × 10
        assertEquals("60.0平台币", text(charge, R.id.price));
        assertEquals("48.0平台币", text(charge, R.id.values));
        // An 8.0折 label means a price of 0.8 of the full amount, so the 60-coin price becomes 48
        // coins.
        assertEquals("(8.0折)", text(charge, R.id.discount));
        // Channel 3 prices in yuan instead: 6.0 full, and 6 × 0.8 = 4.80 with two decimals.
        choose(charge, 3);
        assertEquals("6.0元", text(charge, R.id.price));
        assertEquals("4.80元", text(charge, R.id.values));
        charge.findViewById(R.id.clear).performClick();
        assertTrue(charge.isFinishing());
        // The channel list request identifies the player by username in zz.
        assertEquals("player01", server.last("/sdkapicoupon2/Pay/getPayWay").param("zz"));
    }

    @Test
    public void balancePaymentsLowerTheBalanceOrEndWithTheServersMessage() throws Exception {
        player.ttb = 100;
        player.djq = 1;
        player.starcoin = 20;
        ChargeActivity charge = charge("6");
        // Platform coins pay the discounted 48, leaving 100 − 48 = 52.
        pay(charge, 1);
        await(() -> success != null);
        assertEquals(48.0, success.money, 0);
        assertEquals(52, player.ttb);
        assertTrue(charge.isFinishing());

        charge = charge("6");
        // A voucher balance of 1 cannot cover 4.8. The server's -34 and its message reach the
        // listener and a toast, and the balance is left untouched.
        pay(charge, 2);
        await(() -> error != null);
        assertEquals(-34, error.code);
        assertEquals("代金券余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, player.djq, 0);

        charge = charge("6");
        // Channel 10 sends the undiscounted 6 and takes it from starcoin: 20 − 6 = 14.
        pay(charge, 10);
        await(() -> success != null);
        assertEquals(14, player.starcoin, 0);
        assertEquals("6", server.last("/sdkapicoupon2/Ttbpaynew/starcoinpay").param("b"));
    }

    @Test
    public void aPickedCouponRepricesAndIsUsedByThePayment() throws Exception {
        // A coupon id mapped to "1" is available, and "0" means it has been used.
        player.coupons.put("11", "1");
        player.coupons.put("12", "1");
        player.ttb = 10;
        ChargeActivity charge = charge("6");
        charge.findViewById(R.id.charge_rl_deduction).performClick();
        await(() -> charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment.class.getName()) != null);
        DialogFragment picker = (DialogFragment) charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment.class.getName());
        ListView coupons = picker.getDialog().findViewById(R.id.fragment_deduction_listview);
        await(() -> coupons.getCount() == 2);
        // 12 needs 30 yuan: it cannot be picked for this order
        coupons.performItemClick(null, 1, 1);
        assertTrue(picker.getDialog().isShowing());
        // Coupon 11 takes 5 yuan off before the discount: (6 − 5) × 0.8 = 0.8 yuan, or 8 coins, so
        // the 10-coin balance drops to 2.
        coupons.performItemClick(null, 0, 0);
        assertEquals("8.0平台币", text(charge, R.id.values));
        assertEquals("5元抵扣券", text(charge, R.id.tv_deduction));
        charge.findViewById(R.id.btn_pay).performClick();
        await(() -> success != null);
        assertEquals(2, player.ttb);
        assertEquals("0", player.coupons.get("11"));
        assertEquals("11", server.last("/sdkapicoupon2/Ttbpaynew/ttbnew").param("cid"));
    }

    @Test
    public void failedBalanceRequestsAreReportedAndEndTheCharge() throws Exception {
        for (String path : new String[]{"ttbnew", "djqpay"}) {
            // An empty reply, as from a dropped connection, fails at once (a 500 is tried twice)
            server.on("/sdkapicoupon2/Ttbpaynew/" + path, request -> "");
        }
        // For both balance channels, a failed request reaches paymentError and closes the charge
        // screen.
        for (int channel : new int[]{1, 2}) {
            ChargeActivity charge = charge("6");
            pay(charge, channel);
            await(() -> error != null);
            assertTrue(charge.isFinishing());
        }
        // A zero amount goes through ZeroPay, which reports the failed request as well
        ChargeActivity.paymentListener = listener;
        // Without showPay the listener has to be set by hand. The id extra picks which balance
        // channel ZeroPay uses.
        for (int channel : new int[]{2, 1}) {
            error = null;
            Robolectric.buildActivity(ZeroPayActivity.class, new Intent(app, ZeroPayActivity.class).putExtra("id", channel)).setup();
            await(() -> error != null);
        }
    }

    @Test
    public void aChannelRefusedForAMissingAppLeavesAnotherToPay() throws Exception {
        // Without Alipay installed, channel 3 is refused with a toast. The pay button stays usable
        // for another channel.
        ChargeActivity charge = charge("6");
        pay(charge, 3);
        assertEquals("请安装支付宝后再进行付款！", ShadowToast.getTextOfLatestToast());
        choose(charge, 22);
        assertTrue(charge.findViewById(R.id.btn_pay).isClickable());
    }

    /**
     * Under the German default locale, decimals format with a comma, so 4.8 would read 4,8. The
     * loop checks that each Alipay channel, 3 and 31, and WeChat H5, 22, still starts its pay
     * activity.
     */
    @Test
    public void alipayAndWechatStartWhereTheDecimalSeparatorIsAComma() throws Exception {
        installed("com.eg.android.AlipayGphone");
        installed("com.tencent.mm");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            for (int channel : new int[]{3, 31, 22}) {
                pay(charge("6"), channel);
                assertEquals(channel == 22 ? WXH5PayActivity.class.getName() : AilipayActivity.class.getName(), next().getComponent().getClassName());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void alipayGetsItsOrderFromTheServerAndReportsAlipaysFailure() throws Exception {
        installed("com.eg.android.AlipayGphone");
        ChargeActivity charge = charge("6");
        pay(charge, 3);
        Intent intent = next();
        Activity alipay = Robolectric.buildActivity(AilipayActivity.class, intent).setup().get();
        // The Alipay app is absent here, so the Alipay SDK reports its own failure
        await(() -> error != null);
        assertEquals("支付失败", error.msg);
        assertEquals(6.0, error.money, 0);
        // Result code 9 carries the failure back to the charge screen, which finishes on receiving
        // it. The error reports the undiscounted 6.0, while the order sent 4.8 = 6 × 0.8.
        assertEquals(9, shadowOf(alipay).getResultCode());
        assertEquals("4.8", server.last("/sdkapicoupon2/Alipayapp/apppay").param("b"));
        shadowOf(charge).receiveResult(intent, 9, null);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void wechatH5ShowsThePayPageAndWaitsForThePayment() throws Exception {
        installed("com.tencent.mm");
        ChargeActivity charge = charge("6");
        pay(charge, 22);
        Intent intent = next();
        ActivityController<WXH5PayActivity> page = Robolectric.buildActivity(WXH5PayActivity.class, intent).setup();
        WebView web = page.get().findViewById(R.id.web_view);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // WeChat H5 orders go to a path without the 2 suffix. The page's URL comes from that
        // reply.
        assertEquals("4.8", server.last("/sdkapicoupon/wxh5/h5pay").param("b"));
        // The player pays on the page, then leaves it
        Cashier.pay(server, shadowOf(web).getLastLoadedUrl());
        page.get().findViewById(R.id.web_close).performClick();
        // Closing the page returns 300, which starts the wait-for-arrival screen. Destroying that
        // screen stops its polling. No listener callback fires on this path.
        assertEquals(300, shadowOf(page.get()).getResultCode());
        ActivityController<WaitConfirmationActivity> wait = Robolectric.buildActivity(WaitConfirmationActivity.class, next()).setup();
        await(() -> wait.get().findViewById(R.id.wait_daozhang_text).getVisibility() == View.VISIBLE);
        wait.destroy();
        shadowOf(charge).receiveResult(intent, 300, null);
        assertTrue(charge.isFinishing());
        assertNull(success);
        assertNull(error);
    }

    @Test
    public void theArrivalWaitPollsOnceAcrossPauses() throws Exception {
        ActivityController<WaitConfirmationActivity> wait = Robolectric.buildActivity(WaitConfirmationActivity.class).setup();
        // Two pause/resume cycles followed by two seconds must give exactly one getUserSuccess
        // request, so resuming does not start a second poll.
        wait.pause().resume().pause().resume();
        Thread.sleep(2000);
        wait.destroy();
        assertEquals(1, server.requests.stream().filter(r -> r.path.equalsIgnoreCase("/sdkapicoupon2/Pay/getUserSuccess")).count());
    }

    @Test
    public void h5ChannelsOpenThePayPageOfTheirType() throws Exception {
        ChargeActivity charge = charge("6");
        pay(charge, 11);
        Intent intent = next();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Channel 11 sends z=zfb and opens WebActivity on the cashier URL. A cancelled result
        // still closes the charge screen.
        assertTrue(intent.getStringExtra("url").startsWith("http://pay.example/cashier?orderid="));
        assertEquals("zfb", server.last("/sdkapicoupon2/H5pay/pay").param("z"));
        shadowOf(charge).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(charge.isFinishing());

        // With coupon 11 (5 yuan off) picked, the order carries it and its payment uses it up
        player.coupons.put("11", "1");
        ChargeActivity wx = charge("6");
        wx.findViewById(R.id.charge_rl_deduction).performClick();
        await(() -> wx.getSupportFragmentManager().findFragmentByTag(DeductionFragment.class.getName()) != null);
        DialogFragment picker = (DialogFragment) wx.getSupportFragmentManager().findFragmentByTag(DeductionFragment.class.getName());
        ListView coupons = picker.getDialog().findViewById(R.id.fragment_deduction_listview);
        await(() -> coupons.getCount() == 1);
        coupons.performItemClick(null, 0, 0);
        pay(wx, 42);
        String page = next().getStringExtra("url");
        assertEquals("wx", server.last("/sdkapicoupon2/H5pay/pay").param("z"));
        // With coupon 11 picked, channel 42 sends z=wx, b = (6 − 5) × 0.8 = 0.8 and cid=11.
        // Completing the cashier payment marks the coupon used.
        assertEquals("0.8", server.last("/sdkapicoupon2/H5pay/pay").param("b"));
        assertEquals("11", server.last("/sdkapicoupon2/H5pay/pay").param("cid"));
        Cashier.pay(server, page);
        assertEquals("0", player.coupons.get("11"));
    }

    @Test
    public void aZeroAmountIsSettledByZeroPay() throws Exception {
        ChargeActivity charge = charge("0");
        // Channel 32 with amount 0 sends b="0" to Wxh5other. ZeroPayActivity reports success and
        // returns 22, which closes the charge screen.
        pay(charge, 32);
        Intent intent = next();
        assertEquals(32, intent.getIntExtra("id", -1));
        Activity zero = Robolectric.buildActivity(ZeroPayActivity.class, intent).setup().get();
        await(() -> success != null);
        assertEquals(22, shadowOf(zero).getResultCode());
        assertEquals("0", server.last("/sdkapicoupon2/Wxh5other/h5pay").param("b"));
        shadowOf(charge).receiveResult(intent, 22, null);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void providerPayPagesOpenFromTheirFragments() throws Exception {
        // Nothing in the SDK hosts these fragments; here the charge screen does
        ChargeActivity charge = charge("6");
        HuifubaoAlipayFragment huifubao = new HuifubaoAlipayFragment();
        // commitNow attaches the fragment at once, so its view exists for the click on the next
        // line.
        charge.getSupportFragmentManager().beginTransaction().add(android.R.id.content, huifubao).commitNow();
        huifubao.getView().findViewById(R.id.tv_pay).performClick();
        Intent intent = next();
        Activity page = Robolectric.buildActivity(HuifubaoWebPayActivity.class, intent).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("http://pay.example/cashier?orderid="));
        // The Huifubao order sends the undiscounted 6. The WFT fragment's order goes to Weifutong
        // with z=wx and opens WFTWebPayActivity.
        assertEquals("6", server.last("/sdkapicoupon2/huifu/pay").param("b"));
        shadowOf(charge).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(charge.isFinishing());

        charge = charge("6");
        WFTWechatFragment wft = new WFTWechatFragment();
        charge.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wft).commitNow();
        wft.getView().findViewById(R.id.tv_pay).performClick();
        intent = next();
        assertEquals(WFTWebPayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith("http://pay.example/cashier?orderid="));
        assertEquals("wx", server.last("/sdkapicoupon2/Weifutong/pay").param("z"));
    }

    @Test
    public void platformCoinTopUpPaysThroughThePayPageOrAlipay() throws Exception {
        player.ttb = 5;
        ActivityController<PtbChargeActivity> controller = Robolectric.buildActivity(PtbChargeActivity.class,
                new Intent(app, PtbChargeActivity.class).putExtra("headimage", "android.resource://com.valnonor.sdk/" + R.drawable.mily_user_logo)).setup();
        PtbChargeActivity top = controller.get();
        await(() -> text(top, R.id.tv_ptb_content).equals("5"));
        top.findViewById(R.id.tv_price1).performClick();
        top.findViewById(R.id.btn_pay).performClick();
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The first preset price is 10 yuan. Paying it adds 100 coins, 5 + 100 = 105, which the
        // balance shows after a pause and resume.
        assertEquals("10.0", server.last("/sdkapicoupon2/Wxpay/ptbpay").param("b"));
        Cashier.pay(server, page.getStringExtra("url"));
        controller.pause().resume();
        await(() -> text(top, R.id.tv_ptb_content).equals("105"));

        // Alipay, 250 coins typed in: 25 yuan
        top.findViewById(R.id.btn_zfb).performClick();
        // The click on the custom field comes before setText; 250 coins typed in is sent as 25.0
        // yuan.
        top.findViewById(R.id.et_custom).performClick();
        ((TextView) top.findViewById(R.id.et_custom)).setText("250");
        top.findViewById(R.id.btn_pay).performClick();
        // With no Alipay app, the Alipay channel shows a failure toast and the coin balance stays
        // at 105.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("25.0", server.last("/sdkapicoupon2/Alipay/alipay").param("b"));
        assertEquals(105, player.ttb);
    }

    @Test
    public void wechatAppPaySendsThePayRequestToWeChat() throws Exception {
        installed("com.tencent.mm");
        // The extras form a WeChat pay request. The checks expect WeChatPayActivity to pass
        // prepayid and packages on, under WeChat's own extra keys, in an intent sent to the
        // com.tencent.mm package.
        Robolectric.buildActivity(WeChatPayActivity.class, new Intent(app, WeChatPayActivity.class)
                .putExtra("WeChatType", "WeChatPay").putExtra("appid", "wx0000000000000000").putExtra("partnerid", "1900000109")
                .putExtra("prepayid", "wx2014102720093955").putExtra("noncestr", "5K8264ILTKCH16CQ").putExtra("timestamp", "1412000000")
                .putExtra("packages", "Sign=WXPay").putExtra("sign", "C380BEC2BFD727A4")).setup();
        Intent wechat = next();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals("wx2014102720093955", wechat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", wechat.getStringExtra("_wxapi_payreq_packagevalue"));
    }
}
