/*
 * Tests WXEntryActivity's WeChat sign-in ending. An intent with an authorization code makes it
 * exchange the code at /sns/oauth2/access_token and then read /sns/userinfo. The profile is stored
 * in BaseApplication's static fields, and the activity finishes. An error code, or a token reply
 * without a token, ends the sign-in with status 401 instead.
 */
package com.valnonor.sdk.wxapi;

import android.content.Intent;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.util.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.valnonor.stub.PlatformServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends SdkTestBase {
    @Test
    public void theAuthCodeBecomesTheUsersProfileAndARefusalIsStatus401() throws Exception {
        // The code travels as an intent extra, in the form the activity's response handling reads.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra("_wxapi_sendauth_resp_code", "c42")).setup().get();
        await(wx::isFinishing);
        // Each stored field is derived from the code c42, which shows the values came from this
        // exchange.
        assertEquals("oc42", BaseApplication.openid);
        assertEquals("uc42", BaseApplication.unionid);
        assertEquals("微信用户c42", BaseApplication.nickname);
        assertEquals("weixin", BaseApplication.loginType);
        assertEquals(0, BaseApplication.status);

        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -4)).setup().get();
        // A refusal (errCode −4) is handled without any network call, so status is already 401
        // when setup returns.
        assertEquals(401, BaseApplication.status);
        assertTrue(denied.isFinishing());
    }

    @Test
    public void aTokenReplyWithoutATokenEndsTheSignInAsRefused() throws Exception {
        // Two bad token replies are tried: a JSON error, and a body that is not JSON at all.
        for (Object reply : new Object[]{reply("errcode", 40163, "errmsg", "code been used"), "<html>busy</html>"}) {
            server.on("/sns/oauth2/access_token", r -> reply);
            WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
                    new Intent(app, WXEntryActivity.class).putExtra("_wxapi_sendauth_resp_code", "c43")).setup().get();
            await(wx::isFinishing);
            assertEquals(401, BaseApplication.status);
            // Without a token, userinfo must never be requested.
            assertNull(server.last("/sns/userinfo"));
            // status is static, so it is reset to make the next round's 401 its own.
            BaseApplication.status = 0;
        }
    }
}
