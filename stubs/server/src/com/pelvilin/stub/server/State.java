// Stand-in for the app's API server: the in-memory state (seeded from seed.json) and the views
// that shape it as the app's beans declare.
package com.pelvilin.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

final class State {
    static final String BUCKET = "pet-video";
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DTM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private static final SecureRandom RND = new SecureRandom();

    // ------------------------------------------------------------ model (seed.json fills these)

    static class User {
        int id, isRealName, level = 1;
        String phone = "", nickName = "", avatar = "", sex = "", birthday = "", email = "", fullName = "", idNo = "";
        Set<Integer> follows = new LinkedHashSet<>();
        Set<Integer> shopCollections = new LinkedHashSet<>();
    }

    static class Shop {
        int id, shopCategoryId, appointSwitch, settlementMethod = 1;
        String shopName = "", fullName = "", adress = "", province = "", city = "", region = "", latitude = "",
                longitude = "", openTime = "", closeTime = "", perCapitaPrice = "", telepone = "",
                shopCategoryName = "", bussinessLicenseNo = "";
        boolean recommend;
        List<String> doorPhotos = new ArrayList<>();
        List<ShopComment> comments = new ArrayList<>();
    }

    static class ShopComment {
        int id, userId, goodsId, orderId, specId;
        String comment = "", pictures, reply;
        double score;
        long agoMinutes, time;
    }

    static class Goods {
        int id, shopId, goodsType, appointSwitch, soldCount, effectiveTime = 24, state = 1;
        String goodsName = "", picture = "", content = "";
        double price, originPrice;
        List<Spec> specs = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
        long createTime, endTime;
    }

    static class Spec {
        int id;
        String name = "";
        double price, originPrice;
    }

    static class Plan {
        int id, groupNum;
        double groupPrice;
    }

    static class Banner {
        int id, goodsId, shopId, goodsType, type = 2, sort, location = 1, state = 1;
        String name = "", picture = "";
        boolean jumpFlag = true;
    }

    static class Message {
        int id, userId, dataId; // userId 0: for every user
        String content = "", messageType = "system";
        long agoMinutes, time;
        Set<Integer> readBy = new HashSet<>();
    }

    static class Pic {
        String url = "", name = "", type = "image";
        int size;
    }

    static class Dynamic {
        int id, userId, dynamicType = 1, goodsId, planId, groupActiveId;
        String content = "", topic = "", location = "", latitude = "", longitude = "", videoLink = "",
                calledUser = "", calledUserId = "";
        List<Pic> pics = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
        Set<Integer> collectors = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
        long agoMinutes, time;
        boolean deleted;
    }

    static class Comment {
        int id, userId, dynamicId, replyToUserId, rootId;
        String content = "";
        Set<Integer> likes = new LinkedHashSet<>();
        List<Comment> replies = new ArrayList<>();
        long agoMinutes, time;
    }

    static class Order {
        int id, userId, goodsId, specId, planId, groupActiveId, quantity = 1, payType = 1, state = 10, orderType,
                commentState, useInDays;
        double unitPrice;
        String orderNo = "", useEndTime = "", verifyCode = "", refundOrderNo = "", payTime = "";
        long agoMinutes, time, cancelTime;
    }

    static class Group {
        int id, goodsId, planId, leaderId;
        List<Integer> memberIds = new ArrayList<>();
        long agoMinutes, time;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Dynamic> dynamics = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }

    record Stored(String name, String type, byte[] data) {}

    record History(int id, int userId, String key, int type) {}

    // ------------------------------------------------------------ state

    final Seed db;
    final Map<String, String> codes = new HashMap<>();       // phone -> last sign-in code
    final Set<String> checkedPhones = new HashSet<>();       // phones whose code was checked
    final Map<String, Integer> tokens = new HashMap<>();     // token -> user id
    final Map<String, Stored> files = new HashMap<>();       // "/files/upload/.." -> bytes
    final Map<String, Stored> oss = new HashMap<>();         // object key -> bytes
    final List<History> history = new ArrayList<>();
    final Map<String, int[]> hotKeys = new LinkedHashMap<>(); // keyword -> {id, count}
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> tipOffs = new ArrayList<>();
    final List<Map<String, Object>> authentications = new ArrayList<>();
    private final Map<String, Integer> seq = new HashMap<>();

