/*
 * Covers the platform-coin, voucher and star-coin record screens opened from the user centre. A
 * list shows five rows per page, and scrolling to the end asks the server for the next page. Past
 * the last page, scrolling only shows a toast. A tab switch (text2) and a filter popup
 * (select_type) each reload the list with other parameters. The log helper reaches the seeded
 * server logs so a test can enlarge them before a screen loads.
 */
package com.valnonor.sdk.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.valnonor.sdk.CenterTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends CenterTestBase {
    @Test
    public void coinRecordsPageUntilTheLastPageThenSwitchTab() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "ptb_re").performClick();
        final PtbRecordActivity records = next(centre, PtbRecordActivity.class);
        // The first page holds five rows, and the newest entry, +60, comes first.
        await(() -> list(records).getCount() == 5);
        assertEquals("+60", row(records, 0, "djq_number"));
        scrollToEnd(records);
        // The second page adds only one row; it is asked for with pagecode 2.
        await(() -> list(records).getCount() == 6);
        assertEquals("2", server.last("/sdkapicoupon2/Userexpand/getptblog").param("pagecode"));
        scrollToEnd(records);
        // A scroll past the last page toasts and sends nothing, so the request count stays at two.
        assertEquals("沒有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests("/sdkapicoupon2/Userexpand/getptblog"));

        // text2 switches to the spending tab, whose single entry is a purchase of −30.
        view(records, "text2").performClick();
        await(() -> list(records).getCount() == 1);
        assertEquals("-30", row(records, 0, "djq_number"));
        assertEquals("购买60元宝", row(records, 0, "content"));
    }

    /**
     * Returns player01's seeded log array by name from the server's seed data.
     */
    private JSONArray log(String name) throws Exception {
        return server.seed.getJSONObject("center").getJSONObject("logs").getJSONObject("player01").getJSONArray(name);
    }

    @Test
    public void aFailedPageOfCoinRecordsIsAskedForAgain() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "ptb_re").performClick();
        final PtbRecordActivity records = next(centre, PtbRecordActivity.class);
        await(() -> list(records).getCount() == 5);
        // The shared check is given the endpoint and the total it expects after the retried page
        // (5 + 1 = 6).
        failedPageComesOnTheNextScroll(records, "/sdkapicoupon2/Userexpand/getptblog", 6);
    }

    @Test
    public void aFailedPageOfVoucherRecordsIsAskedForAgain() throws Exception {
        // The seeded voucher log holds three entries (see voucherRecordsByKind); grow is called
        // with 6 before loading so a first page of five is reached.
        grow(log("getdjqlog"), 6);
        UserCencerActivity centre = centre();
        view(page(centre), "djq_re").performClick();
        final DjqRecordActivity records = next(centre, DjqRecordActivity.class);
        await(() -> list(records).getCount() == 5);
        failedPageComesOnTheNextScroll(records, "/sdkapicoupon2/Sdkhome/getdjqlog", 6);
    }

    @Test
    public void aFailedPageOfStarCoinRecordsIsAskedForAgain() throws Exception {
        grow(log("getstarcoinlog"), 6);
        UserCencerActivity centre = centre();
        view(page(centre), "star_re").performClick();
        final StarRecordActivity records = next(centre, StarRecordActivity.class);
        await(() -> list(records).getCount() == 5);
        failedPageComesOnTheNextScroll(records, "/sdkapicoupon2/Sdkhome/getstarcoinlog", 6);
    }

    /** Picks an entry of the record screen's filter popup. */
    private void filter(android.app.Activity records, String entry) {
        view(records, "select_type").performClick();
        // The popup is reached through the application's shadow, because it is not part of the
        // activity's view tree.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        view(popup.getContentView(), entry).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void voucherRecordsByKind() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "djq_re").performClick();
        final DjqRecordActivity records = next(centre, DjqRecordActivity.class);
        await(() -> list(records).getCount() == 3);
        filter(records, "text_pop_2");
        await(() -> list(records).getCount() == 1);
        assertEquals("金币兑换", text(records, "select_type"));
        assertEquals("金币兑换", row(records, 0, "content"));
        // Popup entry text_pop_2 is sent to the server as screen=2, and its label replaces the
        // select_type text.
        assertEquals("2", server.last("/sdkapicoupon2/Sdkhome/getdjqlog").param("screen"));

        view(records, "text2").performClick();
        // The spending tab is checked by its −8 row; after that the same filter is applied again
        // and must load that tab's matching record.
        await(() -> list(records).getCount() == 1 && row(records, 0, "djq_number").equals("-8"));
        filter(records, "text_pop_2");
        await(() -> row(records, 0, "content").equals("代金券撤回"));
    }

    @Test
    public void starCoinRecordsFilterOnlyTheGains() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "star_re").performClick();
        final StarRecordActivity records = next(centre, StarRecordActivity.class);
        await(() -> list(records).getCount() == 2);
        filter(records, "text_pop_2");
        await(() -> list(records).getCount() == 1 && row(records, 0, "content").equals("兑换"));

        view(records, "text2").performClick();
        // On the star-coin spending tab the filter is hidden, since the filter applies only to
        // gains.
        assertEquals(View.GONE, view(records, "select_type").getVisibility());
        await(() -> row(records, 0, "content").equals("购买月卡"));
        assertEquals("-15", row(records, 0, "djq_number"));
    }
}
