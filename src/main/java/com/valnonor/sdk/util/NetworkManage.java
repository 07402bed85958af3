/*
 * Lazily created singleton whose GET reads the whole response body as UTF-8 text.
 */
package com.valnonor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkManage {
    private static NetworkManage instance;

    public static synchronized NetworkManage getInstance() {
        if (instance == null) {
            instance = new NetworkManage();
        }
        return instance;
    }

    /**
     * GET请求, 返回内容文本
     */
    public String doGetHttpResponse(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getInputStream throws an IOException for error statuses, so callers get text only
            // for successful responses.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until read returns -1; the connection is disconnected in
            // finally even when reading throws.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
