package com.valnonor.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.valnonor.stub.PlatformServer.reply;

/**
 * Endpoints of the user centre's welfare, task, strategy tabs and the comment screen. Their content
 * is the seed's "tabs" object, kept live in server.seed: it belongs to the game "gid" (another game
 * gets empty lists), and new comments and likes change it. Lists come in pages of PAGE.
 */
class TabsEndpoints {
    static final int PAGE = 10;

    static void register(final PlatformServer server) throws Exception {
        final JSONObject tabs = server.seed.getJSONObject("tabs");
        final JSONArray none = new JSONArray();
        // 游戏福利
        server.on("/sdkapicoupon2/Sdkdetail/fuli", r -> game(tabs, r) ? reply("content", tabs.getString("fuli")) : reply());
        // 礼包列表 (a top-level array), each with the asking account's received state
        server.on("/sdkapicoupon2/Sdkdetail/card", r -> {
            PlatformServer.Account account = server.account(r, "username");
            JSONArray gifts = game(tabs, r) ? tabs.getJSONArray("gifts") : none;
            JSONArray out = new JSONArray();
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject gift = new JSONObject(gifts.getJSONObject(i).toString());
                out.put(gift.put("isreceive", account != null && account.cards.contains(gift.getString("id")) ? 1 : 0));
            }
            return out;
        });
        // 领取礼包 (encoded): once per account
        server.on("/sdkapicoupon2/Card/receive", r -> {
            PlatformServer.Account account = server.account(r, "username");
            if (account == null) {
                return reply("a", "0", "b", "用户不存在");
            }
            if (find(tabs.getJSONArray("gifts"), r.param("cardid")) == null) {
                return reply("a", "0", "b", "礼包不存在");
            }
            if (!account.cards.add(r.param("cardid"))) {
                return reply("a", "0", "b", "您已领取过该礼包");
            }
            return reply("a", "1", "b", "领取成功");
        });
        server.on("/sdkapicoupon2/Sdkdetail/gameActivity", r -> page(game(tabs, r) ? tabs.getJSONArray("activities") : none, r.param("pagecode")));
        // 攻略分类, and the articles of one (GET News/lists?gid&num&pagecode)
        server.on("/sdkapicoupon2/Sdkdetail/gonglue", r -> page(game(tabs, r) ? tabs.getJSONArray("gonglue") : none, r.param("pagecode")));
        server.on("/sdkapicoupon2/News/lists", r -> {
            JSONObject news = tabs.getJSONObject("news");
            return page(game(tabs, r) && news.has(r.param("num")) ? news.getJSONArray(r.param("num")) : none, r.param("pagecode"));
        });
        // 点评 (top-level comments; px, the order, is not read: newest first), and the replies of one
        server.on("/sdkapicoupon2/Sdkcomments/get", r -> reply("c", page(comments(server, tabs, r, ""), r.param("pagecode"))));
        server.on("/sdkapicoupon2/Sdkcomments/listscomments",
                r -> reply("c", page(comments(server, tabs, r, r.param("comments_id")), r.param("pagecode"))));
        // 发表点评 (no pid) or 回复 (pid: the comment replied to)
        server.on("/sdkapicoupon2/Sdkcomments/commit", r -> {
            JSONArray all = tabs.getJSONArray("comments");
            if (server.account(r, "username") == null) {
                return reply("a", "0", "b", "用户不存在");
            }
            if (r.param("content").trim().isEmpty()) {
                return reply("a", "0", "b", "请输入评论内容");
            }
            if (r.params.containsKey("pid") && find(all, r.param("pid")) == null) {
                return reply("a", "0", "b", "评论不存在");
            }
            all.put(reply("id", String.valueOf(all.length() + 1), "pid", r.param("pid"), "full_name", r.param("username"),
                    "content", r.param("content"), "good", 0, "level", 0, "goldcoin", "0",
                    "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return reply("a", "1", "b", r.params.containsKey("pid") ? "回复成功" : "发表成功");
        });
        // 点赞: once per account
        server.on("/sdkapicoupon2/Sdkcomments/good", r -> {
            PlatformServer.Account account = server.account(r, "username");
            JSONObject comment = find(tabs.getJSONArray("comments"), r.param("comments_id"));
            if (account == null || comment == null) {
                return reply("a", "0", "b", "评论不存在");
            }
            if (!account.goods.add(r.param("comments_id"))) {
                return reply("a", "0", "b", "您已经赞过了");
            }
            comment.put("good", comment.getInt("good") + 1);
            return reply("a", "1", "b", "点赞成功");
        });
    }

    static boolean game(JSONObject tabs, PlatformServer.Request r) throws Exception {
        return tabs.getString("gid").equals(r.param("gid"));
    }

    static JSONObject find(JSONArray items, String id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** The comments under pid ("" for the top level), newest first, as the asking account sees them. */
    static JSONArray comments(PlatformServer server, JSONObject tabs, PlatformServer.Request r, String pid) throws Exception {
        PlatformServer.Account account = server.account(r, "username");
        JSONArray all = game(tabs, r) ? tabs.getJSONArray("comments") : new JSONArray();
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject comment = new JSONObject(all.getJSONObject(i).toString());
            if (comment.getString("pid").equals(pid)) {
                int replies = 0;
                for (int j = 0; j < all.length(); j++) {
                    replies += all.getJSONObject(j).getString("pid").equals(comment.getString("id")) ? 1 : 0;
                }
                comment.put("reply_number", replies);
                out.put(comment.put("isgood", account != null && account.goods.contains(comment.getString("id")) ? 1 : 0));
            }
        }
        return out;
    }

    /** Page pagecode (from 1) of the items: {now_page, total_page, lists}. */
    static JSONObject page(JSONArray items, String pagecode) throws Exception {
        int now = pagecode.matches("\\d+") ? Integer.parseInt(pagecode) : 1;
        JSONArray lists = new JSONArray();
        for (int i = (now - 1) * PAGE; i >= 0 && i < Math.min(items.length(), now * PAGE); i++) {
            lists.put(items.get(i));
        }
        return reply("now_page", now, "total_page", (items.length() + PAGE - 1) / PAGE, "lists", lists);
    }
}
