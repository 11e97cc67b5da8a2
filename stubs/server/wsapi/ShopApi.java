// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static wsapi.WsApiServer.ApiError;
import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.fail;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;
import static wsapi.WsApiServer.page;

/** Shopping from a box: goods, prices and offers, orders, paying, paid orders, my box, nearby boxes. */
final class ShopApi {

    /** Page size of goods lists (the app turns load-more off below 6 rows). */
    static final int PAGE = 10;

    private final WsApiServer s;
    private final Store st;
    private final Trade t;

    ShopApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        this.t = s.area(Trade.class);
        s.on(V1 + "orderScan", r -> {
            s.authed(r);
            return ok("", categories(t.needBox(r.need("box_no"))));
        });
        WsApiServer.Route boxGoods = r -> {
            s.authed(r);
            return ok("", goods(r, t.needBox(r.need("box_no"))));
        };
        s.on(V1 + "orderScanList", boxGoods);
        s.on(V1 + "orderScanTopActivity", r -> {
            s.authed(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject d : discounts(t.needBox(r.need("box_no"))))
                out.add(obj("discount_activity_name", d.get("discount_activity_name").getAsString()));
            return ok("", out);
        });
        s.on(V1 + "orderMyBoxCategory", r -> {
            Store.User u = s.authed(r);
            return ok("", categories(r.str("box_no", "").isEmpty() ? myBox(u) : t.needBox(r.str("box_no"))));
        });
        s.on(V1 + "User/boxGoodsList", boxGoods);
        s.on(V1 + "orderPreCalculateAndroid", this::preCalculate);
        s.on(V1 + "orderCoupon", this::orderCoupon);
        s.on(V1 + "getUserBalance", r -> ok("获取余额成功", obj("balance", Store.money(s.authed(r).balance))));
        s.on(V1 + "prepayOrderAndroid", this::prepay);
        s.on(V1 + "payOrder", this::pay);
        s.on(V1 + "getRebateAndIntegral", r -> {
            Trade.Order o = own(s.authed(r), r.need("order_sn"));
            if (!o.paid) return fail(201, "订单尚未支付");
            return ok("", obj("rebate_fee", Store.money(o.rebate), "integral", o.integral));
        });
        s.on(V1 + "saleOrderList", this::saleOrders);
        s.on(V1 + "orderNearbyBox", this::nearby);
    }

    private Trade.Box myBox(Store.User u) {
        Trade.Box b = t.own(u);
        if (b == null) throw new ApiError(201, "您还没有盒子，请先认领");
        return b;
    }

    private Trade.Order own(Store.User u, String sn) {
        Trade.Order o = t.orders.get(sn);
        if (o == null || o.userId != u.id) throw new ApiError(201, "订单不存在");
        return o;
    }

    // ------------------------------------------------------------------ goods of a box

    /** Categories that have goods in stock in the box, in their order. */
    private List<JsonObject> categories(Trade.Box b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement g : st.list("goods")) {
                JsonObject go = g.getAsJsonObject();
                if (go.get("cate_id").getAsString().equals(c.get("cate_id").getAsString())
                        && b.stock(go.get("goods_code").getAsString()) > 0) {
                    out.add(c);
                    break;
                }
            }
        }
        return out;
    }

    /** A page of the box's goods in stock; {@code cate_id} "0" is all, {@code goods_name} filters when sent. */
    private List<Map<String, Object>> goods(Req r, Trade.Box b) {
        String cate = r.str("cate_id", "0");
        String name = r.str("goods_name", "").trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : st.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            int n = b.stock(g.get("goods_code").getAsString());
            if (n <= 0 || (!cate.equals("0") && !g.get("cate_id").getAsString().equals(cate))
                    || !g.get("goods_name").getAsString().contains(name)) continue;
            all.add(t.goodsJson(r, g, n));
        }
        return page(all, r.num("page", 1), PAGE);
    }

    // ------------------------------------------------------------------ prices and offers

    /** Discount activities of the box's school. */
    private List<JsonObject> discounts(Trade.Box b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("discounts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("school_id").getAsInt() == b.schoolId) out.add(d);
        }
        return out;
    }

    private static BigDecimal saving(JsonObject d, BigDecimal original) {
        if (original.compareTo(d.get("discount_fee").getAsBigDecimal()) < 0) return null;
        return original.subtract(original.multiply(d.get("discount").getAsBigDecimal())).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static boolean fits(Store.Coupon c, BigDecimal original) {
        return c.state == 0 && !c.expired() && new BigDecimal(c.orderAmount).compareTo(original) <= 0;
    }

    /**
     * Prices the cart in the box. A coupon id applies that coupon, else a discount id that activity,
     * else {@code pickBest} picks the larger saving. The best coupon and activity are offered either way.
     */
    Trade.Offer offer(Store.User u, Trade.Box b, List<Trade.Line> lines, int couponId, int discountId, boolean pickBest) {
        for (Trade.Line l : lines)
            if (l.number > b.stock(l.code()))
                throw new ApiError(201, l.goods.get("goods_name").getAsString() + "库存不足，仅剩" + b.stock(l.code()) + "件");
        Trade.Offer o = new Trade.Offer(Trade.total(lines));
        Store.Coupon chosen = null;
        for (Store.Coupon c : u.coupons) {
            if (c.userCouponId == couponId) chosen = c;
            if (fits(c, o.original) && (o.coupon == null || new BigDecimal(c.money).compareTo(new BigDecimal(o.coupon.money)) > 0))
                o.coupon = c;
        }
        BigDecimal best = null;
        for (JsonObject d : discounts(b)) {
            BigDecimal sv = saving(d, o.original);
            if (sv != null && (best == null || sv.compareTo(best) > 0)) {
                best = sv;
                o.discount = d;
            }
        }
        if (couponId != 0) {
            if (chosen == null || !fits(chosen, o.original)) throw new ApiError(201, "该优惠券不可用");
            o.coupon = chosen;
            o.type = 2;
        } else if (discountId != 0) {
            o.discount = null;
            for (JsonObject d : discounts(b))
                if (d.get("discount_activity_id").getAsInt() == discountId && saving(d, o.original) != null) o.discount = d;
            if (o.discount == null) throw new ApiError(201, "该优惠活动不可用");
            o.type = 1;
        } else if (pickBest && (o.coupon != null || o.discount != null)) {
            BigDecimal cv = o.coupon == null ? null : new BigDecimal(o.coupon.money);
            o.type = cv != null && (best == null || cv.compareTo(best) >= 0) ? 2 : 1;
        }
        if (o.type == 2) o.preferential = new BigDecimal(o.coupon.money).min(o.original).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (o.type == 1) o.preferential = saving(o.discount, o.original);
        return o;
    }

    private WsApiServer.Reply preCalculate(Req r) {
        Store.User u = s.authed(r);
        Trade.Box b = t.needBox(r.need("box_no"));
        Trade.Offer o = offer(u, b, t.lines(r.str("goods_code"), r.str("goods_number")),
                r.num("user_coupon_id", 0), r.num("discount_id", 0), true);
        Map<String, Object> d = obj("original_price", o.original, "payable_fee", o.payable(),
                "preferential_amount", o.preferential, "preferential_type", o.type,
                "is_empty_coupon", o.coupon == null ? 0 : 1, "coupon", o.coupon == null ? null : o.coupon.json(),
                "is_empty_discount", o.discount == null ? 0 : 1);
        if (o.discount != null)
            d.put("discount", obj("discount_activity_id", o.discount.get("discount_activity_id").getAsInt(),
                    "discount", o.discount.get("discount").getAsString(),
                    "discount_activity_name", o.discount.get("discount_activity_name").getAsString(),
                    "discount_fee", o.discount.get("discount_fee").getAsString()));
        return ok("", d);
    }

    private WsApiServer.Reply orderCoupon(Req r) {
        Store.User u = s.authed(r);
        BigDecimal sum;
        try {
            sum = new BigDecimal(r.need("orderSumMoney"));
        } catch (NumberFormatException e) {
            return fail(201, "订单金额有误");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Coupon c : u.coupons) if (fits(c, sum)) out.add(c.json());
        return ok("", out);
    }

    // ------------------------------------------------------------------ orders and paying

    private WsApiServer.Reply prepay(Req r) {
        Store.User u = s.authed(r);
        Trade.Box b = t.needBox(r.need("box_no"));
        List<Trade.Line> lines = t.lines(r.str("goods_code"), r.str("goods_number"));
        int type = r.num("preferential_type", 0);
        Trade.Offer o = offer(u, b, lines, type == 2 ? r.num("user_coupon_id", 0) : 0,
                type == 1 ? r.num("discount_id", 0) : 0, false);
        BigDecimal sent;
        try {
            sent = new BigDecimal(r.need("payable_fee"));
        } catch (NumberFormatException e) {
            sent = null;
        }
        if (sent == null || sent.compareTo(o.payable()) != 0)
            return fail(603, "订单金额已变化，应付" + Store.money(o.payable()) + "元，请重新确认订单");
        Trade.Order order = new Trade.Order(t.sn("S"), u.id, b, lines, o);
        t.orders.put(order.sn, order);
        return ok("下单成功", obj("order_sn", order.sn));
    }

    private WsApiServer.Reply pay(Req r) {
        Store.User u = s.authed(r);
        Trade.Order o = own(u, r.need("order_sn"));
        if (o.paid) return fail(201, "订单已支付");
        int channel = r.num("channel", 0);
        if (channel == 3) {
            Long at = t.payGrant.remove(u.id);
            if (u.payPassword == null) return fail(201, "请先设置支付密码");
            if (at == null || System.currentTimeMillis() - at > 10 * 60 * 1000L) return fail(201, "请先输入支付密码");
            if (u.balance.compareTo(o.payable) < 0) return fail(201, "余额不足，请先充值");
            if (o.coupon != null && o.coupon.state != 0) return fail(201, "优惠券已被使用，请重新下单");
            for (Trade.Line l : o.lines)
                if (l.number > o.box.stock(l.code()))
                    return fail(201, l.goods.get("goods_name").getAsString() + "库存不足，请重新下单");
            o.channel = 3;
            t.book(u, o.payable.negate(), "购物消费 " + o.sn);
            t.settle(o);
            return ok("支付成功", null);
        }
        if (channel == 1 || channel == 2) {
            o.channel = channel;
            return Billing.start(channel, o.sn, o.payable, "宿舍零食订单");
        }
        return fail(201, "请选择支付方式");
    }

    private WsApiServer.Reply saleOrders(Req r) {
        Store.User u = s.authed(r);
        List<Map<String, Object>> all = new ArrayList<>();
        List<Trade.Order> list = new ArrayList<>(t.orders.values());
        Collections.reverse(list);
        for (Trade.Order o : list) {
            if (o.userId != u.id || !o.paid) continue;
            List<Map<String, Object>> gi = new ArrayList<>();
            for (Trade.Line l : o.lines) gi.add(l.json(s, r));
            all.add(obj("order_sn", o.sn, "create_time", o.createTime, "total_number", Trade.count(o.lines),
                    "pay_fee", Store.money(o.payable), "goods_info", gi));
        }
        return ok("", page(all, r.num("page", 1), r.num("limit", 10)));
    }

    // ------------------------------------------------------------------ nearby boxes

    /** Boxes of other users of the same school who show theirs; the app reads the list whatever the code. */
    private WsApiServer.Reply nearby(Req r) {
        Store.User u = st.byToken(r.str("user_id"), r.str("login_token"));
        if (u == null)
            return WsApiServer.json(obj("return_code", 203, "return_msg", "登录已失效，请重新登录", "return_data", new ArrayList<>()));
        String name = r.str("goods_name", "").trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Trade.Box b : t.boxes.values()) {
            Store.User o = st.users.get(b.owner);
            if (o == null || o.id == u.id || !o.openNearby || (u.schoolId != 0 && b.schoolId != u.schoolId)) continue;
            boolean has = false;
            for (JsonElement e : st.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                has |= b.stock(g.get("goods_code").getAsString()) > 0 && g.get("goods_name").getAsString().contains(name);
            }
            if (!has) continue;
            all.add(obj("headimg", s.url(r, o.headimg) == null ? "" : s.url(r, o.headimg),
                    "user_name", o.nickName.isEmpty() ? o.realName : o.nickName,
                    "floor_name", st.floorName(b.floorId) + st.hostelName(b.hostelId),
                    "telephone", o.telephone, "box_no", b.no));
        }
        return ok("", page(all, r.num("page", 1), PAGE));
    }
}
