package com.valnonor.stub;

import org.json.JSONObject;


import static com.valnonor.stub.PlatformServer.reply;

/** Endpoints of the SDK's start and its entry points: contacts, helper switch, role, discount, logout. */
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
    }
}
