/*
 * Walks PhoneBindingActivity's form with player02, who is signed in without a password. Each
 * required field that is still empty, checked in the order phone, code, password, stops the submit
 * with its own toast. Once the SMS code comes from the test server and a password is typed, the
 * activity finishes. The server account then holds the new phone and password.
 */
package com.valnonor.sdk.ui;

import android.widget.EditText;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class PhoneBindingActivityTest extends SdkTestBase {
    /**
     * The activity under test; click and type look up its views by resource name.
     */
    private PhoneBindingActivity bind;

    @Test
    public void bindsTheCodesPhoneAndAPasswordToTheAccount() throws Exception {
        loggedIn("player02", null);
        bind = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
        click("btn_game_in");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type("et_username", "13900139000");
        click("btn_game_in");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Asking for a code makes the server record it in smsCodes under the phone number; the
        // request is asynchronous, so the test waits for it.
        click("btn_get_identifycode");
        await(() -> server.smsCodes.containsKey("13900139000"));
        type("et_yzm", server.smsCodes.get("13900139000"));
        click("btn_game_in");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("et_pwd", "abcdef");
        click("btn_game_in");
        // Finishing is the sign that the bind succeeded; only after that are the toast and the
        // server account checked.
        await(bind::isFinishing);
        assertEquals("手机绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("13900139000", server.accounts.get("player02").phone);
        assertEquals("abcdef", server.accounts.get("player02").password);
    }

    /**
     * MResource resolves ids by name at run time, matching how the SDK looks up its own views.
     */
    private void click(String id) {
        bind.findViewById(MResource.getIdByName(app, "id", id)).performClick();
    }

    private void type(String id, String text) {
        ((EditText) bind.findViewById(MResource.getIdByName(app, "id", id))).setText(text);
    }
}
