package com.valnonor.sdk.wxapi;

import android.content.Intent;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.util.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends SdkTestBase {
    @Test
    public void theAuthCodeBecomesTheUsersProfileAndARefusalIsStatus401() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra("_wxapi_sendauth_resp_code", "c42")).setup().get();
        await(wx::isFinishing);
        assertEquals("oc42", BaseApplication.openid);
        assertEquals("uc42", BaseApplication.unionid);
        assertEquals("微信用户c42", BaseApplication.nickname);
        assertEquals("weixin", BaseApplication.loginType);
        assertEquals(0, BaseApplication.status);

        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -4)).setup().get();
        assertEquals(401, BaseApplication.status);
        assertTrue(denied.isFinishing());
    }
}
