// Stand-in for the app's API server: dynamics (feeds, publish, likes, collections, comments,
// replies, search, history), follows and friend lists, shares to the feed and tip-offs.
package com.pelvilin.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvilin.stub.server.ApiServer.ApiException;
import com.pelvilin.stub.server.ApiServer.Req;
import com.pelvilin.stub.server.State.Comment;
import com.pelvilin.stub.server.State.Dynamic;
import com.pelvilin.stub.server.State.Goods;
import com.pelvilin.stub.server.State.Group;
import com.pelvilin.stub.server.State.History;
import com.pelvilin.stub.server.State.Pic;
import com.pelvilin.stub.server.State.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.pelvilin.stub.server.State.m;

final class Discover {
    private Discover() {}

    private static final String D = "pet-client/client/dynamic/";

    static void register(ApiServer s) {
        State st = s.state;

        // ---------------------------------------------------------------- feeds
        s.route("GET", D + "recommends", false, r -> feed(st, r, d -> true));
        s.route("GET", D + "follows", true, r -> {
            User me = Account.me(st, r);
            return feed(st, r, d -> d.userId == me.id || me.follows.contains(d.userId));
        });
        s.route("GET", D + "samecitys", false, r -> {
            String city = r.str("location", "").trim();
            return feed(st, r, d -> !city.isEmpty() && !d.location.isBlank()
                    && (d.location.contains(city) || city.contains(d.location.trim())));
        });
        s.route("GET", "pet-client/client/center/myDynamics", true, r -> {
            boolean collected = "myCollection".equals(r.str("queryType"));
            return feed(st, r, d -> collected ? d.collectors.contains(r.userId) : d.userId == r.userId);
        });
        s.route("GET", D + "{dynamicId}", false, r -> st.dynamicView(dynamic(st, r.needInt("dynamicId")), r.userId, r.base));

        // ---------------------------------------------------------------- publish / delete
        s.route("POST", D + "pubPicDynamic", true, r -> {
            Dynamic d = newDynamic(st, r, 1);
            JsonElement pics = r.elem("dynamicPics");
            if (pics != null && pics.isJsonArray()) {
                for (JsonElement e : pics.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Pic p = new Pic();
                    p.url = o.has("url") ? o.get("url").getAsString() : "";
                    p.name = o.has("name") ? o.get("name").getAsString() : "";
                    p.size = o.has("size") ? o.get("size").getAsInt() : 0;
                    p.type = o.has("type") ? o.get("type").getAsString() : "image";
                    if (!p.url.isBlank()) d.pics.add(p);
                }
            }
            if (d.pics.isEmpty() && d.content.isBlank()) throw new ApiException("请输入内容或选择图片");
            return add(st, d, r);
        });
        s.route("POST", D + "pubVideoDynamic", true, r -> {
            Dynamic d = newDynamic(st, r, 2);
            d.videoLink = r.need("videoLink");
            return add(st, d, r);
        });
        s.route("POST", D + "deleteDynamic/{dynamicId}", true, r -> {
            Dynamic d = dynamic(st, r.needInt("dynamicId"));
            if (d.userId != r.userId) throw new ApiException("只能删除自己的动态");
            d.deleted = true;
            return null;
        });
        s.route("POST", D + "groupShare", true, r -> {
            Goods g = st.goods(r.needInt("goodsId"));
            if (g == null || g.goodsType != 3) throw new ApiException("商品不存在");
            Dynamic d = newDynamic(st, r, 3);
            d.goodsId = g.id;
            d.planId = r.num("pruchasePlanId", 0);
            return add(st, d, r);
        });
        s.route("POST", D + "inviteJoinGroup", true, r -> {
            Group ga = st.group(r.needInt("activeId"));
            if (ga == null) throw new ApiException("拼团不存在");
            Dynamic d = newDynamic(st, r, 3);
            d.goodsId = ga.goodsId;
            d.planId = ga.planId;
            d.groupActiveId = ga.id;
            return add(st, d, r);
        });

        // ---------------------------------------------------------------- likes, collections, comments
        s.route("POST", D + "dynamicLikes", true, r -> {
            Dynamic d = dynamic(st, r.needInt("dynamicId"));
            if (!d.likes.remove(r.userId)) d.likes.add(r.userId);
            return null;
        });
        s.route("POST", D + "dynamicCollection", true, r -> {
            Dynamic d = dynamic(st, r.needInt("dynamicId"));
            if (!d.collectors.remove(r.userId)) d.collectors.add(r.userId);
            return null;
        });
        s.route("POST", D + "comment", true, r -> {
            Dynamic d = dynamic(st, r.needInt("dynamicId"));
            Comment c = newComment(st, r, d.id);
            d.comments.add(c);
            if (d.userId != r.userId) {
                st.addMessage(d.userId, Account.me(st, r).nickName + "评论了你的动态：" + c.content, "dynamic", d.id);
            }
            return st.commentView(c, r.userId, r.base);
        });
        s.route("POST", D + "reply", true, r -> {
            Comment target = st.comment(r.needInt("dynamicCommentId"));
            if (target == null) throw new ApiException("评论不存在");
            Comment root = target.rootId > 0 ? st.comment(target.rootId) : target;
            Comment c = newComment(st, r, target.dynamicId);
            c.rootId = root.id;
            c.replyToUserId = target.userId;
            root.replies.add(c);
            if (target.userId != r.userId) {
                st.addMessage(target.userId, Account.me(st, r).nickName + "回复了你的评论：" + c.content, "dynamic",
                        target.dynamicId);
            }
            return st.commentView(c, r.userId, r.base);
        });
        s.route("POST", D + "dynamicCommentLikes", true, r -> {
            Comment c = st.comment(r.needInt("dynamicCommentId"));
            if (c == null) throw new ApiException("评论不存在");
            if (!c.likes.remove(r.userId)) c.likes.add(r.userId);
            return null;
        });

        // ---------------------------------------------------------------- search
        s.route("GET", D + "searchAccounts", false, r -> {
            String kw = searched(st, r, 1);
            List<Object> users = new ArrayList<>();
            for (User u : st.db.users) {
                if (r.userId != null && u.id == r.userId) continue;
                if (!kw.isEmpty() && !u.nickName.contains(kw) && !u.phone.equals(kw) && !State.userNo(u).equals(kw)) continue;
                users.add(m("avatar", State.url(u.avatar, r.base), "birthday", u.birthday, "fansFlag", st.follows(r.userId, u.id),
                        "fullName", null, "id", u.id, "nickName", u.nickName, "phone", State.maskPhone(u.phone),
                        "sex", u.sex, "userName", u.nickName, "userNo", State.userNo(u)));
            }
            return State.page(users, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", D + "dynamciTopics", false, r -> {
            String kw = strip(searched(st, r, 2));
            return feed(st, r, d -> !kw.isEmpty() ? strip(d.topic).contains(kw) || d.content.contains("#" + kw + "#")
                    : !d.topic.isBlank());
        });
        s.route("GET", D + "searchDynamics", false, r -> {
            String kw = searched(st, r, 3);
            int type = r.num("dynamicType", 0);
            return feed(st, r, d -> (type <= 0 || d.dynamicType == type)
                    && (kw.isEmpty() || d.content.contains(kw) || d.topic.contains(kw)
                    || st.user(d.userId).nickName.contains(kw)));
        });
        s.route("GET", D + "hotkeys", false, r -> st.hotKeys.entrySet().stream()
                .sorted(Comparator.comparingInt((Map.Entry<String, int[]> e) -> -e.getValue()[1])
                        .thenComparingInt(e -> e.getValue()[0]))
                .limit(10).map(e -> m("id", e.getValue()[0], "keyWord", e.getKey())).toList());
        s.route("GET", D + "historys", true, r -> {
            List<Object> out = new ArrayList<>();
            for (int i = st.history.size() - 1; i >= 0; i--) {
                History h = st.history.get(i);
                if (h.userId() == r.userId) {
                    out.add(m("id", h.id(), "searchKey", h.key(), "searchType", h.type(), "userId", h.userId()));
                }
            }
            return out;
        });
        s.route("POST", D + "clearHistory", true, r -> {
            st.history.removeIf(h -> h.userId() == r.userId);
            return null;
        });

        // ---------------------------------------------------------------- follows
        s.route("POST", "pet-client/client/fans/followUser", true, r -> {
            User other = st.user(r.needInt("userId"));
            if (other == null) throw new ApiException("用户不存在");
            if (other.id == r.userId) throw new ApiException("不能关注自己");
            if (Account.me(st, r).follows.add(other.id)) {
                st.addMessage(other.id, Account.me(st, r).nickName + "关注了你", "fans", r.userId);
            }
            return null;
        });
        s.route("POST", "pet-client/client/fans/cancelFollowUser", true, r -> {
            Account.me(st, r).follows.remove(r.needInt("userId"));
            return null;
        });
        s.route("GET", "pet-client/client/center/myFollows", true, r -> {
            User me = Account.me(st, r);
            List<Object> out = new ArrayList<>();
            for (int id : me.follows) {
                User u = st.user(id);
                if (u != null) out.add(friend(u, me, u, r.base));
            }
            return State.page(out, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "pet-client/client/center/myUserFans", true, r -> {
            User me = Account.me(st, r);
            List<Object> out = new ArrayList<>();
            for (User u : st.db.users) if (u.follows.contains(me.id)) out.add(friend(u, u, me, r.base));
            return State.page(out, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "pet-client/client/fans/myFriends", true, r -> {
            User me = Account.me(st, r);
            String kw = r.str("searchParam", "").trim();
            List<Object> out = new ArrayList<>();
            for (int id : me.follows) {
                User u = st.user(id);
                if (u != null && u.follows.contains(me.id) && u.nickName.contains(kw)) out.add(friend(u, me, u, r.base));
            }
            return State.page(out, r.num("pageNum", 1), r.num("pageSize", 10));
        });

        // ---------------------------------------------------------------- tip-offs
        s.route("POST", "pet-client/client/tipoff/add", true, r -> {
            int type = r.needInt("tipType");
            if (type < 1 || type > 4) throw new ApiException("举报类型错误");
            JsonElement pics = r.elem("tipOffPics");
            st.tipOffs.add(m("userId", r.userId, "tipType", type, "dataId", r.needInt("dataId"),
                    "reason", r.str("reason", ""), "tipOffPics", pics == null ? List.of() : pics.toString(),
                    "videoLink", r.str("videoLink", ""), "time", System.currentTimeMillis()));
            return null;
        });
    }

    /** Dynamics passing the filter, newest first, as one page of DynamicBean. */
    private static Map<String, Object> feed(State st, Req r, Predicate<Dynamic> keep) {
        List<Object> list = st.db.dynamics.stream().filter(d -> !d.deleted && keep.test(d))
                .sorted(Comparator.comparingLong((Dynamic d) -> -d.time).thenComparingInt(d -> -d.id))
                .map(d -> (Object) st.dynamicView(d, r.userId, r.base)).toList();
        return State.page(list, r.num("pageNum", 1), r.num("pageSize", 10));
    }

    private static Dynamic dynamic(State st, int id) {
        Dynamic d = st.dynamic(id);
        if (d == null) throw new ApiException("动态不存在或已删除");
        return d;
    }

    private static Dynamic newDynamic(State st, Req r, int type) {
        Dynamic d = new Dynamic();
        d.userId = r.userId;
        d.dynamicType = type;
        d.content = r.str("content", "");
        d.topic = r.str("topic", "");
        d.location = r.str("location", "");
        d.latitude = r.str("latitude", "");
        d.longitude = r.str("longitude", "");
        d.calledUser = r.str("calledUser", "");
        d.calledUserId = r.str("calledUserId", "");
        return d;
    }

    private static Map<String, Object> add(State st, Dynamic d, Req r) {
        d.id = st.next("dynamic");
        d.time = System.currentTimeMillis();
        st.db.dynamics.add(d);
        for (String id : d.calledUserId.split(",")) {
            if (id.trim().matches("\\d+") && st.user(Integer.parseInt(id.trim())) != null) {
                st.addMessage(Integer.parseInt(id.trim()), Account.me(st, r).nickName + "在动态中提到了你", "dynamic", d.id);
            }
        }
        return st.dynamicView(d, r.userId, r.base);
    }

    private static Comment newComment(State st, Req r, int dynamicId) {
        Comment c = new Comment();
        c.id = st.next("comment");
        c.userId = r.userId;
        c.dynamicId = dynamicId;
        c.content = r.need("conent");
        c.time = System.currentTimeMillis();
        return c;
    }

    /** The keyword of a search; non-empty ones count for hot keywords and the user's history. */
    private static String searched(State st, Req r, int type) {
        String kw = r.str("searchParam", "").trim();
        if (kw.isEmpty() || r.num("pageNum", 1) > 1) return kw;
        st.hotKeys.computeIfAbsent(kw, k -> new int[]{st.hotKeys.size() + 1, 0})[1]++;
        if (r.userId != null) {
            st.history.removeIf(h -> h.userId() == r.userId && h.key().equals(kw));
            st.history.add(new History(st.next("history"), r.userId, kw, type));
        }
        return kw;
    }

    private static String strip(String topic) {
        return topic.replace("#", "").trim();
    }

    /**
     * A FriendInfoDetail row. fan follows user; "other" is the person the row is about. state 2 when
     * the follow goes both ways, else 1.
     */
    private static Map<String, Object> friend(User other, User fan, User user, String base) {
        boolean mutual = fan.follows.contains(user.id) && user.follows.contains(fan.id);
        return m("avatar", State.url(other.avatar, base), "fansAvatar", State.url(fan.avatar, base),
                "fansId", String.valueOf(fan.id), "fansNickName", fan.nickName, "id", other.id, "shopId", null,
                "state", mutual ? 2 : 1, "totalAmount", null, "userAvatar", State.url(user.avatar, base),
                "userId", user.id, "userNickName", user.nickName, "nickName", other.nickName);
    }
}
