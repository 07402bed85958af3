/*
 * Robolectric tests for the user centre's tabs rad2 to rad5 (WelfareFragment, TaskFragment,
 * StrategyFragment, KeFuFragment) and for the review screen CommentActivity. login() logs in
 * player01 with sub-account player01_1 before each test. open() builds the centre, tap() switches
 * tabs, and await or settle wait for background loads before asserting on the lists, on
 * PlatformServer's seed data and on its recorded requests. Seed arrays are grown in place before a
 * page opens to force a second page. failOnce sets up a single failed reply on a path so that
 * retrying can be checked.
 */
package com.valnonor.sdk.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.ui.CommentActivity;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.stub.PlatformServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's pages 1-4, tapped through against the server stand-in. */
public class UserCencerTabsTest extends SdkTestBase {
    /**
     * The controller is kept so a later step in the same test can pause and resume the centre, as
     * the like test does before reopening a review.
     */
    private ActivityController<UserCencerActivity> centre;
    private UserCencerActivity activity;

    @Before
    public void login() {
        loggedIn("player01", "player01_1");
    }

    /** Opens the user centre and taps the tab; returns the page's view. */
    private View open(String rad, Class<? extends Fragment> page) {
        // Every call builds a fresh centre and replaces activity, so tap() and started() always
        // work on the most recent one.
        centre = Robolectric.buildActivity(UserCencerActivity.class, new Intent(app, UserCencerActivity.class)).setup();
        activity = centre.get();
        return tap(rad, page);
    }

