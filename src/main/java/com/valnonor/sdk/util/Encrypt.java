package com.valnonor.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Body encoding of the platform protocol: Base64 of the UTF-8 text, the same on both sides.
 */
public class Encrypt {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String str) {
        return new String(Base64.decode(str, Base64.NO_WRAP), UTF8);
    }
}
