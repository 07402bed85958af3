/*
 * Robolectric tests for the user centre's first page, reached the way a player reaches it.
 * centre() logs in player01, shows the float over a game activity and taps it. Each test seeds
 * PlatformServer accounts or overrides a path with server.on, then drives the page through clicks.
 * It checks what the page shows, the flags stored in ValnonorSDKAppService and SharedPreferences,
 * and what the server received. Results that arrive in the background are waited for with await or
 * settle before asserting.
 */
package com.valnonor.sdk.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.CenterTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCencerFragmentTest extends CenterTestBase {
    @Test
    public void floatOpensTheCentreOnThePlayersPage() throws Exception {
        // Account fields are set before centre() opens the page, so the balance, voucher,
        // real-name and coupon values asserted below come from these lines, e.g. ttb 100 shows as
        // "100" and djq 12.5 as "12.5".
        PlatformServer.Account account = server.accounts.get("player01");
        account.ttb = 100;
        account.djq = 12.5;
        account.realNamed = true;
        account.coupons.put("12", "1");
        UserCencerActivity centre = centre();
        ViewPager pager = (ViewPager) view(centre, "viewPager");
        // The pager holds five tabs, and the float opens the centre on tab 0, the player's page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View page = page(centre);
        assertEquals("100", text(page, "ptb_number"));
        // Besides being shown, the balance is copied into the static ValnonorSDKAppService.ttb.
        assertEquals(100, ValnonorSDKAppService.ttb);
        assertEquals("12.5", text(page, "djq_number"));
        assertEquals("0", text(page, "star_number"));
        assertEquals("10", text(page, "discount_value"));
        assertEquals("共1张", text(page, "discount_number"));
        assertEquals("已绑定", text(page, "id_card_text"));
        assertEquals("13800138000", text(page, "bing_phone_text"));
        assertEquals("2", text(page, "message_number"));
        assertEquals("2001", server.last("/sdkapicoupon2/sdkhome/index").param("appid"));
    }

    @Test
    public void pageCopiesTheNameTogglesQuickLoginAndOpensItsLinks() throws Exception {
        UserCencerActivity centre = centre();
        View page = page(centre);
        // Copy puts the login name player01 on the clipboard, not the sub-account player01_1.
        view(page, "copy_user").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // Turning quick login off is checked both in the static flag and in the tr_quick
        // preferences. The default of true passed to getBoolean makes the check fail if nothing
        // was written.
        view(page, "open_quick_login").performClick();
        assertFalse(ValnonorSDKAppService.isQuickLogin);
        assertFalse(app.getSharedPreferences("tr_quick", Context.MODE_PRIVATE).getBoolean("is_quick_login", true));

        view(page, "kefu").performClick();
        WebActivity web = next(centre, WebActivity.class);
        assertEquals("智能客服", text(web, "web_title"));
        assertTrue(shadowOf((WebView) view(web, "web_view")).getLastLoadedUrl().contains("faqrobot"));
        // Each link opens its own WebActivity, told apart by its title. Each next() call takes the
        // most recently started Intent from the centre.
        view(page, "vip_image1").performClick();
        assertEquals("用户头衔等级说明", text(next(centre, WebActivity.class), "web_title"));
        assertEquals(View.GONE, view(page, "vip_image2").getVisibility());

        // vip_text leaves the SDK: it fires an ACTION_VIEW Intent for a browser instead of
        // starting WebActivity.
        view(page, "vip_text").performClick();
        Intent browser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/cdcloud/welcome/box?ag=3001"));
    }

    @Test
    public void switchAccountTellsTheGameOnceAndRemovesTheFloat() throws Exception {
        UserCencerActivity centre = centre();
        // Tapped twice to show that the game's logout listener hears only one logout, for
        // player01. After that the login flag is cleared, the float is gone from the game window
        // and the centre is finishing.
        view(page(centre), "change_user").performClick();
        view(page(centre), "change_user").performClick();
        assertEquals(1, logouts.size());
        assertEquals("player01", logouts.get(0));
        assertFalse(ValnonorSDKAppService.isLogin);
        assertNull(floatButton());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void floatTurnedOffAfterConfirmingStaysOffUntilTurnedOn() throws Exception {
        UserCencerActivity centre = centre();
        View toggle = view(page(centre), "float_open_close");
        toggle.performClick();
        // Turning the float off needs the confirm dialog's positive button. Idling the main looper
        // lets the posted work from the dismissal run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ValnonorSDKAppService.isopenfloat);
        assertNull(floatButton());
        // showFloat must not bring the float back while isopenfloat is false, and the toggle shows
        // the closed icon.
        showFloat();
        assertNull(floatButton());
        assertEquals(MResource.getIdByName(centre, "drawable", "valnonor_safe_close"), shadowOf(((ImageView) toggle).getDrawable()).getCreatedFromResId());

        // Turning the float back on needs no dialog, and the next showFloat shows it again.
        toggle.performClick();
        assertTrue(ValnonorSDKAppService.isopenfloat);
        showFloat();
        assertNotNull(floatButton());
    }

    @Test
    public void aProfileWithoutTheUserInfoLeavesThePasswordAndPhoneRowsInert() throws Exception {
        loggedIn("player01", "player01_1");
        // The home reply carries only a coupon block and no user info. The page reports that as a
        // failed load, and its password and phone rows then open no dialog.
        server.on("/sdkapicoupon2/sdkhome/index", r -> PlatformServer.reply("c",
                PlatformServer.reply("coupon", PlatformServer.reply("money", "0", "count", "0"))));
        // The centre is built directly, without the float, since only the page's reaction to this
        // reply is under test.
        UserCencerActivity centre = Robolectric.buildActivity(UserCencerActivity.class).setup().get();
        settle();
        assertEquals("数据加载失败,请检查网络", ShadowToast.getTextOfLatestToast());
        view(page(centre), "change_password_lin").performClick();
        view(page(centre), "change_phone_lin").performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedLoadEndingAfterTheCentreClosedShowsNothing() throws Exception {
        loggedIn("player01", "player01_1");
        final CountDownLatch reply = new CountDownLatch(1);
        // The stubbed reply blocks on the latch until the activity has been destroyed. The empty
        // body then ends the load with no live page, and no toast may appear.
        server.on("/sdkapicoupon2/sdkhome/index", r -> {
            reply.await();
            return "";
        });
        Robolectric.buildActivity(UserCencerActivity.class).setup().pause().stop().destroy();
        reply.countDown();
        settle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void realNameCheckFromThePage() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "real_name_lin").performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((TextView) view(form, "et_username")).setText("张三");
        ((TextView) view(form, "et_identify")).setText("12345");
        // A five-digit id number is refused with a toast. An 18-character id in the national
        // format is accepted, the dialog closes, and the server marks the account real-named.
        view(form, "btn_in").performClick();
        await(() -> "请填写正确的姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) view(form, "et_identify")).setText("11010519491231002X");
        view(form, "btn_in").performClick();
        await(() -> !dialog.isShowing());
        assertTrue(server.accounts.get("player01").realNamed);
    }
}
