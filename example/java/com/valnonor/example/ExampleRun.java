/*
 * Drives the SDK from end to end inside a Robolectric test. run() gives the application the game's
 * ids as manifest meta-data and starts GameActivity. For each SDK screen it follows, it builds
 * that activity from the intent the previous screen started and prints its visible texts. Steps
 * that finish on background threads are waited for with await, which idles the main looper between
 * polls so that posted results reach the views. The helpers only find, read or draw views, and the
 * server started first is stopped in finally whatever fails.
 */
package com.valnonor.example;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.NoticeBoardFragment;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as a game does, under Robolectric, against the platform server stand-in: launches
 * GameActivity, presses its login button and follows into the screens the SDK opens, printing each
 * screen and its texts; logs in as player01 on the account tab, picks the first sub-account and
 * prints what the game's listener got. Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // Started before any screen exists, and stopped in finally so that a failing step does not
        // leave it running.
        PlatformServer server = PlatformServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // what the game's manifest gives the SDK: <meta-data android:name="VALNONOR_GAMEID" android:value="1001"/> ...
            Bundle meta = new Bundle();
            meta.putInt("VALNONOR_GAMEID", 1001);
            meta.putInt("VALNONOR_APPID", 2001);
            meta.putInt("VALNONOR_AGENTID", 3001);
            // The meta-data is written onto the package's mutable application info, so the SDK
            // finds these three ids when it reads them through the package manager.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            print(game);
            say("press 登录");
            game.login.performClick();
            // The login click only records an intent; building LoginActivity from
            // getNextStartedActivity is how the run follows it, and reading that intent takes it
            // off the queue.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
            say("the SDK asks for " + Arrays.toString(asked.requestedPermissions) + "; the player allows them");
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // every requested permission is reported as granted, matching the grant made on the
            // line before.
            login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            print(login);
            shot(login, "target/example-login.png");

            say("tab 账号登录, type player01 / 123456, press 登录");
            // view resolves these ids by name through MResource, the same way the SDK's own code
            // finds its views.
            view(login, "rad3").performClick();
            ((EditText) view(login, "et_username")).setText("player01");
            ((EditText) view(login, "et_password")).setText("123456");
            view(login, "sumbit").performClick();
            // The notice fragment and its dialog appear only after the login answer comes back, so
            // both are checked for null until they exist.
            await(() -> notice(login) != null && notice(login).getDialog() != null);
            print("notice", notice(login).getDialog().getWindow().getDecorView());
            say("press 我知道了");
            notice(login).getDialog().findViewById(MResource.getIdByName(app, "id", "notice_close")).performClick();
            // Closing the notice makes the login screen finish; waiting for that lets its next
            // started intent be in place before it is read below.
            await(login::isFinishing);

            TrumpetActivity trumpet = Robolectric.buildActivity(TrumpetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            ListView subAccounts = (ListView) view(trumpet, "trumpet_listview");
            // The sub-account rows load asynchronously, so the list is printed only once its
            // adapter has at least one row.
            await(() -> subAccounts.getAdapter().getCount() > 0);
            print(trumpet);
            for (int i = 0; i < subAccounts.getAdapter().getCount(); i++) {
                // Rows are rendered through the adapter with no view to reuse, because collect
                // does not walk into a ListView.
                print("  row " + i, subAccounts.getAdapter().getView(i, null, subAccounts));
            }
            say("pick row 0");
            // A null view and id 0 are enough here: the click reaches the list's item click
            // listener with position 0, the first sub-account.
            subAccounts.performItemClick(null, 0, 0);
            // The game's login listener writes into result, so non-empty text there means the SDK
            // has reported back to the game.
            await(() -> game.result.getText().length() > 0);
            say("the game's login listener: " + game.result.getText());

            say("press 悬浮窗");
            game.floatView.performClick();
            print(game);
        } finally {
            server.stop();
        }
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /**
     * Found by the tag equal to NoticeBoardFragment's class name; the result is null until that
     * fragment has been added.
     */
    private static DialogFragment notice(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(NoticeBoardFragment.class.getName());
    }

    private static void print(Activity activity) {
        print("screen " + activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    /** The texts a player sees on the view: labels and buttons, and the hints of empty fields. */
    private static void print(String title, View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        say(title + ": " + String.join(" | ", texts).replace('\n', ' '));
    }

    /**
     * Collects depth first, in child order. A view that is not VISIBLE (INVISIBLE or GONE) is
     * skipped with all its children. A TextView gives its text, or its hint when the text is
     * empty, and an EditText's value is put in brackets: an empty field with hint h gives [h].
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(text instanceof EditText ? "[" + shown + "]" : shown.toString());
            }
        }
        // A ListView's children are not walked; run prints list rows through the adapter instead.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Measures and lays out the decor view at exactly 480 by 800 before drawing, so the picture
     * has that size whatever the window had; the pixels are real because the class runs in native
     * graphics mode. The target folder must already exist.
     */
    private static void shot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot " + file);
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about 10 s in all. Each round first runs the main
     * looper's pending work, so results posted from background threads can make the condition
     * true. The condition is checked once more after the loop, and if it still fails an
     * AssertionError ends the run.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (!condition.call()) {
            throw new AssertionError("the SDK did not get there in 10 s");
        }
    }

    private static void say(String line) {
        System.out.println("example> " + line);
    }
}
