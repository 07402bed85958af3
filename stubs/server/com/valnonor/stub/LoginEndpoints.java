package com.valnonor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static com.valnonor.stub.PlatformServer.reply;

/**
 * Endpoints of the login screen: password, token and phone-code login, one-key registration, the
 * notice shown after login, the pick of a sub-account, binding a phone to an account, and the WeChat
 * sign-in service's two GETs (a plain stand-in: any code gets a token, a token its user's profile).
 * Seed key "login": more accounts (e.g. one that must pass the real-name check) and the notice.
 */
class LoginEndpoints {
    static void register(final PlatformServer server) throws Exception {
        final JSONObject login = server.seed.getJSONObject("login");
        JSONArray seeded = login.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            PlatformServer.Account account = server.addAccount(a.getString("username"), a.getString("password"));
            account.realNameRequired = a.optBoolean("realNameRequired");
            JSONArray subs = a.getJSONArray("subAccounts");
            for (int j = 0; j < subs.length(); j++) {
                server.addSubAccount(account, subs.getString(j));
            }
        }
        final JSONObject notice = login.getJSONObject("notice");
        // the accounts that closed the notice
        final Set<String> noticeRead = new HashSet<>();
        // WeChat access_token → openid
        final Map<String, String> wxTokens = new HashMap<>();

        server.on("/sdkapicoupon2/login/dologin", r -> {
            PlatformServer.Account account = server.account(r, "z");
            if (account == null || !account.password.equals(r.param("b"))) {
                return failed("用户名或密码错误");
            }
            return loggedIn(account);
        });
        // 快速登录: the token of the account's last login
        server.on("/sdkapicoupon2/Login/auto_login", r -> {
            PlatformServer.Account account = server.account(r, "z");
            if (account == null || account.token.isEmpty() || !account.token.equals(r.param("tk"))) {
                return failed("登录已失效，请重新登录");
            }
            return loggedIn(account);
        });
        // 手机验证码登录: the account bound to the phone, or a new one named after it
        server.on("/sdkapicoupon2/Login/telregister", r -> {
            String phone = r.param("z");
            if (!server.smsMatches(phone, r.param("c"))) {
                return failed("验证码错误");
            }
            server.smsCodes.remove(phone);
            for (PlatformServer.Account account : server.accounts.values()) {
                if (account.phone.equals(phone)) {
                    return loggedIn(account);
                }
            }
            PlatformServer.Account account = server.addAccount(phone, String.format("%06d", new Random().nextInt(1000000)));
            account.phone = phone;
            return loggedIn(account);
        });
        server.on("/sdkapicoupon2/login/yzm", r -> {
            if (!r.param("b").matches("1\\d{10}")) {
                return reply("z", 0, "d", "请输入正确的手机号", "e", "");
            }
            server.sendSms(r.param("b"));
            return reply("z", 1, "d", "验证码已发送", "e", "");
        });
        // 一键注册: a free username
        server.on("/sdkapicoupon2/login/oneRegister", r -> {
            int n = server.accounts.size() + 1;
            while (server.accounts.containsKey(String.format("player%02d", n))) {
                n++;
            }
            return reply("z", 1, "b", String.format("player%02d", n), "c", "");
        });
        server.on("/sdkapicoupon2/login/register", r -> {
            String username = r.param("z");
            if (username.isEmpty() || server.accounts.containsKey(username)) {
                return reply("z", 0, "d", "用户名已被注册", "e", "");
            }
            if (r.param("b").length() < 6) {
                return reply("z", 0, "d", "密码不能少于6位", "e", "");
            }
            server.addAccount(username, r.param("b"));
            return reply("z", 1, "b", username, "c", r.param("b"), "d", "注册成功", "e", "");
        });
        // 公告: shown until the account closes it
        server.on("/sdkapicoupon2/Sdkmsg/getmsg", r -> {
            if (server.account(r, "z") == null) {
                return reply("code", 0, "data", "", "msg", "用户不存在");
            }
            return reply("code", 1, "msg", "", "data", reply("id", notice.getString("id"),
                    "content", notice.getString("content"), "status", noticeRead.contains(r.param("z")) ? 0 : 1));
        });
        server.on("/sdkapicoupon2/sdkmsg/msgchange", r -> {
            if (server.account(r, "z") == null || !notice.getString("id").equals(r.param("tt"))) {
                return reply("code", 0, "data", "", "msg", "公告不存在");
            }
            noticeRead.add(r.param("z"));
            return reply("code", 1, "data", "", "msg", "");
        });
        // 进入游戏的小号: it must be one of the account's
        server.on("/sdkapicoupon2/index/adddllog", r -> {
            PlatformServer.Account account = server.account(r, "username");
            for (int i = 0; account != null && i < account.subAccounts.size(); i++) {
                PlatformServer.SubAccount sub = account.subAccounts.get(i);
                if (sub.username.equals(r.param("xh"))) {
                    account.lastSub = sub.username;
                    sub.loginTime = System.currentTimeMillis() / 1000;
                    return reply("a", 1, "b", "登录成功");
                }
            }
            return reply("a", 0, "b", "小号不存在");
        });
        // 游客绑定手机和密码
        server.on("/sdkapicoupon2/visitors/bdvisitors", r -> {
            PlatformServer.Account account = server.account(r, "u");
            if (account == null) {
                return reply("z", 0, "d", "用户不存在");
            }
            if (!server.smsMatches(r.param("h"), r.param("i"))) {
                return reply("z", 0, "d", "验证码错误");
            }
            account.phone = r.param("h");
            account.password = r.param("j");
            return reply("z", 1, "b", account.username, "c", account.password, "d", "绑定成功");
        });
        // 实名礼包页
        server.on("/sdkapicoupon2/Agreement/getinformationurl", r -> reply("c",
                server.account(r, "username") == null ? "" : "http://sdk.example/sdkapicoupon2/Agreement/gift?username=" + r.param("username")));

