/*
 * Tests the sub-account screen opened from the user centre against the stub server: listing,
 * adding and renaming sub-accounts, and switching user. Adding and renaming both go through an
 * AlertDialog, which `enter` fills and confirms. Each step is checked on screen and in the
 * server's account record. A second test fails the reload that follows an add once and checks that
 * the list view and its adapter still agree on the row count.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valnonor.sdk.CenterTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatTrumpetActivityTest extends CenterTestBase {
    /** Types the name into the dialog the screen opened and confirms it. */
    private static void enter(String name) {
        // Reads the latest dialog from the shadow, so it must run right after the click that opens
        // the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted to the main looper, so the request it
        // sends is already under way when `enter` returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listAddRenameAndSwitchAccount() throws Exception {
        UserCencerActivity centre = centre();
        final PlatformServer.Account account = server.accounts.get("player01");
        // The activity is built from the exact intent the centre started, so any extras it carries
        // reach FloatTrumpetActivity.
        view(page(centre), "trumpet_lin").performClick();
        Intent intent = shadowOf(centre).peekNextStartedActivity();
        final FloatTrumpetActivity trumpets = Robolectric.buildActivity(FloatTrumpetActivity.class, intent).setup().get();
        await(() -> list(trumpets).getCount() == 1);
        assertEquals("player01", text(trumpets, "user_name"));
        View first = list(trumpets).getAdapter().getView(0, null, list(trumpets));
        assertEquals("小号1", text(first, "trumpet_name"));
        // The single sub-account row shows its `tag_text` marker.
        assertEquals(View.VISIBLE, view(first, "tag_text").getVisibility());

        view(trumpets, "add_trumpet").performClick();
        enter("小号2");
        await(() -> list(trumpets).getCount() == 2);
        // The new nickname lands at index 1 of the account's sub-accounts, after the existing one.
        assertEquals("小号2", account.subAccounts.get(1).nickname);
        assertEquals("小号2", row(trumpets, 1, "trumpet_name"));

        // Clicking row 1 opens the rename dialog for that sub-account.
        shadowOf(list(trumpets)).performItemClick(1);
        enter("打金号");
        await(() -> row(trumpets, 1, "trumpet_name").equals("打金号"));
        assertEquals("打金号", account.subAccounts.get(1).nickname);
        // The rename request names the sub-account being renamed, player01_2, in its `xiaohao`
        // parameter.
        assertEquals("player01_2", server.last("/sdkapicoupon2/Sdkhome/editxiaohao").param("xiaohao"));

        // `change_user` finishes the screen with result code 20 and logs the user out. Passing
        // that code back to the centre makes the centre finish too.
        view(trumpets, "change_user").performClick();
        assertEquals(20, shadowOf(trumpets).getResultCode());
        assertEquals(1, logouts.size());
        assertFalse(ValnonorSDKAppService.isLogin);
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivity(), 20, null);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aFailedReloadAfterAnAddKeepsTheListInStep() throws Exception {
        UserCencerActivity centre = centre();
        view(page(centre), "trumpet_lin").performClick();
        final FloatTrumpetActivity trumpets = next(centre, FloatTrumpetActivity.class);
        await(() -> list(trumpets).getCount() == 1);
        // Only the list reload after the add fails; the add request itself still succeeds.
        failOnce("/sdkapicoupon2/Sdkhome/myxiaohao");
        view(trumpets, "add_trumpet").performClick();
        enter("小号2");
        // Two `settle` calls let the add's reply and then the failed reload both run to the end.
        settle();
        settle();
        // After the failure, the count the list view holds must still match its adapter.
        assertEquals(list(trumpets).getAdapter().getCount(), list(trumpets).getCount());
    }
}
