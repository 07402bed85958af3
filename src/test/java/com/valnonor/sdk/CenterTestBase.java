package com.valnonor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.util.MResource;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the user centre a player takes: logged in, the game shows the float, a tap on it
 * opens UserCencerActivity on the player's page.
 */
public abstract class CenterTestBase extends SdkTestBase {
    protected Activity game;
    /** The usernames the game's OnLogoutListener was told of. */
    protected final List<String> logouts = new ArrayList<>();

    protected void showFloat() {
        ValnonorSDKManager.getInstance(game).showFloatView(new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack callback) {
                logouts.add(callback.username);
            }

            @Override
            public void logoutError(LogoutErrorMsg msg) {
            }
        });
    }

    /** The float's button over the game, or null. */
    protected View floatButton() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TextView && ((TextView) decor.getChildAt(i)).getText().toString().equals("我的")) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /** player01 (sub-account player01_1) taps the float; the user centre opens with the page loaded. */
    protected UserCencerActivity centre() throws Exception {
        loggedIn("player01", "player01_1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        showFloat();
        floatButton().performClick();
        final UserCencerActivity centre = next(game, UserCencerActivity.class);
        await(() -> page(centre) != null && text(page(centre), "user_login").equals("用户名:player01"));
        return centre;
    }

    /** The root view of the player's page (tab 0). */
    protected static View page(UserCencerActivity centre) {
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyCencerFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Builds the screen the last action started, after checking it is the one expected. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static View view(View root, String id) {
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
    }

    protected static View view(Activity screen, String id) {
        return view(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    protected static String text(Activity screen, String id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static ListView list(Activity screen) {
        return (ListView) view(screen, "list");
    }

    /** The text of a view in a list row, as the adapter draws it. */
    protected static String row(Activity screen, int position, String id) {
        ListView list = list(screen);
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Scrolls the list to its last row and lets it come to rest. */
    protected static void scrollToEnd(Activity screen) {
        ListView list = list(screen);
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Adds copies of the first row until there are count rows. */
    protected static void grow(JSONArray rows, int count) {
        while (rows.length() < count) {
            rows.put(rows.opt(0));
        }
    }

    /** The list's next page fails once: the next scroll asks for page 2 again, and the list ends with rows. */
    protected void failedPageComesOnTheNextScroll(Activity screen, String path, int rows) throws Exception {
        failOnce(path);
        scrollToEnd(screen);
        settle();
        scrollToEnd(screen);
        settle();
        assertEquals(rows, list(screen).getCount());
        assertEquals("2", server.last(path).param("pagecode"));
    }

    /** The number of requests the server received on the path. */
    protected int requests(String path) {
        int n = 0;
        for (com.valnonor.stub.PlatformServer.Request request : server.requests) {
            if (request.path.equalsIgnoreCase(path)) {
                n++;
            }
        }
        return n;
    }
}
