package com.valnonor.sdk.util;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GetDataImplTest extends SdkTestBase {
    @Test
    public void getTelAndQQFillsTheContactsFromTheReply() {
        GetDataImpl.getInstance(app).getTelAndQQ();
        assertEquals("400-800-1234", ValnonorSDKAppService.service_tel);
        assertEquals("800012345", ValnonorSDKAppService.service_qq);
        assertEquals("2001", server.last("/sdkapicoupon2/Service/getkefu").param("z"));
    }
}
