/*
 * Tests the core runtime: GetDataImpl's service-contact fetch, its stream reading, the local
 * account store and Util's reading of the host's meta-data. Results land in static fields of
 * ValnonorSDKAppService, so each test asserts those fields directly after the call.
 */
package com.valnonor.sdk.util;

import android.os.Bundle;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginInfoDao;

import org.junit.Test;

import static com.valnonor.stub.PlatformServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core runtime: the transport to the platform server, the local account store, the host's ids. */
public class GetDataImplTest extends SdkTestBase {
    @Test
    public void getTelAndQQFillsTheContactsFromTheReply() {
        GetDataImpl.getInstance(app).getTelAndQQ();
        assertEquals("400-800-1234", ValnonorSDKAppService.service_tel);
        assertEquals("800012345", ValnonorSDKAppService.service_qq);
        assertEquals(10, ValnonorSDKAppService.ttbrate);
        // The request is checked for its z parameter value, 2001.
        assertEquals("2001", server.last("/sdkapicoupon2/Service/getkefu").param("z"));
    }

    @Test
    public void getTelAndQQFallsBackToItsDefaultsOnAReplyWithoutData() {
        // A reply with only z 0 and no data makes the call write its built-in contacts.
        server.on("/sdkapicoupon2/Service/getkefu", r -> reply("z", 0));
        // Clearing the field first shows that the default is written by this call, not left over
        // from another test.
        ValnonorSDKAppService.service_tel = "";
        GetDataImpl.getInstance(app).getTelAndQQ();
        assertEquals("13800000000", ValnonorSDKAppService.service_tel);
        assertEquals("123456789", ValnonorSDKAppService.service_qq);
    }

    @Test
    public void plainRepliesKeepACharacterThatSpansTwoReads() throws Exception {
        // Each of the 3000 characters is three UTF-8 bytes, 9008 bytes in all with the wrapper,
        // which is long enough that a byte read can end inside a character; the result must equal
        // the input.
        StringBuilder json = new StringBuilder("{\"c\":\"");
        for (int i = 0; i < 1500; i++) {
            json.append("开服");
        }
        json.append("\"}");
        assertEquals(json.toString(), GetDataImpl.stream2jobject(new java.io.ByteArrayInputStream(json.toString().getBytes("UTF-8"))));
    }

    @Test
    public void userLoginInfoDaoKeepsTheLastSavedAccountLast() {
        UserLoginInfoDao dao = UserLoginInfoDao.getInstance(app);
        // An empty store returns null rather than throwing.
        assertNull(dao.getUserInfoLast());
        dao.saveUserLoginInfo("a", "pa");
        dao.saveUserLoginInfo("b", "pb");
        assertEquals("b", dao.getUserInfoLast().username);
        assertTrue(dao.findUserLoginInfoByName("a"));
        // LoginActivity moves a returning account to the end by deleting and saving it again.
        dao.deleteUserLoginByName("a");
        assertFalse(dao.findUserLoginInfoByName("a"));
        // After a delete and a save, a is last again and carries the new password.
        dao.saveUserLoginInfo("a", "pa2");
        assertEquals("pa2", dao.getUserInfoLast().password);
        // The quoted name matches no row and is treated as a literal name, so b is still stored.
        dao.deleteUserLoginByName("'a' OR 1=1");
        assertTrue(dao.findUserLoginInfoByName("b"));
    }

    @Test
    public void getGameAndAppIdReadsTheHostsMetaData() throws Exception {
        Bundle meta = new Bundle();
        meta.putInt("VALNONOR_GAMEID", 1234);
        meta.putString("VALNONOR_APPID", "app9");
        meta.putString("VALNONOR_AGENTID", "ag7");
        // The meta-data is written into Robolectric's package info; the int game id 1234 comes
        // back as the string "1234".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Util.getGameAndAppId(app);
        assertEquals("1234", ValnonorSDKAppService.gameid);
        assertEquals("app9", ValnonorSDKAppService.appid);
        assertEquals("ag7", ValnonorSDKAppService.agentid);
    }
}
