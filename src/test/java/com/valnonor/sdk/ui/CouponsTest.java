package com.valnonor.sdk.ui;

import com.valnonor.sdk.CenterTestBase;
import com.valnonor.sdk.util.MResource;
import com.valnonor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends CenterTestBase {
    @Test
    public void claimOneThenAllAndSeeThemAmongMine() throws Exception {
        UserCencerActivity centre = centre();
        final PlatformServer.Account account = server.accounts.get("player01");
        view(page(centre), "discount_lin").performClick();
        final DiscountReceiveActivity claim = next(centre, DiscountReceiveActivity.class);
        await(() -> list(claim).getCount() == 2);
        assertEquals("满6可用", row(claim, 0, "pay_numer"));

        shadowOf(list(claim)).performItemClick(0);
        await(() -> list(claim).getCount() == 1 && row(claim, 0, "number").equals("10"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", account.coupons.get("11"));

        view(claim, "my_coupon").performClick();
        final MyCoupon mine = next(claim, MyCoupon.class);
        await(() -> list(mine).getCount() == 1);
        assertEquals("新人礼券", row(mine, 0, "discount_name"));
        assertEquals(MResource.getIdByName(mine, "drawable", "valnonor_discount_item_bg1"),
                shadowOf(view(list(mine).getAdapter().getView(0, null, list(mine)), "li1").getBackground()).getCreatedFromResId());
        view(mine, "text2").performClick();
        await(() -> list(mine).getCount() == 0);
        assertEquals("0", server.last("/sdkapicoupon2/Sdkhome/mycoupon").param("status"));

        view(claim, "all_text").performClick();
        await(() -> list(claim).getCount() == 0 && account.coupons.size() == 2);
        view(claim, "all_text").performClick();
        assertEquals("当前没有可以领取的抵扣券", ShadowToast.getTextOfLatestToast());
    }
}
