package com.valnonor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

import static com.valnonor.stub.PlatformServer.reply;

/**
 * Endpoints of the SDK's start and entry points (contacts, helper switch, role, discount, logout),
 * and those the login screen and the user centre share (SMS codes, password, real name, sub-accounts).
 */
class CoreEndpoints {
    static void register(final PlatformServer server) throws Exception {
        final JSONObject game = server.seed.getJSONObject("game");
        // 客服电话/QQ
        server.on("/sdkapicoupon2/Service/getkefu", r -> reply("data", reply(
                "z", game.getString("service_tel"), "b", game.getString("service_qq"), "c", game.getInt("ttbrate"),
                "d", game.getString("notice"), "e", game.getInt("isgift"))));
        // 是否启用加速 (游戏助手)
        server.on("/sdkapicoupon2/pay/getjiasu", r -> reply("b", game.getString("helper")));
        server.on("/sdkapicoupon2/pay/getDiscount", r -> reply("code", 1, "data", game.getDouble("discount"), "msg", ""));
        server.on("/sdkapicoupon2/user/setRole", r -> {
            PlatformServer.Account account = server.account(r, "z");
            if (account == null) {
                return reply("code", 0, "msg", "用户不存在");
            }
            for (PlatformServer.SubAccount sub : account.subAccounts) {
                if (sub.username.equals(r.param("xh"))) {
                    sub.rolename = r.param("d");
                    sub.rolelevel = r.param("e");
                    sub.zonename = r.param("x");
                }
            }
            return reply("code", 1, "msg", "");
        });
        server.on("/sdkapicoupon2/login/logout", r -> {
            PlatformServer.Account account = server.account(r, "z");
            return account == null ? reply("z", 0, "b", "用户不存在") : reply("z", 1, "b", "退出成功");
        });
        // 保存登录时间
        server.on("/sdkapicoupon2/login/setTime", r -> {
            PlatformServer.Account account = server.account(r, "n");
            if (account == null) {
                return reply("z", 0, "b", "用户不存在");
            }
            account.loginTime = System.currentTimeMillis() / 1000;
            return reply("z", 1, "b", "", "c", "");
        });
        server.on("/sdkapicoupon2/index/dolog", r -> "");

        // 短信验证码: type 1 绑定手机 (no account), 2 解绑, 3 找回密码 (to the account's bound phone)
        server.on("/sdkapicoupon2/Sdkhome/yzm", r -> {
            if (r.params.containsKey("username")) {
                PlatformServer.Account account = server.account(r, "username");
                if (account == null) {
                    return reply("a", "0", "b", "用户不存在");
                }
                if (!account.phone.equals(r.param("sj"))) {
                    return reply("a", "0", "b", "手机号与绑定手机不符");
                }
            }
            server.sendSms(r.param("sj"));
            return reply("a", "1", "b", "验证码已发送");
        });
        // 找回密码
        server.on("/sdkapicoupon2/Sdkhome/forgetpassword", r -> {
            PlatformServer.Account account = server.account(r, "username");
            if (account == null || !account.phone.equals(r.param("phone")) || !server.smsMatches(r.param("phone"), r.param("yzm"))) {
                return reply("a", "0", "b", "验证码错误");
            }
            account.password = r.param("password");
            return reply("a", "1", "b", "密码修改成功");
        });
        // 实名认证: adults may play without limit (nrz 1)
        server.on("/sdkapicoupon2/Login/idcheck", r -> {
            PlatformServer.Account account = server.account(r, "i");
            if (account == null) {
                return reply("z", 0, "b", "用户不存在");
            }
            if (r.param("r").isEmpty() || !r.param("id").matches("\\d{17}[\\dXx]")) {
                return reply("z", 0, "b", "请填写正确的姓名和身份证号");
            }
            account.realNamed = true;
            return reply("z", 1, "b", "", "c", "认证成功", "nrz", "1", "frz", "0", "lmit", "0");
        });
        // 小号列表, 添加小号
        server.on("/sdkapicoupon2/login/xiaohao", r -> trumpets(server, r.param("z"), r.param("c")));
        server.on("/sdkapicoupon2/login/addxiaohao", r -> {
            PlatformServer.Account account = server.account(r, "z");
            if (account != null) {
                server.addSubAccount(account, r.param("x"));
            }
            return trumpets(server, r.param("z"), r.param("c"));
        });
    }

    /** The account's sub-accounts in the shape ResultCode.parseTrumpetJson reads. */
    static JSONObject trumpets(PlatformServer server, String username, String gameid) throws Exception {
        PlatformServer.Account account = server.accounts.get(username);
        if (account == null) {
            return reply("code", "0", "msg", "用户不存在");
        }
        JSONArray data = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (PlatformServer.SubAccount sub : account.subAccounts) {
            data.put(reply("username", sub.username, "nickname", sub.nickname, "sign", sign(sub.username, now, gameid),
                    "login_time", String.valueOf(now), "lasttime", sub.username.equals(account.lastSub) ? 1 : 0));
        }
        return reply("code", "1", "msg", "", "headimage", "", "data", data);
    }

    /** The login signature a game server checks: md5 of sub-account, login time and game id. */
    static String sign(String username, long loginTime, String gameid) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((username + loginTime + gameid).getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5));
    }
}
