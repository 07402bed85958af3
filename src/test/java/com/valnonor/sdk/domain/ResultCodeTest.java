/*
 * Feeds hand-written JSON replies to ResultCode's parse methods and checks the fields they fill.
 * The Robolectric runner gives org.json its working Android implementation. Each case uses a fresh
 * ResultCode, so fields a reply lacks keep their starting values. The cases cover a full login
 * reply, error replies missing fields that a success reply carries, and a list whose second row is
 * incomplete.
 */
package com.valnonor.sdk.domain;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {
    @Test
    public void parseLoginJsonReadsTheMessageWithOrWithoutTheLoginTime() throws Exception {
        ResultCode login = new ResultCode();
        // Short keys map to named fields: b to username, sid to severid, e to the numeric
        // logintime, x to msg.
        login.parseLoginJson(new JSONObject("{\"z\":1,\"b\":\"player01\",\"c\":\"123456\",\"sid\":\"s1\",\"tk\":\"t1\","
                + "\"nrz\":\"0\",\"rz\":\"1\",\"frz\":\"1\",\"lmit\":\"2.5\",\"e\":1700000000,\"x\":\"ok\"}"));
        assertEquals("player01", login.username);
        assertEquals("s1", login.severid);
        assertEquals("t1", login.tk);
        assertEquals("2.5", login.lmit);
        assertEquals(1700000000L, login.logintime);
        assertEquals("ok", login.msg);

        ResultCode refused = new ResultCode();
        // With an empty e and no nrz key, the message is still read, and nrz comes out as an empty
        // string rather than null.
        refused.parseLoginJson(new JSONObject("{\"z\":0,\"e\":\"\",\"x\":\"用户名或密码错误\"}"));
        assertEquals("用户名或密码错误", refused.msg);
        assertEquals("", refused.nrz);

        // With no e key at all, logintime stays 0 and the message is still read.
        ResultCode withoutE = new ResultCode();
        withoutE.parseLoginJson(new JSONObject("{\"z\":0,\"x\":\"用户名或密码错误\"}"));
        assertEquals("用户名或密码错误", withoutE.msg);
        assertEquals(0L, withoutE.logintime);
    }

    @Test
    public void errorRepliesWithoutTheLoginTimeOrThePaySettingsStillGiveTheMessage() throws Exception {
        ResultCode reply = new ResultCode();
        // parseJson takes its message from f; parseSFTWXJson takes it from b and leaves Msg as an
        // empty string.
        reply.parseJson(new JSONObject("{\"z\":0,\"f\":\"验证码错误\"}"));
        assertEquals("验证码错误", reply.msg);

        ResultCode order = new ResultCode();
        order.parseSFTWXJson(new JSONObject("{\"z\":0,\"b\":\"下单失败\"}"));
        assertEquals("下单失败", order.msg);
        assertEquals("", order.Msg);
    }

    @Test
    public void parseTrumpetJsonStopsAtAnIncompleteRowAndKeepsTheEarlierOnes() throws Exception {
        ResultCode trumpets = new ResultCode();
        // The second row lacks sign, login_time and lasttime. Parsing stops there, keeping the
        // first row, so mdatas holds one entry.
        trumpets.parseTrumpetJson(new JSONObject("{\"code\":\"1\",\"msg\":\"\",\"headimage\":\"\",\"data\":["
                + "{\"username\":\"p_1\",\"nickname\":\"n\",\"sign\":\"s\",\"login_time\":\"5\",\"lasttime\":1},"
                + "{\"username\":\"p_2\",\"nickname\":\"m\"}]}"));
        assertEquals("1", trumpets.datas.getCode());
        assertEquals(1, trumpets.mdatas.size());
        assertEquals("p_1", trumpets.mdatas.get(0).getUsername());
        assertEquals("5", trumpets.mdatas.get(0).getLogin_time());
        assertEquals(1, trumpets.mdatas.get(0).getLasttime());
    }
}
