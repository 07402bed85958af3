package com.valnonor.sdk.util;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class NewHttpsClient {
    /**
     * A client for the platform's http:// URLs that honours the standard proxy settings
     * (http.proxyHost / http.proxyPort). Its own connection manager keeps it clear of the
     * org.apache.http.conn.ssl classes that Android's framework still carries.
     */
    public static HttpClient getHttpClient() {
        return HttpClients.custom().useSystemProperties()
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
    }
}
