/*
 * Tests the user-centre page's phone dialogs: changing the password with a code sent to the bound
 * phone, and unbinding the phone then binding another. The submit helper fills whichever dialog
 * the last click opened. It asks the test server for an SMS code and waits for it, then confirms.
 * Each test then checks both the page's text and the account stored on the server.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.CenterTestBase;
import com.valnonor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PhoneDialogsTest extends CenterTestBase {
    /** Fills the phone-code dialog the page opened: asks for the code, then submits it. */
    private Dialog submit(String phone, String password) throws Exception {
        // Takes the newest dialog, so submit must be called right after the click that opens it.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) view(dialog.getWindow().getDecorView(), "et_phone")).setText(phone);
        view(dialog.getWindow().getDecorView(), "btn_get_yzm").performClick();
        // The code arrives asynchronously, so the test waits for the server to record it before
        // typing it.
        await(() -> server.smsCodes.containsKey(phone));
        ((TextView) view(dialog.getWindow().getDecorView(), "et_yzm")).setText(server.smsCodes.get(phone));
        ((TextView) view(dialog.getWindow().getDecorView(), "et_password")).setText(password);
        view(dialog.getWindow().getDecorView(), "btn_sure").performClick();
        return dialog;
    }

    @Test
    public void changePasswordWithTheCodeSentToTheBoundPhone() throws Exception {
        UserCencerActivity centre = centre();
        final PlatformServer.Account account = server.accounts.get("player01");
        // The count of home-index loads before the change lets the test expect exactly one reload
        // afterwards.
        int loads = requests("/sdkapicoupon2/sdkhome/index");
        view(page(centre), "change_password_lin").performClick();
        final Dialog dialog = submit("13800138000", "654321");
        // The dialog closes only once the server has accepted the code and the new password.
        await(() -> !dialog.isShowing());
        assertEquals("654321", account.password);
        await(() -> requests("/sdkapicoupon2/sdkhome/index") == loads + 1);
    }

    @Test
    public void unbindThePhoneThenBindAnother() throws Exception {
        final UserCencerActivity centre = centre();
        final PlatformServer.Account account = server.accounts.get("player01");
        view(page(centre), "change_phone_lin").performClick();
        assertEquals("解绑手机", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_title"));
        // Unbinding asks for the currently bound number; the password is left empty.
        final Dialog unbind = submit("13800138000", "");
        // After an unbind the page's phone label switches back to the bind prompt, and the server
        // clears the phone to an empty string.
        await(() -> !unbind.isShowing() && text(page(centre), "bing_phone_text").equals("绑定手机"));
        assertEquals("", account.phone);

        view(page(centre), "change_password_lin").performClick();
        // With no phone bound, the password entry refuses with a toast instead of opening a
        // dialog.
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        view(page(centre), "change_phone_lin").performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("绑定手机", text(bind.getWindow().getDecorView(), "dialog_title"));
        // In the bind dialog the password field is hidden, so the empty password that submit types
        // is never used.
        assertEquals(View.GONE, view(bind.getWindow().getDecorView(), "et_password").getVisibility());
        submit("13900139000", "");
        // The page shows the newly bound number in the label where the bind prompt was.
        await(() -> text(page(centre), "bing_phone_text").equals("13900139000"));
        assertEquals("13900139000", account.phone);
        assertFalse(bind.isShowing());
    }
}
