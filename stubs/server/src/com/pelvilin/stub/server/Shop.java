// Stand-in for the app's API server: shops, banners, shop comments and collections, goods, orders,
// group buys and prepay (a billing stand-in: no order ever becomes paid here). Order states:
// 10 待付款, 11 待使用, 12 待评价, 13 已完成, 14 已取消, 15 已退款.
package com.pelvilin.stub.server;

import com.pelvilin.stub.server.ApiServer.ApiException;
import com.pelvilin.stub.server.ApiServer.Req;
import com.pelvilin.stub.server.State.Goods;
import com.pelvilin.stub.server.State.Group;
import com.pelvilin.stub.server.State.Order;
import com.pelvilin.stub.server.State.Plan;
import com.pelvilin.stub.server.State.ShopComment;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;

import static com.pelvilin.stub.server.State.m;

final class Shop {
    private Shop() {}

    static void register(ApiServer s) {
        State st = s.state;

        // ---------------------------------------------------------------- shops and banners
        s.route("GET", "pet-client/client/shop/list", false, r -> shops(st, r, true));
        s.route("GET", "pet-client/client/shop/listAll", false, r -> shops(st, r, false));
        s.route("GET", "pet-client/client/shop/{shopId}", false, r -> st.shopView(shop(st, r.needInt("shopId")), r.userId, r.base));
        s.route("GET", "pet-client/client/center/myShopCollections", true, r -> State.page(
                Account.me(st, r).shopCollections.stream().map(st::shop).filter(x -> x != null)
                        .map(x -> (Object) st.shopView(x, r.userId, r.base)).toList(),
                r.num("pageNum", 1), r.num("pageSize", 10)));
        s.route("POST", "pet-client/client/shop/collection", true, r -> {
            Account.me(st, r).shopCollections.add(shop(st, r.needInt("shopId")).id);
            return null;
        });
        s.route("PUT", "pet-client/client/shop/cancel", true, r -> {
            Account.me(st, r).shopCollections.remove(r.needInt("shopId"));
            return null;
        });
        s.route("GET", "pet-client/client/shop/comments", false, r -> {
            State.Shop shop = shop(st, r.needInt("shopId"));
            boolean byScore = r.str("orderBy", "").contains("score");
            Comparator<ShopComment> c = byScore ? Comparator.comparingDouble(x -> x.score) : Comparator.comparingLong(x -> x.time);
            c = c.thenComparingInt(x -> x.id);
            if (r.num("orderType", 2) != 1) c = c.reversed();
            return State.page(shop.comments.stream().sorted(c).map(x -> (Object) st.shopCommentView(shop, x, r.base)).toList(),
                    r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "pet-client/client/banner/listAll", false, r -> st.db.banners.stream().filter(b -> b.state == 1)
                .sorted(Comparator.comparingInt(b -> b.sort))
                .map(b -> m("bannerNo", "B" + b.id, "goodsId", b.goodsId, "id", b.id, "location", b.location,
                        "name", b.name, "picture", State.url(b.picture, r.base), "shopId", b.shopId, "sort", b.sort,
                        "state", b.state, "type", b.type, "jumpFlag", b.jumpFlag, "goodsType", b.goodsType)).toList());

        // ---------------------------------------------------------------- goods
        s.route("GET", "pet-client/client/good/goodsListAll", false, r -> {
            int shopId = r.needInt("shopId"), type = r.num("goodsType", 0);
            return st.db.goods.stream().filter(g -> g.shopId == shopId && g.state == 1 && (type == 0 || g.goodsType == type))
                    .map(g -> st.goodsView(g, r.base)).toList();
        });
        s.route("GET", "pet-client/client/good/goodsList", false, r -> {
            int type = r.num("goodsType", 0);
            String kw = r.str("searchParam", "").trim();
            return State.page(st.db.goods.stream().filter(g -> g.state == 1 && (type == 0 || g.goodsType == type)
                            && (kw.isEmpty() || g.goodsName.contains(kw) || st.shop(g.shopId).shopName.contains(kw)))
                    .map(g -> (Object) st.goodsView(g, r.base)).toList(), r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "pet-client/client/good/{id}", false, r -> st.goodsView(goods(st, r.needInt("id")), r.base));

        // ---------------------------------------------------------------- ordering
        s.route("POST", "pet-client/order/panicBuying", true, r -> {
            Goods g = goods(st, r.needInt("goodsId"));
            if (g.goodsType == 3) throw new ApiException("拼团商品请发起拼团");
            int specId = r.num("goodsSpecId", 0);
            if (specId != 0 && g.specs.stream().noneMatch(x -> x.id == specId)) throw new ApiException("商品规格不存在");
            int quantity = r.num("quantity", 1);
            if (quantity < 1) throw new ApiException("购买数量不正确");
            Order o = newOrder(st, r, g);
            o.specId = specId;
            o.quantity = quantity;
            o.useEndTime = useEnd(r.str("useEndTime", ""));
            return place(st, o, r);
        });
        s.route("POST", "pet-client/order/groupOrder", true, r -> {
            Goods g = goods(st, r.needInt("goodsId"));
            Plan p = State.plan(g, r.needInt("pruchasePlanId"));
            if (g.goodsType != 3 || p == null) throw new ApiException("拼团方案不存在");
            Group ga = new Group();
            ga.id = st.next("group");
            ga.goodsId = g.id;
            ga.planId = p.id;
            ga.leaderId = r.userId;
            ga.time = System.currentTimeMillis();
            st.db.groups.add(ga);
            Order o = newOrder(st, r, g);
            o.planId = p.id;
            o.groupActiveId = ga.id;
            return place(st, o, r);
        });
        s.route("POST", "pet-client/order/joinGroupOrder", true, r -> {
            Group ga = group(st, r.needInt("activeId"));
            if (st.groupStatus(ga) != 0) throw new ApiException("该拼团已结束");
            if (st.members(ga).stream().anyMatch(o -> o.userId == r.userId)) throw new ApiException("您已参加该拼团");
            Order o = newOrder(st, r, st.goods(ga.goodsId));
            o.planId = ga.planId;
            o.groupActiveId = ga.id;
            return place(st, o, r);
        });
        s.route("GET", "pet-client/client/center/myOrders", true, r -> {
            int state = r.num("state", 0);
            return State.page(st.db.orders.stream().filter(o -> o.userId == r.userId && (state == 0 || o.state == state))
                    .sorted(Comparator.comparingLong((Order o) -> -o.time).thenComparingInt(o -> -o.id))
                    .map(o -> (Object) st.orderView(o, r.base)).toList(), r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "pet-client/client/center/orderDetail/{orderId}", true, r -> st.orderView(myOrder(st, r), r.base));
        s.route("POST", "pet-client/client/center/cancel/{orderId}", true, r -> {
            Order o = myOrder(st, r);
            if (o.state != 10) throw new ApiException("当前订单状态不可取消");
            o.state = 14;
            o.cancelTime = System.currentTimeMillis();
            return null;
        });
        s.route("POST", "pet-client/client/center/refund/{orderId}", true, r -> {
            Order o = myOrder(st, r);
            if (o.state != 11) throw new ApiException("当前订单状态不可退款");
            if (o.orderType == 3) throw new ApiException("拼团为特价活动商品.不予退换。");
            o.state = 15;
            o.refundOrderNo = "TK" + o.orderNo.substring(2);
            return null;
        });
        s.route("POST", "pet-client/client/center/goodsComent/add", true, r -> {
            Order o = st.order(r.needInt("orderId"));
            if (o == null || o.userId != r.userId) throw new ApiException("订单不存在");
            if (o.state != 12 || o.commentState != 0) throw new ApiException("该订单不可评价");
            double score = r.dbl("score", 0);
            if (score < 1 || score > 5) throw new ApiException("请选择评分");
            ShopComment c = new ShopComment();
            c.id = st.next("shopComment");
            c.userId = r.userId;
            c.goodsId = o.goodsId;
            c.orderId = o.id;
            c.specId = o.specId;
            c.comment = r.str("comment", "");
            c.pictures = r.str("pictures");
            c.score = score;
            c.time = System.currentTimeMillis();
            st.shop(st.goods(o.goodsId).shopId).comments.add(c);
            o.commentState = 1;
            o.state = 13;
            return null;
        });

        // ---------------------------------------------------------------- group buys
        s.route("GET", "pet-client/group/myGroupActives", true, r -> State.page(st.db.groups.stream()
                        .filter(ga -> st.db.orders.stream().anyMatch(o -> o.groupActiveId == ga.id && o.userId == r.userId))
                        .sorted(Comparator.comparingLong((Group ga) -> -ga.time))
                        .map(ga -> (Object) st.groupView(ga, r.userId, r.base)).toList(),
                r.num("pageNum", 1), r.num("pageSize", 10)));
        s.route("GET", "pet-client/order/groupActive/{activeId}", false, r -> st.groupView(group(st, r.needInt("activeId")), r.userId, r.base));

        // ---------------------------------------------------------------- prepay (billing stand-in)
        s.route("POST", "pet-client/order/{orderId}/prepay", true, r -> {
            Order o = myOrder(st, r);
            if (o.state != 10) throw new ApiException("订单不是待付款状态");
            if (System.currentTimeMillis() > o.time + 30 * State.MIN) throw new ApiException("订单已超时，请重新下单");
            String nonce = State.randomHex(8), prepayId = "wx" + State.randomHex(10);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            double amount = State.money(o.unitPrice * o.quantity);
            // An Alipay app-pay order string carries out_trade_no, total_amount and subject inside
            // a biz_content JSON, together with charset, version, timestamp and an RSA sign. This
            // stub instead puts them as plain top-level fields and adds no signature, so the
            // string only has the shape Alipay expects.
            String ali = "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                    + "&total_amount=" + amount + "&subject=" + st.goods(o.goodsId).goodsName;
            // WeChat Pay's APP signature is an uppercased MD5 over appid, noncestr, package,
            // partnerid, prepayid and timestamp in key order, with the merchant key appended. This
            // stub leaves out package, partnerid and the key, so the sign will not verify against
            // WeChat Pay.
            String sign = State.md5(("appid=stand-in&noncestr=" + nonce + "&prepayid=" + prepayId + "&timestamp=" + ts)
                    .getBytes(StandardCharsets.UTF_8)).toUpperCase();
            return m("appId", "stand-in", "body", Base64.getEncoder().encodeToString(ali.getBytes(StandardCharsets.UTF_8)),
                    "nonceStr", nonce, "orderId", o.id, "packageValue", "Sign=WXPay", "partnerId", "stand-in",
                    "payType", o.payType, "prepayId", prepayId, "sign", sign, "timeStamp", ts);
        });
    }

    private static Map<String, Object> shops(State st, Req r, boolean recommendedOnly) {
        return State.page(st.db.shops.stream().filter(x -> !recommendedOnly || x.recommend)
                        .map(x -> (Object) st.shopView(x, r.userId, r.base)).toList(),
                r.num("pageNum", 1), r.num("pageSize", 10));
    }

    private static State.Shop shop(State st, int id) {
        State.Shop x = st.shop(id);
        if (x == null) throw new ApiException("店铺不存在");
        return x;
    }

    private static Goods goods(State st, int id) {
        Goods g = st.goods(id);
        if (g == null || g.state != 1) throw new ApiException("商品不存在或已下架");
        return g;
    }

    private static Group group(State st, int id) {
        Group g = st.group(id);
        if (g == null) throw new ApiException("拼团不存在");
        return g;
    }

    private static Order myOrder(State st, Req r) {
        Order o = st.order(r.needInt("orderId"));
        if (o == null || o.userId != r.userId) throw new ApiException("订单不存在");
        return o;
    }

    private static Order newOrder(State st, Req r, Goods g) {
        Order o = new Order();
        o.id = st.next("order");
        o.userId = r.userId;
        o.goodsId = g.id;
        int payType = r.num("payType", 1);
        if (payType != 1 && payType != 2) throw new ApiException("支付方式不正确");
        o.payType = payType;
        return o;
    }

    private static Map<String, Object> place(State st, Order o, Req r) {
        st.fillOrder(o, System.currentTimeMillis());
        st.db.orders.add(o);
        return st.orderView(o, r.base);
    }

    /** The app sends the use date as "MM-dd" (next such day) or a full date; kept as "yyyy-MM-dd HH:mm". */
    private static String useEnd(String v) {
        v = v.trim();
        try {
            LocalDate today = LocalDate.now(ZoneId.systemDefault()), d;
            if (v.matches("\\d{1,2}-\\d{1,2}")) {
                String[] p = v.split("-");
                d = MonthDay.of(Integer.parseInt(p[0]), Integer.parseInt(p[1])).atYear(today.getYear());
                if (d.isBefore(today)) d = d.plusYears(1);
            } else if (v.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
                String[] p = v.split("[ T]")[0].split("-");
                d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } else {
                throw new ApiException("请选择使用日期");
            }
            return d + " 23:59";
        } catch (java.time.DateTimeException | NumberFormatException e) {
            throw new ApiException("使用日期不正确");
        }
    }
}
