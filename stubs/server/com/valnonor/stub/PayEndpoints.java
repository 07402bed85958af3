package com.valnonor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.valnonor.stub.PlatformServer.reply;

/**
 * Endpoints of the charge screen and its pay channels. A balance payment (platform coins, vouchers,
 * star coins) is paid at once when the account holds enough. Any other channel places an order:
 * a zero amount is paid at once, otherwise the order waits unpaid behind its pay page
 * (http://pay.example/cashier?orderid=ID, the provider's page); only a test marks it paid (paid()),
 * as the provider would. A coupon sent with an order is used when the order is paid; a paid
 * platform-coin top-up adds ttbrate coins per yuan. Pay/getUserSuccess tells whether the player's
 * last order is paid.
 */
class PayEndpoints {
    static class Order {
        String id;
        String username;
        String cid;
        double amount;
        /** A platform-coin top-up rather than a game order. */
        boolean ptb;
        boolean paid;
    }

    static final String CASHIER = "http://pay.example/cashier?orderid=";

    static void register(final PlatformServer server) throws Exception {
        final JSONObject pay = server.seed.getJSONObject("pay");
        final int ttbrate = server.seed.getJSONObject("game").getInt("ttbrate");
        final Map<String, Order> orders = server.orders;
        final Map<String, Order> lastOrders = new ConcurrentHashMap<>();
        final AtomicInteger seq = new AtomicInteger(100000);

        // 支付渠道列表 and the player's balances
        server.on("/sdkapicoupon2/Pay/getPayWay", r -> {
            PlatformServer.Account account = server.account(r, "zz");
            if (account == null) {
                return reply("z", 0, "b", "用户不存在");
            }
            return reply("data", pay.getJSONArray("channels"), "ttb", String.valueOf(account.ttb),
                    "djq", money(account.djq), "xingbi", money(account.starcoin));
        });
        server.on("/sdkapicoupon2/Ttbpay/getTTB", r -> {
            PlatformServer.Account account = server.account(r, "b");
            return account == null ? reply("z", 0, "c", "用户不存在")
                    : reply("z", 1, "b", String.valueOf(account.ttb), "c", "平台币已刷新");
        });
        server.on("/sdkapicoupon2/Ttbpay/getDJQ", r -> {
            PlatformServer.Account account = server.account(r, "b");
            return account == null ? reply("z", 0, "c", "用户不存在")
                    : reply("z", 1, "b", money(account.djq), "c", "代金券已刷新");
        });

        // 余额支付: "b" is the amount in the balance's unit (coins for ptb, yuan otherwise)
        for (final String kind : new String[]{"ttbnew", "djqpay", "starcoinpay"}) {
            server.on("/sdkapicoupon2/Ttbpaynew/" + kind, r -> {
                PlatformServer.Account account = server.account(r, "f");
                double amount = amount(r.param("b"));
                String refused = account == null ? "用户不存在" : Double.isNaN(amount) ? "金额错误" : couponRefused(account, r.param("cid"));
                if (refused != null) {
                    return reply("z", 0, "c", refused);
                }
                double balance = kind.equals("ttbnew") ? account.ttb : kind.equals("djqpay") ? account.djq : account.starcoin;
                if (balance + 0.001 < amount) {
                    return reply("z", -34, "c", (kind.equals("ttbnew") ? "平台币" : kind.equals("djqpay") ? "代金券" : "星币") + "余额不足");
                }
                if (kind.equals("ttbnew")) {
                    account.ttb -= (int) Math.ceil(amount - 0.001);
                } else if (kind.equals("djqpay")) {
                    account.djq = Math.round((account.djq - amount) * 100) / 100.0;
                } else {
                    account.starcoin = Math.round((account.starcoin - amount) * 100) / 100.0;
                }
                Order order = place(orders, lastOrders, seq, account, "", amount, r.param("cid"), false);
                paid(account, order, ttbrate);
                return reply("z", 1, "b", order.id, "c", "支付成功");
            });
        }

        // 优惠券: the player's claimed coupons; av "1" when usable for the amount "mm"
        server.on("/sdkapicoupon2/pay/getcoupons", r -> {
            PlatformServer.Account account = server.account(r, "z");
            JSONArray data = new JSONArray();
            if (account == null) {
                return reply("data", data);
            }
            double mm = amount(r.param("mm"));
            for (Map.Entry<String, String> held : account.coupons.entrySet()) {
                JSONObject c = server.coupons.get(held.getKey());
                boolean usable = "1".equals(held.getValue()) && mm >= Double.parseDouble(c.getString("pay_money"));
                data.put(reply("agent", r.param("f"), "coupon_money", c.getString("coupon_money"), "coupon_name", c.getString("coupon_name"),
                        "end_time", c.getString("end_time"), "gamename", pay.getString("gamename"), "gid", r.param("e"),
                        "id", held.getKey(), "pay_money", c.getString("pay_money"), "start_time", c.getString("start_time"),
                        "status", held.getValue(), "av_time", c.getString("start_time") + "至" + c.getString("end_time"),
                        "av", usable ? "1" : "0"));
            }
            return reply("data", data);
        });

        // 支付宝 app: an order string for PayTask; code 11 when the amount is zero (paid at once)
        for (String path : new String[]{"/sdkapicoupon2/Alipayapp/apppay", "/sdkapicoupon2/Alipayappother/apppay"}) {
            server.on(path, r -> {
                PlatformServer.Account account = server.account(r, "c");
                String refused = refused(account, r);
                if (refused != null) {
                    return reply("z", 0, "b", refused);
                }
                Order order = place(orders, lastOrders, seq, account, r.param("x"), amount(r.param("b")), r.param("cid"), false);
                if (order.amount < 0.001) {
                    paid(account, order, ttbrate);
                }
                return order.paid ? reply("z", 11, "b", "支付成功") : reply("z", 1, "b", "下单成功", "c", alipayOrder(pay, order));
            });
        }
        // 微信 H5: the pay page; code "11" when the amount is zero. chargeWXH5 posts under /sdkapicoupon/.
        for (String path : new String[]{"/sdkapicoupon/wxh5/h5pay", "/sdkapicoupon2/Wxh5other/h5pay"}) {
            server.on(path, r -> {
                PlatformServer.Account account = server.account(r, "c");
                String refused = refused(account, r);
                if (refused != null) {
                    return reply("code", "0", "msg", refused);
                }
                Order order = place(orders, lastOrders, seq, account, r.param("x"), amount(r.param("b")), r.param("cid"), false);
                if (order.amount < 0.001) {
                    paid(account, order, ttbrate);
                }
                return order.paid ? reply("code", "11", "msg", "支付成功") : reply("code", "1", "msg", "下单成功", "data", CASHIER + order.id);
            });
        }
        // H5 支付 (chargeJZ): z is "zfb" or "wx"
        server.on("/sdkapicoupon2/H5pay/pay", r -> {
            PlatformServer.Account account = server.account(r, "c");
            String refused = !r.param("z").equals("zfb") && !r.param("z").equals("wx") ? "不支持的支付方式" : refused(account, r);
            if (refused != null) {
                return reply("code", 0, "msg", refused);
            }
            Order order = place(orders, lastOrders, seq, account, r.param("x"), amount(r.param("b")), r.param("cid"), false);
            return reply("code", 1, "msg", "下单成功", "data", CASHIER + order.id);
        });
        // 汇付宝: msg is JSON whose "result" is JSON text holding payUrl
        server.on("/sdkapicoupon2/huifu/pay", r -> {
            PlatformServer.Account account = server.account(r, "c");
            String refused = refused(account, r);
            if (refused != null) {
                return reply("z", 0, "b", refused);
            }
            Order order = place(orders, lastOrders, seq, account, r.param("x"), amount(r.param("b")), "", false);
            return reply("z", 1, "b", reply("result", reply("payUrl", CASHIER + order.id).toString()).toString());
        });
        // 威富通: msg is the pay page
        server.on("/sdkapicoupon2/Weifutong/pay", r -> {
            PlatformServer.Account account = server.account(r, "c");
            String refused = refused(account, r);
            if (refused != null) {
                return reply("z", 0, "b", refused);
            }
            Order order = place(orders, lastOrders, seq, account, r.param("x"), amount(r.param("b")), "", false);
            return reply("z", 1, "b", CASHIER + order.id);
        });
        // 平台币充值 (PtbChargeActivity): "b" is the amount in yuan, as text
        for (final String path : new String[]{"/sdkapicoupon2/Alipay/alipay", "/sdkapicoupon2/Wxpay/ptbpay"}) {
            server.on(path, r -> {
                PlatformServer.Account account = server.account(r, "c");
                double amount = amount(r.param("b"));
                if (account == null || !(amount >= 0.01)) {
                    return reply("z", 0, "b", account == null ? "用户不存在" : "请选择充值金额");
                }
                Order order = place(orders, lastOrders, seq, account, "", amount, "", true);
                return reply("z", 1, "c", path.endsWith("alipay") ? alipayOrder(pay, order) : CASHIER + order.id);
            });
        }
        // 支付结果: has the player's last order been paid
        server.on("/sdkapicoupon2/Pay/getUserSuccess", r -> {
            Order order = lastOrders.get(r.param("z"));
            return order != null && order.paid ? reply("z", 1, "b", order.username, "c", "已到账")
                    : reply("z", 0, "b", r.param("z"), "c", "未到账");
        });
    }

