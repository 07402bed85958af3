package com.valnonor.sdk.util;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetDataImplTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getTelAndQQFillsTheContactsFromTheReply() {
        ValnonorSDKAppService.appid = "2001";
        GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).getTelAndQQ();
        assertEquals("400-800-1234", ValnonorSDKAppService.service_tel);
        assertEquals("800012345", ValnonorSDKAppService.service_qq);
        assertEquals("2001", server.last("/sdkapicoupon2/Service/getkefu").param("z"));
    }
}
