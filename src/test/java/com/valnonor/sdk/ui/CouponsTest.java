/*
 * Drives the coupon screens of the user centre against the stub platform server and checks what
 * they show and what the server records. One test claims a single coupon, finds it on the user's
 * own coupon screen, and then claims the rest. The other two cover paging and tab switching: a
 * page of the user's coupons that fails once, and a reply that arrives after the user has left its
 * tab. The tests share the `server` stub and its accounts, so claims made through the UI can be
 * checked in `account.coupons`.
 */
package com.valnonor.sdk.ui;

import com.valnonor.sdk.CenterTestBase;
import com.valnonor.sdk.util.MResource;
import com.valnonor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends CenterTestBase {
    @Test
    public void claimOneThenAllAndSeeThemAmongMine() throws Exception {
        UserCencerActivity centre = centre();
        final PlatformServer.Account account = server.accounts.get("player01");
        // The discount entry on the centre page starts DiscountReceiveActivity, and `next` builds
        // the activity that `centre` started.
        view(page(centre), "discount_lin").performClick();
        final DiscountReceiveActivity claim = next(centre, DiscountReceiveActivity.class);
        // The stub offers two claimable coupons to this account, so the list settles at two rows
        // before any claim.
        await(() -> list(claim).getCount() == 2);
        assertEquals("满6可用", row(claim, 0, "pay_numer"));

        // Clicking row 0 claims that coupon. The list then drops to one row, and the remaining row
        // shows 10 in its number field. The account records coupon "11" with the value "1".
        shadowOf(list(claim)).performItemClick(0);
        await(() -> list(claim).getCount() == 1 && row(claim, 0, "number").equals("10"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", account.coupons.get("11"));

        view(claim, "my_coupon").performClick();
        final MyCoupon mine = next(claim, MyCoupon.class);
        await(() -> list(mine).getCount() == 1);
        assertEquals("新人礼券", row(mine, 0, "discount_name"));
        // Checks which drawable resource the row's `li1` background was created from, by looking
        // its id up by name.
        assertEquals(MResource.getIdByName(mine, "drawable", "valnonor_discount_item_bg1"),
                shadowOf(view(list(mine).getAdapter().getView(0, null, list(mine)), "li1").getBackground()).getCreatedFromResId());
        // `text2` switches to the other tab. Its request is sent with status "0", and that tab has
        // no rows for this account.
        view(mine, "text2").performClick();
        await(() -> list(mine).getCount() == 0);
        assertEquals("0", server.last("/sdkapicoupon2/Sdkhome/mycoupon").param("status"));

        // `all_text` claims every remaining coupon, leaving two in the account. A second click
        // with nothing left only shows a toast.
        view(claim, "all_text").performClick();
        await(() -> list(claim).getCount() == 0 && account.coupons.size() == 2);
        view(claim, "all_text").performClick();
        assertEquals("当前没有可以领取的抵扣券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageOfMyCouponsIsAskedForAgain() throws Exception {
        loggedIn("player01", "player01_1");
        // Adds six coupons copied from coupon "11" and gives all six to the account. The first
        // load then shows five rows, so the sixth needs another page, which the base helper asks
        // for on a scroll with a total of 6.
        for (int i = 0; i < 6; i++) {
            server.coupons.put("9" + i, server.coupons.get("11"));
            server.accounts.get("player01").coupons.put("9" + i, "1");
        }
        final MyCoupon mine = Robolectric.buildActivity(MyCoupon.class).setup().get();
        await(() -> list(mine).getCount() == 5);
        failedPageComesOnTheNextScroll(mine, "/sdkapicoupon2/Sdkhome/mycoupon", 6);
    }

    @Test
    public void aLateReplyForTheTabLeftIsNotShown() throws Exception {
        loggedIn("player01", "player01_1");
        server.accounts.get("player01").coupons.put("11", "1");
        // Each latch holds back the reply for one status: the status "1" (usable) request waits on
        // `usable`, and every other status waits on `used`.
        final CountDownLatch usable = new CountDownLatch(1);
        final CountDownLatch used = new CountDownLatch(1);
        final PlatformServer.Endpoint real = endpoint("/sdkapicoupon2/Sdkhome/mycoupon");
        server.on("/sdkapicoupon2/Sdkhome/mycoupon", r -> {
            (r.param("status").equals("1") ? usable : used).await();
            return real.handle(r);
        });
        final MyCoupon mine = Robolectric.buildActivity(MyCoupon.class).setup().get();
        // Switches tabs before the usable list has been answered, so the usable reply becomes
        // late.
        view(mine, "text2").performClick();
        usable.countDown();
        // Both requests must have reached the server before the late usable reply is let through
        // the main looper.
        await(() -> requests("/sdkapicoupon2/Sdkhome/mycoupon") == 2);
        ShadowLooper.idleMainLooper();
        // The row count is taken before the reply for the current tab is released. Zero here means
        // the late usable reply did not fill the list.
        int shown = list(mine).getCount();
        used.countDown();
        settle();
        assertEquals(0, shown);
    }
}
