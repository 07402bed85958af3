/*
 * Stand-in for the game platform's HTTP server (sign-in, billing and content), for the tests and the
 * example run; not a rebuild of it. It listens on a loopback port and is reached through the proxy
 * settings (http.proxyHost / http.proxyPort), so the URLs in the SDK stay as written. It speaks
 * GetDataImpl's transport: a gzip body is Encrypt-encoded JSON (doRequest) and gets its reply the same
 * way; a form body (doRequest2) or a GET query (doRequest1) gets plain JSON. Paths match without
 * regard to case. Replies are computed from the request and a small in-memory state seeded from
 * seed.json beside this file; the endpoints live in the *Endpoints classes.
 */
package com.valnonor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnonor.sdk.util.Encrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PlatformServer {
    /** One endpoint: the reply (a JSONObject, a JSONArray or text) to a request. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        /** The parameter's value, or "" when it was not sent. */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    public static class SubAccount {
        public String username;
        public String nickname;
        public String sign;
        public long loginTime;
        public String rolename = "";
        public String rolelevel = "";
        public String zonename = "";
    }

    public static class Account {
        public String username;
        public String password;
        public String token = "";
        public String phone = "";
        public boolean realNameRequired;
        public boolean realNamed;
        public int ttb;
        public double djq;
        public double starcoin;
        public long loginTime;
        /** The coupons the player claimed: cid → "1" usable, "0" used. */
        public final Map<String, String> coupons = new LinkedHashMap<>();
        /** The gift packs the player received (ids), and the comments the player liked (ids). */
        public final java.util.Set<String> cards = new java.util.HashSet<>();
        public final java.util.Set<String> goods = new java.util.HashSet<>();
        /** The sub-account picked last, or null. */
        public String lastSub;
        public final List<SubAccount> subAccounts = new ArrayList<>();
    }

    public final JSONObject seed;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The coupons players can claim, by cid (seed.json "coupons"). */
    public final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    /** The orders placed on channels other than a balance, by order id (PayEndpoints). */
    final Map<String, PayEndpoints.Order> orders = new java.util.concurrent.ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Every request received, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    private PlatformServer() throws Exception {
        seed = new JSONObject(read(PlatformServer.class.getResourceAsStream("seed.json")));
        JSONArray seeded = seed.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            Account account = addAccount(a.getString("username"), a.getString("password"));
            account.phone = a.optString("phone");
            JSONArray subs = a.optJSONArray("subAccounts");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                addSubAccount(account, subs.getString(j));
            }
        }
        JSONArray seededCoupons = seed.getJSONArray("coupons");
        for (int i = 0; i < seededCoupons.length(); i++) {
            coupons.put(seededCoupons.getJSONObject(i).getString("cid"), seededCoupons.getJSONObject(i));
        }
        CoreEndpoints.register(this);
        LoginEndpoints.register(this);
        PayEndpoints.register(this);
        CenterEndpoints.register(this);
        TabsEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server and points this process's HTTP clients at it. */
    public static PlatformServer start() throws Exception {
        PlatformServer server = new PlatformServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(), endpoint);
    }

    public Account addAccount(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        accounts.put(username, account);
        return account;
    }

    public SubAccount addSubAccount(Account account, String nickname) {
        SubAccount sub = new SubAccount();
        sub.username = account.username + "_" + (account.subAccounts.size() + 1);
        sub.nickname = nickname;
        account.subAccounts.add(sub);
        return sub;
    }

    /** Sends a new six-digit code to the phone; the test or the player reads it from smsCodes. */
    public String sendSms(String phone) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    public boolean smsMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** The account a request names by one of its keys, or null. */
    public Account account(Request request, String key) {
        return accounts.get(request.param(key));
    }

    /** The last request received on the path, or null. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equalsIgnoreCase(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public static JSONObject reply(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readBytes(exchange.getRequestBody());
            boolean encoded = body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b;
            Map<String, String> params = new LinkedHashMap<>();
            if (encoded) {
                JSONObject json = new JSONObject(Encrypt.decode(read(new GZIPInputStream(new ByteArrayInputStream(body)))));
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, String.valueOf(json.get(key)));
                }
            } else {
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(new String(body, "UTF-8"), params);
            }
            Request request = new Request(path, params);
            requests.add(request);
            Endpoint endpoint = endpoints.get(path.toLowerCase());
            if (endpoint == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String text = String.valueOf(endpoint.handle(request));
            send(exchange, 200, encoded ? gzip(Encrypt.encode(text)) : text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return bytes.toByteArray();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }
}