    /** Why an order of a game product is refused, or null. */
    static String refused(PlatformServer.Account account, PlatformServer.Request r) {
        return account == null ? "用户不存在" : Double.isNaN(amount(r.param("b"))) ? "金额错误" : couponRefused(account, r.param("cid"));
    }

    static String couponRefused(PlatformServer.Account account, String cid) {
        return cid.isEmpty() || cid.equals("0") || "1".equals(account.coupons.get(cid)) ? null : "抵扣券不可用";
    }

    static Order place(Map<String, Order> orders, Map<String, Order> lastOrders, AtomicInteger seq,
                       PlatformServer.Account account, String id, double amount, String cid, boolean ptb) {
        Order order = new Order();
        order.id = id.isEmpty() ? "VN" + seq.incrementAndGet() : id;
        order.username = account.username;
        order.amount = amount;
        order.cid = cid;
        order.ptb = ptb;
        orders.put(order.id, order);
        lastOrders.put(account.username, order);
        return order;
    }

    /** The order is paid: its coupon is used, a top-up adds its coins. */
    static void paid(PlatformServer.Account account, Order order, int ttbrate) {
        order.paid = true;
        if (account.coupons.containsKey(order.cid)) {
            account.coupons.put(order.cid, "0");
        }
        if (order.ptb) {
            account.ttb += (int) Math.round(order.amount * ttbrate);
        }
    }

    static String alipayOrder(JSONObject pay, Order order) throws Exception {
        return "app_id=" + pay.getString("alipay_app_id") + "&method=alipay.trade.app.pay&out_trade_no=" + order.id
                + "&total_amount=" + money(order.amount) + "&sign_type=RSA2&sign=stand-in";
    }

    /** The amount a request sends, or NaN. */
    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