    private State(Seed db) {
        this.db = db;
        long now = System.currentTimeMillis();
        for (Shop s : db.shops) for (ShopComment c : s.comments) c.time = now - c.agoMinutes * MIN;
        for (Goods g : db.goods) {
            g.createTime = now - 30 * DAY;
            g.endTime = now + 30 * DAY;
        }
        for (Message m : db.messages) m.time = now - m.agoMinutes * MIN;
        for (Dynamic d : db.dynamics) {
            d.time = now - d.agoMinutes * MIN;
            for (Comment c : d.comments) {
                c.dynamicId = d.id;
                c.time = now - c.agoMinutes * MIN;
                for (Comment r : c.replies) {
                    r.dynamicId = d.id;
                    r.rootId = c.id;
                    if (r.replyToUserId == 0) r.replyToUserId = c.userId;
                    r.time = now - r.agoMinutes * MIN;
                }
            }
        }
        seq.put("user", 1 + max(db.users, u -> u.id));
        seq.put("dynamic", 1 + max(db.dynamics, d -> d.id));
        seq.put("comment", 1 + max(db.dynamics, d -> max(d.comments, c -> Math.max(c.id, max(c.replies, r -> r.id)))));
        seq.put("shopComment", 1 + max(db.shops, s -> max(s.comments, c -> c.id)));
        seq.put("message", 1 + max(db.messages, m -> m.id));
        seq.put("order", 1 + max(db.orders, o -> o.id));
        seq.put("group", 1 + max(db.groups, g -> g.id));
        seq.put("pic", 1);
        for (Order o : db.orders) fillOrder(o, now - o.agoMinutes * MIN);
        for (Group g : db.groups) {
            g.time = now - g.agoMinutes * MIN;
            for (int uid : g.memberIds) {
                Order o = new Order();
                o.id = next("order");
                o.userId = uid;
                o.goodsId = g.goodsId;
                o.planId = g.planId;
                o.groupActiveId = g.id;
                o.state = 11;
                fillOrder(o, g.time);
                db.orders.add(o);
            }
        }
    }

    private static <T> int max(List<T> l, ToIntFunction<T> f) {
        return l.stream().mapToInt(f).max().orElse(0);
    }

