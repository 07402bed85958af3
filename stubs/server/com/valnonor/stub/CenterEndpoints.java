package com.valnonor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.valnonor.stub.PlatformServer.reply;

/**
 * Endpoints of the user centre's own page and the screens it opens: the player's page, phone
 * binding, records, sub-accounts, coupons, system messages and reservations. Records, messages and
 * reservations come from seed.json "center"; the rest from the account's state.
 */
class CenterEndpoints {
    /** Rows per page of the paged lists. */
    static final int PAGE = 5;

    static void register(final PlatformServer server) throws Exception {
        final JSONObject center = server.seed.getJSONObject("center");
        final JSONArray messages = center.getJSONArray("messages");
        // The messages each player has read: username → ids
        final Map<String, Set<String>> read = new HashMap<>();

        // 个人中心首页
        server.on("/sdkapicoupon2/sdkhome/index", r -> {
            PlatformServer.Account account = server.account(r, "username");
            if (account == null) {
                return reply("a", "0", "b", "用户不存在");
            }
            JSONObject badges = center.getJSONObject("badges").optJSONObject(account.username);
            BigDecimal couponMoney = BigDecimal.ZERO;
            int count = 0;
            for (Map.Entry<String, String> coupon : account.coupons.entrySet()) {
                if (coupon.getValue().equals("1")) {
                    couponMoney = couponMoney.add(new BigDecimal(server.coupons.get(coupon.getKey()).getString("coupon_money")));
                    count++;
                }
            }
            int unread = 0;
            for (int i = 0; i < messages.length(); i++) {
                if (!isRead(read, account.username, messages.getJSONObject(i).getString("id"))) {
                    unread++;
                }
            }
            JSONObject uinfo = reply("avatar", "", "nicename", "", "user_login", account.username,
                    "vippic", badges == null ? "" : badges.getString("vippic"), "paypic", badges == null ? "" : badges.getString("paypic"),
                    "djq", amount(account.djq), "money", String.valueOf(account.ttb), "starcoin", amount(account.starcoin),
                    "id_card", account.realNamed ? "1" : "0", "ismobile", account.phone.isEmpty() ? "0" : "1",
                    "mobile", account.phone, "weidu", String.valueOf(unread));
            return reply("c", reply("uinfo", uinfo, "coupon", reply("money", couponMoney.toPlainString(), "count", String.valueOf(count))));
        });
        // 绑定手机: the code sent to the new phone
        server.on("/sdkapicoupon2/Sdkhome/bdtel", r -> {
            PlatformServer.Account account = server.account(r, "username");
            String tel = r.param("tel");
            if (account == null) {
                return reply("a", "0", "b", "用户不存在");
            }
            if (!account.phone.isEmpty()) {
                return reply("a", "0", "b", "已绑定手机, 请先解绑");
            }
            for (PlatformServer.Account other : server.accounts.values()) {
                if (other.phone.equals(tel)) {
                    return reply("a", "0", "b", "该手机号已绑定其他账号");
                }
            }
            if (!server.smsMatches(tel, r.param("newcode"))) {
                return reply("a", "0", "b", "验证码错误");
            }
            account.phone = tel;
            return reply("a", "1", "b", "绑定成功");
        });
        // 解绑手机: the code sent to the bound phone
        server.on("/sdkapicoupon2/Sdkhome/jiebang", r -> {
            PlatformServer.Account account = server.account(r, "username");
            if (account == null || account.phone.isEmpty()) {
                return reply("a", "0", "b", "未绑定手机");
            }
            if (!server.smsMatches(account.phone, r.param("code"))) {
                return reply("a", "0", "b", "验证码错误");
            }
            account.phone = "";
            return reply("a", "1", "b", "解绑成功");
        });

        // 记录: 平台币, 代金券 (screen 1-3), 星币 (screen 1-2); screen "0" or "" is every kind
        for (String log : new String[]{"Userexpand/getptblog", "Userexpand/payptblog", "Sdkhome/getdjqlog",
                "Sdkhome/paydjqlog", "Sdkhome/getstarcoinlog", "Sdkhome/paystarcoinlog"}) {
            final String name = log.substring(log.indexOf('/') + 1);
            server.on("/sdkapicoupon2/" + log, r -> {
                JSONObject logs = center.getJSONObject("logs").optJSONObject(r.param("username"));
                JSONArray all = logs == null ? new JSONArray() : logs.getJSONArray(name);
                String screen = r.param("screen");
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject row = all.getJSONObject(i);
                    if (screen.isEmpty() || screen.equals("0") || screen.equals(row.optString("screen"))) {
                        rows.add(reply("time", row.getString("time"), "money", row.getString("money"), "remark", row.getString("remark")));
                    }
                }
                return reply("c", paged(rows, page(r), "lists"));
            });
        }

        // 我的小号, 修改小号昵称
        server.on("/sdkapicoupon2/Sdkhome/myxiaohao", r -> {
            PlatformServer.Account account = server.account(r, "username");
            if (account == null) {
                return reply("a", "0", "b", "用户不存在");
            }
            JSONArray c = new JSONArray();
            for (PlatformServer.SubAccount sub : account.subAccounts) {
                c.put(reply("username", sub.username, "nickname", sub.nickname, "rolename", sub.rolename,
                        "rolelevel", sub.rolelevel, "zonename", sub.zonename));
            }
            return reply("a", "1", "c", c);
        });
        server.on("/sdkapicoupon2/Sdkhome/editxiaohao", r -> {
            PlatformServer.Account account = server.account(r, "username");
            for (int i = 0; account != null && i < account.subAccounts.size(); i++) {
                if (account.subAccounts.get(i).username.equals(r.param("xiaohao"))) {
                    if (r.param("nickname").isEmpty()) {
                        return reply("a", "0", "b", "昵称不能为空");
                    }
                    account.subAccounts.get(i).nickname = r.param("nickname");
                    return reply("a", "1", "b", "修改成功");
                }
            }
            return reply("a", "0", "b", "小号不存在");
        });

