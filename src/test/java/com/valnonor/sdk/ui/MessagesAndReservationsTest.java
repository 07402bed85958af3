/*
 * Drives the user-centre screen's system-message and reservation entries under Robolectric,
 * against the test server the base class runs. Each test clicks an entry on the centre page,
 * builds the activity that click started, and waits until its list has filled from the server. It
 * then checks the rows, the intents that item clicks send and the requests they leave on the
 * server. The centre, page, view, text, list, row, next and await helpers are inherited.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.CenterTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessagesAndReservationsTest extends CenterTestBase {
    @Test
    public void readingAMessageMarksItReadAndOpensIt() throws Exception {
        final UserCencerActivity centre = centre();
        view(page(centre), "system_message").performClick();
        // The activity is built from the intent the centre really started, so it gets the same
        // extras; setup runs it through create, start and resume.
        ActivityController<SystemMessageActivity> controller = Robolectric.buildActivity(SystemMessageActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        final SystemMessageActivity messages = controller.get();
        // The messages load asynchronously, so the adapter is empty until the poll sees both rows.
        await(() -> list(messages).getCount() == 2);
        View first = list(messages).getAdapter().getView(0, null, list(messages));
        assertEquals("维护公告", text(first, "title"));
        // A visible view_p on a row marks that message as unread.
        assertEquals(View.VISIBLE, view(first, "view_p").getVisibility());

        // One click does two things: it starts the web screen with the message's url and title,
        // and it reports the read to Mynews/news in the background with the message id.
        shadowOf(list(messages)).performItemClick(0);
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals("http://sdk.example/news/1", web.getStringExtra("url"));
        assertEquals("维护公告", web.getStringExtra("title"));
        await(() -> server.last("/sdkapicoupon2/Mynews/news") != null);
        assertEquals("1", server.last("/sdkapicoupon2/Mynews/news").param("id"));

        // The test expects a pause and resume to reload the list from the server, which now counts
        // message 1 as read.
        controller.pause().resume();
        ListView list = list(messages);
        // The adapter is read again inside the poll because the reload can replace it; a row built
        // from the old adapter would still show the marker.
        await(() -> list.getAdapter().getCount() == 2
                && view(list.getAdapter().getView(0, null, list), "view_p").getVisibility() == View.GONE);
    }

    @Test
    public void reservationsAndMine() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "yuyue").performClick();
        // next returns the activity that the centre screen has just started.
        final YuYueActivity games = next(centre, YuYueActivity.class);
        await(() -> list(games).getCount() == 2);
        View second = list(games).getAdapter().getView(1, null, list(games));
        assertEquals("山海行", text(second, "game_name"));
        // The second game has no discount, so its discount badge is hidden rather than shown
        // empty.
        assertEquals(View.GONE, view(second, "game_item_discount").getVisibility());
        assertEquals("开服礼包", text(second, "fuli1"));

        // A game row opens an ACTION_VIEW intent on the game-box page, with the agent id 3001 as
        // the ag query value.
        shadowOf(list(games)).performItemClick(0);
        Intent box = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, box.getAction());
        assertEquals("http://sdk.gamebox.example/cdcloud/welcome/box?ag=3001", box.getDataString());

        view(games, "my_text").performClick();
        // my_text opens the player's own reservations, where the single game does show its
        // discount.
        final MyYuYue mine = next(games, MyYuYue.class);
        await(() -> list(mine).getCount() == 1);
        assertEquals("星河战纪", row(mine, 0, "game_name"));
        assertEquals("0.1折", row(mine, 0, "game_item_discount"));
    }
}