    /** Finds seed.json: system property api.seed / env API_SEED, the classpath, or the source tree. */
    static State load() throws IOException {
        String p = System.getProperty("api.seed", System.getenv("API_SEED"));
        Path src = Path.of("stubs/server/src/com/pelvilin/stub/server/seed.json");
        InputStream in = p != null && !p.isBlank() ? Files.newInputStream(Path.of(p))
                : State.class.getResourceAsStream("seed.json");
        if (in == null && Files.exists(src)) in = Files.newInputStream(src);
        if (in == null) throw new IOException("seed.json not found (set -Dapi.seed=PATH)");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new State(ApiServer.GSON.fromJson(r, Seed.class));
        }
    }

    int next(String kind) {
        int v = seq.getOrDefault(kind, 1);
        seq.put(kind, v + 1);
        return v;
    }

    /** Completes an order's derived fields: number, price, type, dates. */
    void fillOrder(Order o, long time) {
        Goods g = goods(o.goodsId);
        o.time = time;
        o.orderNo = "PO" + DateTimeFormatter.ofPattern("yyyyMMdd").format(local(time)) + String.format("%06d", o.id);
        o.orderType = o.groupActiveId > 0 ? 3 : g.goodsType;
        Plan plan = plan(g, o.planId);
        Spec spec = g.specs.stream().filter(s -> s.id == o.specId).findFirst().orElse(null);
        o.unitPrice = o.groupActiveId > 0 && plan != null ? plan.groupPrice : spec != null ? spec.price : g.price;
        if (o.verifyCode.isEmpty()) o.verifyCode = String.valueOf(10000000 + RND.nextInt(90000000));
        if (o.useInDays > 0) o.useEndTime = fmt(time + o.useInDays * DAY, DTM);
        if (o.state != 10 && o.state != 14 && o.payTime.isEmpty()) o.payTime = fmt(time + MIN, DT);
    }

    // ------------------------------------------------------------ lookups

    Integer userForToken(String header) {
        if (header == null) return null;
        String t = header.startsWith("Bearer ") ? header.substring(7) : header;
        Integer id = tokens.get(t.trim());
        return id != null && user(id) != null ? id : null;
    }

    String newToken(int userId) {
        String t = randomHex(16);
        tokens.put(t, userId);
        return t;
    }

    User user(int id) {
        return db.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    User userByPhone(String phone) {
        return db.users.stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    Shop shop(int id) {
        return db.shops.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    Goods goods(int id) {
        return db.goods.stream().filter(g -> g.id == id).findFirst().orElse(null);
    }

    Dynamic dynamic(int id) {
        return db.dynamics.stream().filter(d -> d.id == id && !d.deleted).findFirst().orElse(null);
    }

    Order order(int id) {
        return db.orders.stream().filter(o -> o.id == id).findFirst().orElse(null);
    }

    Group group(int id) {
        return db.groups.stream().filter(g -> g.id == id).findFirst().orElse(null);
    }

    Comment comment(int id) {
        for (Dynamic d : db.dynamics) {
            if (d.deleted) continue;
            for (Comment c : d.comments) {
                if (c.id == id) return c;
                for (Comment r : c.replies) if (r.id == id) return r;
            }
        }
        return null;
    }

    static Plan plan(Goods g, int planId) {
        return g.plans.stream().filter(p -> p.id == planId).findFirst().orElse(null);
    }

    static Plan optimalPlan(Goods g) {
        return g.plans.stream().min(Comparator.comparingDouble(p -> p.groupPrice)).orElse(null);
    }

    /** Orders that hold a place in the group (not cancelled or refunded), oldest first. */
    List<Order> members(Group g) {
        return db.orders.stream().filter(o -> o.groupActiveId == g.id && o.state != 14 && o.state != 15)
                .sorted(Comparator.comparingLong(o -> o.time)).toList();
    }

    long groupEnd(Group g) {
        return g.time + goods(g.goodsId).effectiveTime * HOUR;
    }

    /** 0 open, 1 full, 2 ended without filling up. */
    int groupStatus(Group g) {
        Goods gd = goods(g.goodsId);
        if (members(g).size() >= plan(gd, g.planId).groupNum) return 1;
        return System.currentTimeMillis() > groupEnd(g) ? 2 : 0;
    }

    int soldCount(Goods g) {
        return g.soldCount + db.orders.stream().filter(o -> o.goodsId == g.id && o.state != 14 && o.state != 15)
                .mapToInt(o -> o.quantity).sum();
    }

    double shopScore(Shop s) {
        double avg = s.comments.stream().mapToDouble(c -> c.score).average().orElse(0);
        return Math.round(avg * 10) / 10.0;
    }

    void addMessage(int userId, String content, String type, int dataId) {
        Message m = new Message();
        m.id = next("message");
        m.userId = userId;
        m.content = content;
        m.messageType = type;
        m.dataId = dataId;
        m.time = System.currentTimeMillis();
        db.messages.add(m);
    }

    // ------------------------------------------------------------ views shaped as the beans

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize, cur = Math.max(1, pageNum), total = all.size();
        List<?> records = all.subList(Math.min((cur - 1) * size, total), Math.min(cur * size, total));
        return m("current", cur, "orders", List.of(), "pages", (total + size - 1) / size, "records",
                new ArrayList<>(records), "searchCount", true, "size", size, "total", total);
    }

    /** Stored URLs starting with "/" are on this server: answered against the request's Host. */
    static String url(String stored, String base) {
        if (stored == null) return "";
        return stored.startsWith("/") ? base + stored.substring(1) : stored;
    }

    static String userNo(User u) {
        return String.format("U%06d", u.id);
    }

    static String maskPhone(String p) {
        return p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p;
    }

    boolean follows(Integer me, int other) {
        return me != null && user(me).follows.contains(other);
    }

    Map<String, Object> loginView(User u, String token, String base) {
        return m("avatar", url(u.avatar, base), "birthday", u.birthday, "email", u.email, "fullName", u.fullName,
                "id", u.id, "idNo", u.idNo, "isRealName", u.isRealName, "level", u.level, "nickName", u.nickName,
                "openId", "", "password", null, "phone", u.phone, "recommender", null, "recommenderNo", null,
                "registerSource", "phone", "sessionKey", null, "state", 1, "thirdBind", "", "token", token,
                "userName", u.phone, "userNo", userNo(u));
    }

    Map<String, Object> personalView(User u, String base) {
        Map<String, Object> v = loginView(u, null, base);
        v.remove("token");
        v.put("sex", u.sex);
        v.put("followCount", u.follows.size());
        v.put("fansCount", db.users.stream().filter(o -> o.follows.contains(u.id)).count());
        return v;
    }

    Map<String, Object> dynamicView(Dynamic d, Integer me, String base) {
        User u = user(d.userId);
        Goods g = d.goodsId > 0 ? goods(d.goodsId) : null;
        Group ga = d.groupActiveId > 0 ? group(d.groupActiveId) : null;
        Plan p = g == null ? null : plan(g, ga != null ? ga.planId : d.planId);
        if (g != null && p == null) p = optimalPlan(g);
        List<Object> pics = new ArrayList<>();
        for (int i = 0; i < d.pics.size(); i++) {
            Pic pic = d.pics.get(i);
            pics.add(m("category", "dynamic", "dynamicId", d.id, "id", d.id * 100 + i + 1, "name", pic.name,
                    "size", pic.size, "sort", i, "type", pic.type, "url", url(pic.url, base)));
        }
        List<Object> comments = new ArrayList<>();
        int count = 0;
        for (Comment c : d.comments) {
            comments.add(commentView(c, me, base));
            count += 1 + c.replies.size();
        }
        return m("avatar", url(u.avatar, base), "calledUser", d.calledUser, "calledUserId", d.calledUserId,
                "commentCount", count, "content", d.content, "createTime", d.time, "dynamicComments", comments,
                "dynamicPics", pics, "dynamicType", d.dynamicType, "fansFlag", follows(me, d.userId),
                "goodsName", g == null ? "" : g.goodsName,
                "goodsPrice", p != null ? (Object) p.groupPrice : g != null ? (Object) g.price : null, "groupActiveId", d.groupActiveId,
                "id", d.id, "latitude", d.latitude, "likeCount", d.likes.size(),
                "likeFlag", me != null && d.likes.contains(me), "location", d.location, "longitude", d.longitude,
                "nickName", u.nickName, "originPrice", g == null ? null : originPrice(g),
                "picture", g == null ? "" : url(g.picture, base), "topic", d.topic, "userId", d.userId,
                "videoLink", url(d.videoLink, base), "goodsId", d.goodsId,
                "collectionFlag", me != null && d.collectors.contains(me));
    }

    Map<String, Object> commentView(Comment c, Integer me, String base) {
        User u = user(c.userId);
        User to = c.rootId > 0 ? user(c.replyToUserId) : null;
        List<Object> replies = new ArrayList<>();
        for (Comment r : c.replies) replies.add(commentView(r, me, base));
        return m("avatar", url(u.avatar, base), "commentUser", u.nickName, "commentUserId", u.id,
                "conent", c.content, "createTime", c.time, "dynamicId", c.dynamicId, "id", c.id,
                "likeCount", c.likes.size(), "likeFlag", me != null && c.likes.contains(me),
                "replyCommentPages", null, "replyCommentUser", to == null ? "" : to.nickName,
                "replyCommentUserId", to == null ? null : to.id, "replyComments", replies,
                "replyDynamicId", c.dynamicId);
    }

    Map<String, Object> shopView(Shop s, Integer me, String base) {
        List<Object> doors = new ArrayList<>();
        for (int i = 0; i < s.doorPhotos.size(); i++) {
            doors.add(m("category", "door", "id", s.id * 100 + i + 1, "name", "门头照" + (i + 1), "shopInfoId", s.id,
                    "size", 0, "sort", i, "type", "image", "url", url(s.doorPhotos.get(i), base)));
        }
        String goodsName = db.goods.stream().filter(g -> g.shopId == s.id && g.state == 1)
                .sorted(Comparator.comparingInt(g -> g.goodsType == 2 ? 0 : g.goodsType))
                .map(g -> g.goodsName).findFirst().orElse("");
        // The shop bean's adress is the street part: the app puts province, city and region before it.
        String area = s.province + (s.province.equals(s.city) ? "" : s.city) + s.region;
        return m("adress", s.adress.startsWith(area) ? s.adress.substring(area.length()) : s.adress,
                "appointSwitch", s.appointSwitch, "bussinessLicenseNo", s.bussinessLicenseNo,
                "city", s.city, "closeTime", s.closeTime,
                "collectionFlag", me != null && user(me).shopCollections.contains(s.id), "fullName", s.fullName,
                "goodsName", goodsName, "id", s.id, "latitude", s.latitude, "longitude", s.longitude,
                "nickName", s.shopName, "openTime", s.openTime, "perCapitaPrice", s.perCapitaPrice,
                "province", s.province, "region", s.region, "settlementMethod", s.settlementMethod,
                "shopCategoryId", s.shopCategoryId, "shopCategoryName", s.shopCategoryName,
                "shopComnentScore", shopScore(s), "shopDoorFiles", doors, "shopId", s.id, "shopName", s.shopName,
                "telepone", s.telepone);
    }

    Map<String, Object> shopCommentView(Shop s, ShopComment c, String base) {
        User u = user(c.userId);
        Goods g = goods(c.goodsId);
        Order o = order(c.orderId);
        List<Object> replies = new ArrayList<>();
        if (c.reply != null && !c.reply.isEmpty()) {
            replies.add(m("avatar", null, "comment", c.reply, "createTime", fmt(c.time + HOUR, DT), "goodsId", c.goodsId,
                    "goodsName", null, "id", c.id, "nickName", s.shopName, "orderId", c.orderId,
                    "orderNo", o == null ? "" : o.orderNo, "pictures", null, "replyCommentUser", u.nickName,
                    "replyCommentUserId", u.id, "replyComments", null, "replyDynamicId", 0, "score", null,
                    "shopId", s.id, "specId", c.specId, "specName", null, "userId", null));
        }
        String pics = c.pictures == null || c.pictures.isEmpty() ? null
                : String.join(",", List.of(c.pictures.split(",")).stream().map(p -> url(p, base)).toList());
        return m("avatar", url(u.avatar, base), "comment", c.comment, "createTime", fmt(c.time, DT),
                "goodsId", c.goodsId, "goodsName", g == null ? "" : g.goodsName, "id", c.id, "nickName", u.nickName,
                "orderId", c.orderId, "orderNo", o == null ? "" : o.orderNo, "pictures", pics,
                "replyCommentUser", null, "replyCommentUserId", null, "replyComments", replies,
                "replyDynamicId", null, "score", c.score, "shopId", s.id, "specId", c.specId, "specName", null,
                "userId", u.id);
    }

    static double originPrice(Goods g) {
        return g.specs.isEmpty() ? g.originPrice : g.specs.get(0).originPrice;
    }

    Map<String, Object> goodsView(Goods g, String base) {
        Shop s = shop(g.shopId);
        List<Object> specs = new ArrayList<>();
        for (int i = 0; i < g.specs.size(); i++) {
            Spec sp = g.specs.get(i);
            specs.add(m("goodsId", g.id, "goodsSpec", sp.name, "id", sp.id, "originPrice", sp.originPrice,
                    "price", sp.price, "shopId", g.shopId, "skuNo", "SKU" + sp.id, "sort", i, "state", 1,
                    "uniqueId", null));
        }
        List<Object> plans = new ArrayList<>();
        for (Plan p : g.plans) plans.add(planView(g, p));
        Plan best = optimalPlan(g);
        List<Object> groupPurchases = g.goodsType != 3 ? List.of()
                : List.of(m("delFlag", 0, "effectiveTime", g.effectiveTime, "endTime", g.endTime, "goodsId", g.id,
                "id", g.id, "originPrice", originPrice(g), "shopId", g.shopId));
        return m("appointSwitch", g.appointSwitch, "category", null, "categoryId", null, "content", g.content,
                "goodsCode", "G" + g.id,
                "goodsFiles", List.of(m("category", "goods", "goodsId", g.id, "id", g.id, "name", g.goodsName,
                        "shopId", g.shopId, "size", 0, "sort", 0, "type", "image", "url", url(g.picture, base))),
                "goodsGroupPruchases", groupPurchases, "goodsName", g.goodsName, "goodsNo", "GN" + g.id,
                "goodsPruchasePlans", plans, "optimalPruchasePlan", best == null ? null : planView(g, best),
                "goodsSpecs", specs, "goodsType", g.goodsType, "id", g.id, "isRecommend", 1,
                "originPrice", originPrice(g), "picture", url(g.picture, base), "price", g.price, "season", null,
                "serviceDate", null, "shelfLife", null, "shopId", g.shopId, "shopName", s.shopName,
                "soldCount", soldCount(g), "sort", g.id, "state", g.state);
    }

    private static Map<String, Object> planView(Goods g, Plan p) {
        return m("createTime", g.createTime, "delFlag", 0, "goodsId", g.id, "groupNum", p.groupNum,
                "groupPrice", p.groupPrice, "id", p.id, "modifyTime", null, "shopId", g.shopId);
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** One shape for me.OrderInfoDetail, wholesale.OrderInfoDetail and PreOrderBean. */
    Map<String, Object> orderView(Order o, String base) {
        Goods g = goods(o.goodsId);
        Shop s = shop(g.shopId);
        User u = user(o.userId);
        Spec spec = g.specs.stream().filter(x -> x.id == o.specId).findFirst().orElse(null);
        double amount = money(o.unitPrice * o.quantity);
        Map<String, Object> good = m("goodsCode", "G" + g.id, "goodsId", g.id, "goodsName", g.goodsName,
                "goodsNo", "GN" + g.id, "goodsPruchaseId", o.groupActiveId > 0 ? o.groupActiveId : null,
                "goodsPruchasePlanId", o.planId > 0 ? o.planId : null, "goodsSpec", spec == null ? null : spec.name,
                "goodsSpecId", o.specId, "id", o.id, "orderId", o.id, "picture", url(g.picture, base),
                "quantity", o.quantity, "refundState", o.state == 15 ? 1 : 0, "shopId", s.id,
                "skuNo", spec == null ? null : "SKU" + spec.id, "subtotal", amount, "unitPrice", o.unitPrice,
                "userId", o.userId);
        Group ga = o.groupActiveId > 0 ? group(o.groupActiveId) : null;
        return m("amount", amount, "cancelTime", o.cancelTime > 0 ? fmt(o.cancelTime, DT) : null, "city", s.city,
                "closeTime", s.closeTime, "commentState", o.commentState, "confirmReceiveTime", null,
                "couponAmount", 0, "deliverTime", null, "discountAmount", 0, "discountReason", null,
                "freightAmount", 0, "goods", List.of(good), "goodsQuantity", o.quantity,
                "groupActiveId", o.groupActiveId, "id", o.id, "leaveMessage", null, "logisticsCompany", null,
                "logisticsNo", null, "openTime", s.openTime, "orderNo", o.orderNo, "orderTime", fmt(o.time, DT),
                "orderType", o.orderType, "payAmount", amount, "payExpireTime", fmt(o.time + 30 * MIN, DT),
                "payId", null, "payTime", o.payTime, "payType", o.payType, "phone", u.phone, "prePayId", null,
                "province", s.province, "realUsedTime", "", "receiver", null, "receiverAddress", null,
                "receiverPhone", null, "refundOrderNo", o.refundOrderNo, "region", s.region, "shopAdress", s.adress,
                "shopId", s.id, "shopName", s.shopName, "source", 1, "state", o.state, "useEndTime", o.useEndTime,
                "usedCoupon", 0, "userCouponId", null, "userId", o.userId, "userName", u.nickName,
                "userNo", userNo(u), "verifyCode", o.verifyCode,
                "groupActive", ga == null ? null : groupView(ga, o.userId, base));
    }

    /** One shape for MyWholeSaleInfoDetail, MyWholeSaleDetailBean and GroupActive. */
    Map<String, Object> groupView(Group ga, Integer me, String base) {
        Goods g = goods(ga.goodsId);
        Shop s = shop(g.shopId);
        Plan p = plan(g, ga.planId);
        List<Order> members = members(ga);
        List<Object> persons = new ArrayList<>();
        for (Order o : members) {
            User u = user(o.userId);
            persons.add(m("activeId", ga.id, "avatar", url(u.avatar, base), "id", o.id,
                    "isLeader", o.userId == ga.leaderId ? 1 : 0, "nickName", u.nickName, "shopId", s.id,
                    "userId", u.id));
        }
        int orderId = db.orders.stream().filter(o -> o.groupActiveId == ga.id && me != null && o.userId == me)
                .max(Comparator.comparingLong(o -> o.time)).map(o -> o.id)
                .orElse(members.isEmpty() ? 0 : members.get(0).id);
        return m("content", g.content, "effectiveTime", g.effectiveTime, "endTime", fmt(groupEnd(ga), DT),
                "goodsCode", "G" + g.id, "goodsId", g.id, "goodsName", g.goodsName, "goodsNo", "GN" + g.id,
                "groupNum", p.groupNum, "groupPerosons", persons, "groupPrice", p.groupPrice, "id", ga.id,
                "orderId", orderId, "originPrice", originPrice(g), "picture", url(g.picture, base),
                "shopId", s.id, "shopName", s.shopName, "status", groupStatus(ga));
    }

    Map<String, Object> messageView(Message m) {
        return m("content", m.content, "dataId", m.dataId, "id", m.id, "massageTime", fmt(m.time, DTM),
                "messageType", m.messageType);
    }

    // ------------------------------------------------------------ small utilities

    static LocalDateTime local(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
    }

    static String fmt(long ms, DateTimeFormatter f) {
        return f.format(local(ms));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sixDigits() {
        return String.format("%06d", RND.nextInt(1_000_000));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