        // 可领取的优惠券, 领取一张, 全部领取, 我的优惠券 (status "1" usable, "0" used)
        server.on("/sdkapicoupon2/Sdkdetail/couponlists", r -> {
            PlatformServer.Account account = server.account(r, "username");
            JSONArray data = new JSONArray();
            for (JSONObject coupon : server.coupons.values()) {
                if (account != null && !account.coupons.containsKey(coupon.getString("cid"))) {
                    data.put(reply("cid", coupon.getString("cid"), "coupon_money", coupon.getString("coupon_money"),
                            "pay_money", coupon.getString("pay_money"), "start_time", coupon.getString("start_time"),
                            "end_time", coupon.getString("end_time")));
                }
            }
            return reply("c", reply("data", data));
        });
        server.on("/sdkapicoupon2/Sdkdetail/getcoupon", r -> {
            PlatformServer.Account account = server.account(r, "username");
            String cid = r.param("cid");
            if (account == null || !server.coupons.containsKey(cid)) {
                return reply("a", "0", "b", "优惠券不存在");
            }
            if (account.coupons.containsKey(cid)) {
                return reply("a", "0", "b", "已领取过该优惠券");
            }
            account.coupons.put(cid, "1");
            return reply("a", "1", "b", "领取成功");
        });
        server.on("/sdkapicoupon2/Sdkdetail/getcouponall", r -> {
            PlatformServer.Account account = server.account(r, "username");
            int claimed = 0;
            for (String cid : server.coupons.keySet()) {
                if (account != null && !account.coupons.containsKey(cid)) {
                    account.coupons.put(cid, "1");
                    claimed++;
                }
            }
            return claimed == 0 ? reply("a", "0", "b", "没有可领取的优惠券") : reply("a", "1", "b", "领取成功");
        });
        server.on("/sdkapicoupon2/Sdkhome/mycoupon", r -> {
            PlatformServer.Account account = server.account(r, "username");
            if (account == null) {
                return reply("a", "0", "b", "用户不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, String> mine : account.coupons.entrySet()) {
                if (mine.getValue().equals(r.param("status"))) {
                    JSONObject coupon = server.coupons.get(mine.getKey());
                    rows.add(reply("coupon_money", coupon.getString("coupon_money"), "pay_money", coupon.getString("pay_money"),
                            "coupon_name", coupon.getString("coupon_name"), "gamename", center.getString("gamename"),
                            "end_time", coupon.getString("end_time")));
                }
            }
            return paged(rows, page(r), "lists");
        });

        // 系统消息 (GET), 阅读一条
        server.on("/sdkapicoupon2/Mynews/listnews", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = new JSONObject(messages.getJSONObject(i).toString());
                message.put("status", isRead(read, r.param("username"), message.getString("id")) ? "1" : "0");
                rows.add(message);
            }
            return paged(rows, page(r), "c");
        });
        server.on("/sdkapicoupon2/Mynews/news", r -> {
            for (int i = 0; i < messages.length(); i++) {
                if (messages.getJSONObject(i).getString("id").equals(r.param("id")) && server.account(r, "username") != null) {
                    Set<String> ids = read.get(r.param("username"));
                    if (ids == null) {
                        read.put(r.param("username"), ids = new HashSet<>());
                    }
                    ids.add(r.param("id"));
                    return reply("a", "1", "b", "");
                }
            }
            return reply("a", "0", "b", "消息不存在");
        });

        // 预约游戏, 我的预约 (booking "1": the player has reserved it)
        server.on("/sdkapicoupon2/Sdkhome/bookinglist", r -> paged(bookings(center, r.param("username"), false), page(r), "lists"));
        server.on("/sdkapicoupon2/Sdkhome/mybookinglist", r -> paged(bookings(center, r.param("username"), true), page(r), "lists"));
    }

    static boolean isRead(Map<String, Set<String>> read, String username, String id) {
        return read.containsKey(username) && read.get(username).contains(id);
    }

    static List<JSONObject> bookings(JSONObject center, String username, boolean mineOnly) throws Exception {
        JSONArray booked = center.getJSONObject("booked").optJSONArray(username);
        Set<String> mine = new HashSet<>();
        for (int i = 0; booked != null && i < booked.length(); i++) {
            mine.add(booked.getString(i));
        }
        JSONArray all = center.getJSONArray("bookings");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject game = new JSONObject(all.getJSONObject(i).toString());
            game.put("booking", mine.contains(game.getString("id")) ? "1" : "0");
            if (!mineOnly || mine.contains(game.getString("id"))) {
                rows.add(game);
            }
        }
        return rows;
    }

    static int page(PlatformServer.Request r) {
        return r.param("pagecode").matches("\\d+") ? Math.max(1, Integer.parseInt(r.param("pagecode"))) : 1;
    }

    /** One page of the rows under the key, with now_page and total_page. */
    static JSONObject paged(List<JSONObject> rows, int page, String key) throws Exception {
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            lists.put(rows.get(i));
        }
        return reply("now_page", page, "total_page", (rows.size() + PAGE - 1) / PAGE, key, lists);
    }

    /** A balance as the page shows it: 12.5, 3, 0. */
    static String amount(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