        // Unlike the public WeChat service, which also requires appid, secret and grant_type and
        // accepts each code only once and for a few minutes, this stub reads only code, so any
        // non-empty code, used any number of times, gets a new token whose openid is the code with
        // "o" in front.
        server.on("/sns/oauth2/access_token", r -> {
            if (r.param("code").isEmpty()) {
                return reply("errcode", 40029, "errmsg", "invalid code");
            }
            String openid = "o" + r.param("code");
            String token = UUID.randomUUID().toString();
            wxTokens.put(token, openid);
            return reply("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + r.param("code"));
        });
        // The public service also returns sex, province, city, country, privilege and unionid, and
        // rejects expired tokens; this stub answers only openid, nickname and headimgurl, and a
        // token it issued keeps working, because nothing here removes it from wxTokens.
        server.on("/sns/userinfo", r -> {
            if (!r.param("openid").equals(wxTokens.get(r.param("access_token")))) {
                return reply("errcode", 40001, "errmsg", "invalid access_token");
            }
            return reply("openid", r.param("openid"), "nickname", "微信用户" + r.param("openid").substring(1),
                    "headimgurl", "http://wx.example/head/" + r.param("openid") + ".png");
        });
    }

    /** parseLoginJson reads "e" before the message in "x": without "e" the message is lost. */
    static JSONObject failed(String msg) throws Exception {
        return reply("z", 0, "e", "", "x", msg);
    }

    /** A login in parseLoginJson's keys, with a new token; nrz/frz/lmit are numbers as text. */
    static JSONObject loggedIn(PlatformServer.Account account) throws Exception {
        account.token = UUID.randomUUID().toString();
        boolean realName = account.realNameRequired && !account.realNamed;
        return reply("z", 1, "b", account.username, "c", account.password, "tk", account.token, "sid", "",
                "nrz", realName ? "0" : "1", "rz", realName ? "1" : "0", "frz", "0", "lmit", "0",
                "e", System.currentTimeMillis() / 1000, "x", "登录成功");
    }
}