    /**
     * Clicks the tab's radio view, then looks for a fragment of exactly that class among the
     * attached fragments; comparing with == means subclasses do not match. If none is attached,
     * the AssertionError names the expected class.
     */
    private View tap(String rad, Class<? extends Fragment> page) {
        activity.findViewById(id(rad)).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return f.getView();
            }
        }
        throw new AssertionError(page);
    }

    private int id(String name) {
        return MResource.getIdByName(app, "id", name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's rows rather than the child views on screen. Tests that must click
     * inside a row wait on getChildCount instead, because only laid-out rows have views.
     */
    private static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    /** The list's next page fails once; the next scroll asks for it again and the list grows to 11 rows. */
    private void failedPageComesOnTheNextScroll(ListView list, String path) throws Exception {
        failOnce(path);
        scrollToEnd(list);
        settle();
        scrollToEnd(list);
        settle();
        assertEquals(11, count(list));
    }

    /** Scrolls the list to its end and lets it settle. */
    private static void scrollToEnd(ListView list) {
        // Drives the list's own OnScrollListener by hand. An onScroll whose visible count equals
        // the total puts the last row in view, then an idle state change follows, as when a real
        // fling comes to rest.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, 0, count(list), count(list));
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The activity the tap started, as that screen. */
    private <T extends android.app.Activity> T started(Class<T> type) {
        // Takes the next Intent started from the centre, checks its target class, and builds that
        // screen from the same Intent so its extras reach it. Starts made from other screens, such
        // as CommentActivity, are not seen here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void everyTabShowsItsContent() throws Exception {
        // getTelAndQQ is called directly before the centre opens, and the rad5 check at the end
        // expects the numbers it fetched.
        GetDataImpl.getInstance(app).getTelAndQQ();
        View welfare = open("rad2", WelfareFragment.class);
        ListView gifts = welfare.findViewById(id("gift_list"));
        // Waits until both the two gift rows and the welfare text starting with 首充 are in, since
        // the two are checked together.
        await(() -> count(gifts) == 2 && text(welfare, id("fuli_content")).startsWith("首充"));
        assertEquals("新手礼包", ((TextView) gifts.getChildAt(0).findViewById(id("gift_name"))).getText().toString());

        ListView events = tap("rad3", TaskFragment.class).findViewById(id("list"));
        await(() -> count(events) == 2);
        assertEquals("开服冲级赛", ((TextView) events.getChildAt(0).findViewById(id("title"))).getText().toString());

        View strategy = tap("rad4", StrategyFragment.class);
        ListView articles = strategy.findViewById(id("gonglue_list"));
        LinearLayout types = strategy.findViewById(id("strategy_type"));
        await(() -> count(articles) == 1);
        assertEquals("新手攻略", ((TextView) types.getChildAt(0)).getText().toString());
        assertEquals("新手七日成长路线", ((GongLueResult.ListsBean) articles.getAdapter().getItem(0)).getPost_title());
        // text2 switches the strategy tab to its reviews, which fill comment_list; the default
        // seed gives one top-level review with one reply.
        strategy.findViewById(id("text2")).performClick();
        ListView reviews = strategy.findViewById(id("comment_list"));
        await(() -> count(reviews) == 1);
        assertEquals("回复 1", text(reviews.getChildAt(0), id("comment_reply_number")));

        View kefu = tap("rad5", KeFuFragment.class);
        assertEquals("400-800-1234", text(kefu, id("service_tel")));
        assertEquals("800012345", text(kefu, id("service_qq")));
    }

    @Test
    public void receiveAGiftAndSeeItsDetail() throws Exception {
        ListView gifts = open("rad2", WelfareFragment.class).findViewById(id("gift_list"));
        // Waits on getChildCount, not the adapter count, because the receive buttons must be laid
        // out to be clicked.
        await(() -> gifts.getChildCount() == 2);
        gifts.getChildAt(0).findViewById(id("receive")).performClick();
        await(() -> "已领取".equals(text(gifts.getChildAt(0), id("receive"))));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Receiving the first gift records card 21 for player01 and disables only that row's
        // button; the second gift stays receivable.
        assertTrue(server.accounts.get("player01").cards.contains("21"));
        assertFalse(gifts.getChildAt(0).findViewById(id("receive")).isEnabled());
        assertTrue(gifts.getChildAt(1).findViewById(id("receive")).isEnabled());

        // A row click opens the gift detail dialog with the gift's name, expiry and instructions;
        // its sure button closes it.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("新手礼包", text(detail.getWindow().getDecorView(), id("gift_name")));
        assertEquals("有效期至:2027-12-31", text(detail.getWindow().getDecorView(), id("time")));
        assertEquals("进入游戏后在邮件中领取", text(detail.getWindow().getDecorView(), id("gift_said")));
        detail.findViewById(id("sure")).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void openAnEventShowsItsPage() throws Exception {
        ListView events = open("rad3", TaskFragment.class).findViewById(id("list"));
        await(() -> count(events) == 2);
        // Clicks position 1, the second event; the row view is passed as null since only the
        // position is used here.
        events.performItemClick(null, 1, 1);
        WebActivity web = started(WebActivity.class);
        assertEquals("http://portal.example/activity/32", shadowOf((WebView) web.findViewById(id("web_view"))).getLastLoadedUrl());
    }

    @Test
    public void eventsComeInPagesUntilTheLastOne() throws Exception {
        // Nine copies of the first activity on top of the two seeded make 11. The first page shows
        // 10, the scroll brings page 2 with the 11th, and a further scroll only toasts that there
        // is no more.
        JSONArray seeded = server.seed.getJSONObject("tabs").getJSONArray("activities");
        for (int i = 0; i < 9; i++) {
            seeded.put(seeded.getJSONObject(0));
        }
        ListView events = open("rad3", TaskFragment.class).findViewById(id("list"));
        await(() -> count(events) == 10);
        scrollToEnd(events);
        await(() -> count(events) == 11);
        // The second request carries pagecode "2", so pages are counted from 1.
        assertEquals("2", server.last("/sdkapicoupon2/Sdkdetail/gameActivity").param("pagecode"));
        scrollToEnd(events);
        assertEquals("沒有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(events));
    }

    @Test
    public void aFailedPageOfEventsIsAskedForAgain() throws Exception {
        JSONArray seeded = server.seed.getJSONObject("tabs").getJSONArray("activities");
        for (int i = 0; i < 9; i++) {
            seeded.put(seeded.getJSONObject(0));
        }
        ListView events = open("rad3", TaskFragment.class).findViewById(id("list"));
        await(() -> count(events) == 10);
        failedPageComesOnTheNextScroll(events, "/sdkapicoupon2/Sdkdetail/gameActivity");
    }

    @Test
    public void aGameWithoutEventsShowsTheEmptyNotice() throws Exception {
        // Game 1002 has no seeded activities, so the list stays empty and tag_text is shown
        // instead.
        ValnonorSDKAppService.gameid = "1002";
        View task = open("rad3", TaskFragment.class);
        await(() -> task.findViewById(id("tag_text")).getVisibility() == View.VISIBLE);
        assertEquals(0, count(task.findViewById(id("list"))));
    }

    @Test
    public void aCategoryListsItsArticlesWhichOpenInTheWebScreen() throws Exception {
        View strategy = open("rad4", StrategyFragment.class);
        ListView articles = strategy.findViewById(id("gonglue_list"));
        LinearLayout types = strategy.findViewById(id("strategy_type"));
        await(() -> count(articles) == 1);
        // The second category button reloads the list for that category; the request's num is "2"
        // and the list again holds one article. A row tap then opens it in WebActivity with its
        // own title and URL.
        types.getChildAt(1).performClick();
        await(() -> count(articles) == 1 && "2".equals(server.last("/sdkapicoupon2/News/lists").param("num")));
        articles.performItemClick(null, 0, 0);
        WebActivity web = started(WebActivity.class);
        assertEquals("职业搭配详解", text(web.getWindow().getDecorView(), id("web_title")));
        assertEquals("http://portal.example/news/42", shadowOf((WebView) web.findViewById(id("web_view"))).getLastLoadedUrl());
    }

    @Test
    public void aReviewIsPostedUnlessEmptyAndListedFirst() throws Exception {
        // Ten top-level reviews (empty pid) are added to the seed, giving 11 in all. The list
        // shows a page of 10, and the scroll adds the 11th.
        JSONArray seeded = server.seed.getJSONObject("tabs").getJSONArray("comments");
        for (int i = 3; i <= 12; i++) {
            seeded.put(PlatformServer.reply("id", "" + i, "pid", "", "full_name", "p", "content", "c" + i, "good", 0));
        }
        View strategy = open("rad4", StrategyFragment.class);
        strategy.findViewById(id("text2")).performClick();
        ListView reviews = strategy.findViewById(id("comment_list"));
        await(() -> count(reviews) == 10);
        scrollToEnd(reviews);
        await(() -> count(reviews) == 11);

        // An empty review only toasts; nothing reaches the commit path.
        strategy.findViewById(id("send_comment")).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/sdkapicoupon2/Sdkcomments/commit"));
        EditText edit = strategy.findViewById(id("edit_comment"));
        edit.setText("很耐玩");
        strategy.findViewById(id("send_comment")).performClick();
        // After posting, the list reloads from the first page: 10 rows with the new review first,
        // the input cleared, and pid "" marking it as top-level.
        await(() -> count(reviews) == 10 && "很耐玩".equals(((CommentResult.CBean.ListsBean) reviews.getAdapter().getItem(0)).getContent()));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.getText().toString());
        assertEquals("", server.last("/sdkapicoupon2/Sdkcomments/commit").param("pid"));
    }

    /** Opens the first review from the strategy tab. */
    private CommentActivity openReview() throws Exception {
        View strategy = tap("rad4", StrategyFragment.class);
        strategy.findViewById(id("text2")).performClick();
        ListView reviews = strategy.findViewById(id("comment_list"));
        await(() -> count(reviews) == 1);
        reviews.performItemClick(null, 0, 0);
        return started(CommentActivity.class);
    }

    @Test
    public void openAReviewShowsItAndItsReplies() throws Exception {
        open("rad1", MyCencerFragment.class);
        CommentActivity comment = openReview();
        assertEquals("玩家甲", text(comment.getWindow().getDecorView(), id("user_name")));
        assertEquals("奖励10平台币", text(comment.getWindow().getDecorView(), id("comment_good_image")));
        ListView replies = comment.findViewById(id("list"));
        await(() -> count(replies) == 1);
        assertEquals("同意", ((CommentResult.CBean.ListsBean) replies.getAdapter().getItem(0)).getContent());
        // The replies are requested with comments_id "1", the id of the opened review.
        assertEquals("1", server.last("/sdkapicoupon2/Sdkcomments/listscomments").param("comments_id"));
    }

    @Test
    public void replyToAReviewUnlessEmpty() throws Exception {
        open("rad1", MyCencerFragment.class);
        CommentActivity comment = openReview();
        // An empty reply only toasts and sends nothing to the commit path.
        comment.findViewById(id("seed_comment")).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/sdkapicoupon2/Sdkcomments/commit"));
        EditText edit = comment.findViewById(id("edit_test"));
        edit.setText("说得对");
        comment.findViewById(id("seed_comment")).performClick();
        // An emptied input box is the sign the reply went through. The reply is stored as the
        // third seed entry, with pid "1" tying it to the review.
        await(() -> edit.getText().length() == 0);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JSONArray stored = server.seed.getJSONObject("tabs").getJSONArray("comments");
        assertEquals("说得对", stored.getJSONObject(2).getString("content"));
        assertEquals("1", stored.getJSONObject(2).getString("pid"));
    }

    @Test
    public void aReviewIsLikedOnceAndShowsLikedWhenOpenedAgain() throws Exception {
        open("rad1", MyCencerFragment.class);
        CommentActivity comment = openReview();
        ImageView good = comment.findViewById(id("comment_good"));
        // There is no tint before the like. One like tints the icon red and the count reaches 4; a
        // second like only toasts and leaves 4.
        assertNull(good.getImageTintList());
        good.performClick();
        await(() -> "4".equals(text(comment.getWindow().getDecorView(), id("comment_good_number"))));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, good.getImageTintList().getDefaultColor());
        good.performClick();
        await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", text(comment.getWindow().getDecorView(), id("comment_good_number")));

        // Finishing the review, pausing and resuming the centre, and opening the review again
        // checks that the red tint and the count of 4 come back on a fresh screen.
        comment.finish();
        centre.pause().resume();
        CommentActivity again = openReview();
        assertEquals(Color.RED, ((ImageView) again.findViewById(id("comment_good"))).getImageTintList().getDefaultColor());
        assertEquals("4", text(again.getWindow().getDecorView(), id("comment_good_number")));
    }

    @Test
    public void aLikedReplyReloadsTheRepliesFromPageOne() throws Exception {
        open("rad1", MyCencerFragment.class);
        ListView replies = openReview().findViewById(id("list"));
        await(() -> replies.getChildCount() == 1);
        // Liking a reply reloads the replies from pagecode "1". The reloaded row shows a tint and
        // a count of 1, and the server records like 2 for player01.
        replies.getChildAt(0).findViewById(id("comment_good")).performClick();
        await(() -> replies.getChildCount() == 1
                && ((ImageView) replies.getChildAt(0).findViewById(id("comment_good"))).getImageTintList() != null);
        assertEquals("1", text(replies.getChildAt(0), id("comment_good_number")));
        assertEquals("1", server.last("/sdkapicoupon2/Sdkcomments/listscomments").param("pagecode"));
        assertTrue(server.accounts.get("player01").goods.contains("2"));
    }

    @Test
    public void aFailedPageOfRepliesIsAskedForAgain() throws Exception {
        // Ten replies with pid "1" join the seeded reply to review 1 to make 11: a first page of
        // 10 and a second page of 1.
        JSONArray seeded = server.seed.getJSONObject("tabs").getJSONArray("comments");
        for (int i = 3; i <= 12; i++) {
            seeded.put(PlatformServer.reply("id", "" + i, "pid", "1", "full_name", "p", "content", "c" + i, "good", 0));
        }
        open("rad1", MyCencerFragment.class);
        ListView replies = openReview().findViewById(id("list"));
        await(() -> count(replies) == 10);
        failedPageComesOnTheNextScroll(replies, "/sdkapicoupon2/Sdkcomments/listscomments");
    }

    @Test
    public void aLikedReplyWhoseReloadFailsKeepsTheListInStep() throws Exception {
        open("rad1", MyCencerFragment.class);
        ListView replies = openReview().findViewById(id("list"));
        await(() -> replies.getChildCount() == 1);
        // With the reload after the like failing once, the list's own count must still match its
        // adapter's, so the adapter was not changed without the list being told.
        failOnce("/sdkapicoupon2/Sdkcomments/listscomments");
        replies.getChildAt(0).findViewById(id("comment_good")).performClick();
        settle();
        settle();
        assertEquals(count(replies), replies.getCount());
    }

    @Test
    public void pickAnEmoji() throws Exception {
        open("rad1", MyCencerFragment.class);
        CommentActivity comment = openReview();
        FrameLayout frame = comment.findViewById(id("frame"));
        // emotion_start toggles the emoji grid inside frame. The first tap shows it, a tap on the
        // first cell puts that cell's character in edit_test, and the second tap empties frame.
        comment.findViewById(id("emotion_start")).performClick();
        GridLayout grid = frame.findViewById(id("gridlayout"));
        grid.getChildAt(0).performClick();
        assertEquals(new String(Character.toChars(0x1f620)), ((EditText) comment.findViewById(id("edit_test"))).getText().toString());
        comment.findViewById(id("emotion_start")).performClick();
        assertEquals(0, frame.getChildCount());
    }
}
