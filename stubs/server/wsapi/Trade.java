// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the trade areas (boxes and their stock, sale orders, wallet log, points, recharges,
 * supply orders, box claims), shared by ShopApi, WalletApi, SupplyApi and ClaimApi, and the test
 * hooks that stand in for outside parties (billing callbacks, the operator). An area of its own,
 * registered before them: tests reach it through {@code server.area(Trade.class)}.
 */
public final class Trade {

    /** A box in a dorm: its stock per goods code and its owner (user id, 0 = none). */
    public static final class Box {
        public final int id;
        public final String no;
        public final int schoolId, floorId, hostelId;
        public int owner;
        public final Map<String, Integer> stock = new LinkedHashMap<>();

        Box(int id, String no, int schoolId, int floorId, int hostelId) {
            this.id = id;
            this.no = no;
            this.schoolId = schoolId;
            this.floorId = floorId;
            this.hostelId = hostelId;
        }

        public int stock(String code) {
            Integer n = stock.get(code);
            return n == null ? 0 : n;
        }
    }

    /** One goods line of an order: the catalog item and how many. */
    public static final class Line {
        public final JsonObject goods;
        public final int number;

        Line(JsonObject goods, int number) {
            this.goods = goods;
            this.number = number;
        }

        public String code() {
            return goods.get("goods_code").getAsString();
        }

        public BigDecimal price() {
            return goods.get("goods_price").getAsBigDecimal();
        }

        Map<String, Object> json(WsApiServer s, Req r) {
            return WsApiServer.obj("goods_name", goods.get("goods_name").getAsString(), "goods_number", number,
                    "goods_price", Store.money(price()), "goods_spec", goods.get("goods_spec").getAsString(),
                    "goods_img", s.url(r, goods.get("goods_img").getAsString()));
        }
    }

    public static final class Order {
        public final String sn, createTime;
        public final int userId;
        public final Box box;
        public final List<Line> lines;
        public final BigDecimal original, preferential, payable;
        public final Store.Coupon coupon;
        /** 0 not yet asked to pay; else the channel of the last payOrder (1 WeChat, 2 Alipay, 3 wallet). */
        public int channel;
        public boolean paid;
        public BigDecimal rebate = BigDecimal.ZERO;
        public int integral;

        Order(String sn, int userId, Box box, List<Line> lines, Offer offer) {
            this.sn = sn;
            this.userId = userId;
            this.box = box;
            this.lines = lines;
            this.original = offer.original;
            this.preferential = offer.preferential;
            this.payable = offer.payable();
            this.coupon = offer.type == 2 ? offer.coupon : null;
            this.createTime = Store.now();
        }
    }

    /** A price worked out for a cart: the total, and the offer applied (none, discount or coupon). */
    public static final class Offer {
        public final BigDecimal original;
        /** 0 none, 1 discount activity, 2 coupon. */
        public int type;
        public BigDecimal preferential = BigDecimal.ZERO;
        public Store.Coupon coupon;
        public JsonObject discount;

        Offer(BigDecimal original) {
            this.original = original;
        }

        public BigDecimal payable() {
            return original.subtract(preferential).max(BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    public static final class Recharge {
        public final String sn;
        public final int userId, channel;
        public final BigDecimal fee, rebate;
        public boolean paid;

        Recharge(String sn, int userId, int channel, BigDecimal fee, BigDecimal rebate) {
            this.sn = sn;
            this.userId = userId;
            this.channel = channel;
            this.fee = fee;
            this.rebate = rebate;
        }
    }

    /** A wallet or points log entry; {@code amount} is signed (+ in, - out). */
    public static final class Log {
        public final int id;
        public final String desc, time;
        public final BigDecimal amount;

        Log(int id, String desc, BigDecimal amount) {
            this.id = id;
            this.desc = desc;
            this.amount = amount;
            this.time = Store.now();
        }
    }

    /** Supply order status: 0 reviewing, 1 approved, 2 delivering, 3 done, -1 refused, -2 cancelled. */
    public static final class SupOrder {
        public final String sn, createTime;
        public final int userId;
        public final Box box;
        public final List<Line> lines;
        public int status;

        SupOrder(String sn, int userId, Box box, List<Line> lines) {
            this.sn = sn;
            this.userId = userId;
            this.box = box;
            this.lines = lines;
            this.createTime = Store.now();
        }

        public BigDecimal total() {
            return Trade.total(lines);
        }
    }

    final WsApiServer s;
    final Store st;
    public final Map<Integer, Box> boxes = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Recharge> recharges = new LinkedHashMap<>();
    public final Map<String, SupOrder> supOrders = new LinkedHashMap<>();
    final Map<Integer, List<Log>> wallet = new LinkedHashMap<>();
    final Map<Integer, List<Log>> points = new LinkedHashMap<>();
    final Map<Integer, List<Map<String, Object>>> exchanges = new LinkedHashMap<>();
    /** Users whose pay password was checked; the next wallet payment uses it up. Value: when (ms). */
    final Map<Integer, Long> payGrant = new LinkedHashMap<>();
    /** biz_no of the identity check -> {user_id, name, card id}. */
    final Map<String, String[]> verifications = new LinkedHashMap<>();
    /** "Open this school" applications. */
    final List<Map<String, Object>> applications = new ArrayList<>();

    Trade(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        for (JsonElement e : st.list("boxes")) {
            JsonObject o = e.getAsJsonObject();
            Box b = new Box(o.get("box_id").getAsInt(), o.get("box_no").getAsString(), o.get("school_id").getAsInt(),
                    o.get("floor_id").getAsInt(), o.get("hostel_id").getAsInt());
            for (Map.Entry<String, JsonElement> k : o.getAsJsonObject("stock").entrySet())
                b.stock.put(k.getKey(), k.getValue().getAsInt());
            boxes.put(b.id, b);
        }
    }

    // ------------------------------------------------------------------ look-ups

    public Box box(String no) {
        for (Box b : boxes.values()) if (b.no.equals(no == null ? null : no.trim())) return b;
        return null;
    }

    Box needBox(String no) {
        Box b = box(no);
        if (b == null) throw new WsApiServer.ApiError(201, "盒子不存在");
        return b;
    }

    /** The user's own box, or null. */
    Box own(Store.User u) {
        Box b = boxes.get(u.boxId);
        return b != null && b.owner == u.id ? b : null;
    }

    JsonObject rule(String key) {
        return st.seed.getAsJsonObject(key);
    }

    String sn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
    }

    /** Goods lines from the app's comma lists; unknown codes or counts end the call with 201. */
    List<Line> lines(String codes, String numbers) {
        String[] c = codes == null ? new String[0] : codes.split(",");
        String[] n = numbers == null ? new String[0] : numbers.split(",");
        if (codes == null || codes.trim().isEmpty() || c.length != n.length)
            throw new WsApiServer.ApiError(201, "请选择商品");
        Map<String, Integer> merged = new LinkedHashMap<>();
        for (int i = 0; i < c.length; i++) {
            int k;
            try {
                k = Integer.parseInt(n[i].trim());
            } catch (NumberFormatException e) {
                k = 0;
            }
            if (k <= 0) throw new WsApiServer.ApiError(201, "商品数量有误");
            if (st.find("goods", "goods_code", c[i].trim()) == null) throw new WsApiServer.ApiError(201, "商品不存在: " + c[i]);
            Integer had = merged.get(c[i].trim());
            merged.put(c[i].trim(), (had == null ? 0 : had) + k);
        }
        List<Line> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : merged.entrySet())
            out.add(new Line(st.find("goods", "goods_code", e.getKey()), e.getValue()));
        return out;
    }

    static BigDecimal total(List<Line> lines) {
        BigDecimal t = BigDecimal.ZERO;
        for (Line l : lines) t = t.add(l.price().multiply(BigDecimal.valueOf(l.number)));
        return t.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    static int count(List<Line> lines) {
        int n = 0;
        for (Line l : lines) n += l.number;
        return n;
    }

    /** Value of a box's goods at their selling price. */
    BigDecimal value(Box b) {
        BigDecimal v = BigDecimal.ZERO;
        if (b == null) return v.setScale(2);
        for (Map.Entry<String, Integer> e : b.stock.entrySet()) {
            JsonObject g = st.find("goods", "goods_code", e.getKey());
            if (g != null) v = v.add(g.get("goods_price").getAsBigDecimal().multiply(BigDecimal.valueOf(e.getValue())));
        }
        return v.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** A catalog item as AddGoodsListBean reads it, with {@code stock_num} as given. */
    Map<String, Object> goodsJson(Req r, JsonObject g, int stockNum) {
        return WsApiServer.obj("goods_id", g.get("goods_id").getAsInt(), "goods_code", g.get("goods_code").getAsString(),
                "goods_name", g.get("goods_name").getAsString(), "goods_spec", g.get("goods_spec").getAsString(),
                "goods_img", s.url(r, g.get("goods_img").getAsString()), "goods_price", g.get("goods_price").getAsBigDecimal(),
                "original_price", g.get("original_price").getAsBigDecimal(), "stock_num", stockNum, "goods_num", 0);
    }

    /**
     * The supply rule of a first or further restock: goods for at least {@code min_fee}, and no more than
     * {@code max_fee} less the handling fee and what the box holds ({@code inBox}); else ends the call with 201.
     */
    void checkSupply(List<Line> lines, BigDecimal inBox) {
        JsonObject rule = rule("supply_rules");
        BigDecimal total = total(lines);
        BigDecimal min = rule.get("min_fee").getAsBigDecimal();
        BigDecimal left = rule.get("max_fee").getAsBigDecimal().subtract(rule.get("handling_fee").getAsBigDecimal())
                .subtract(inBox);
        if (total.compareTo(min) < 0) throw new WsApiServer.ApiError(201, "最低配货" + Store.money(min) + "元");
        if (total.compareTo(left) > 0)
            throw new WsApiServer.ApiError(201, "超出盒子容量，最多还可添加" + Store.money(left.max(BigDecimal.ZERO)) + "元商品");
    }

    // ------------------------------------------------------------------ money and points

    List<Log> wallet(Store.User u) {
        return wallet.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    List<Log> points(Store.User u) {
        return points.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** Adds a signed amount to the balance and logs it. */
    void book(Store.User u, BigDecimal amount, String desc) {
        u.balance = u.balance.add(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        wallet(u).add(0, new Log(st.nextId(), desc, amount.setScale(2, BigDecimal.ROUND_HALF_UP)));
    }

    void bookPoints(Store.User u, int n, String desc) {
        u.point += n;
        points(u).add(0, new Log(st.nextId(), desc, BigDecimal.valueOf(n)));
    }

    /**
     * Completes a paid sale order: marks it and its coupon, takes the goods out of the box, books
     * the points and the rebate, and leaves a message. The money itself was taken by the caller.
     */
    void settle(Order o) {
        Store.User u = st.users.get(o.userId);
        o.paid = true;
        if (o.coupon != null) o.coupon.state = 1;
        for (Line l : o.lines) o.box.stock.put(l.code(), Math.max(0, o.box.stock(l.code()) - l.number));
        JsonObject rule = rule("shop_rules");
        o.integral = o.payable.multiply(rule.get("point_per_yuan").getAsBigDecimal()).intValue();
        o.rebate = o.payable.multiply(rule.get("rebate_rate").getAsBigDecimal()).setScale(2, BigDecimal.ROUND_DOWN);
        if (o.integral > 0) bookPoints(u, o.integral, "购物获得积分 " + o.sn);
        if (o.rebate.signum() > 0) book(u, o.rebate, "订单返利 " + o.sn);
        st.pushMessage(u, "支付成功", "您的订单" + o.sn + "已支付" + Store.money(o.payable) + "元，获得" + o.integral
                + "积分，返利" + Store.money(o.rebate) + "元已存入余额。");
    }

    // ------------------------------------------------------------------ claims

    /** Gives the user the box of their dorm (a new one when the dorm has none) and its first supply order. */
    Box grantBox(Store.User u, int hostelId, List<Line> goods) {
        Box b = hostelBox(hostelId);
        if (b == null) {
            JsonObject h = st.find("hostels", "hostel_id", hostelId);
            JsonObject f = st.find("floors", "floor_id", h.get("floor_id").getAsString());
            int id = 1;
            for (int k : boxes.keySet()) id = Math.max(id, k + 1);
            b = new Box(id, String.format("%06d", 300000 + st.nextId()), f.get("school_id").getAsInt(),
                    f.get("floor_id").getAsInt(), hostelId);
            boxes.put(b.id, b);
        }
        b.owner = u.id;
        u.boxId = b.id;
        u.boxNo = b.no;
        u.claimStatus = 1;
        if (goods != null && !goods.isEmpty()) {
            SupOrder so = new SupOrder(sn("B"), u.id, b, goods);
            supOrders.put(so.sn, so);
        }
        st.pushMessage(u, "认领成功", "恭喜您，宿舍盒子" + b.no + "已归您所有。");
        return b;
    }

    Box hostelBox(int hostelId) {
        for (Box x : boxes.values()) if (x.hostelId == hostelId) return x;
        return null;
    }

    // ------------------------------------------------------------------ test hooks

    /**
     * The billing service's callback (Alipay or WeChat): marks the sale order or recharge with that
     * number paid. Only tests call it. False when there is no such unpaid order that was sent to
     * billing.
     */
    public boolean payCallback(String sn) {
        synchronized (s) {
            Order o = orders.get(sn);
            if (o != null && !o.paid && (o.channel == 1 || o.channel == 2)) {
                settle(o);
                System.out.println("PAY CALLBACK " + sn + ": order paid " + Store.money(o.payable) + " by channel " + o.channel);
                return true;
            }
            Recharge c = recharges.get(sn);
            if (c != null && !c.paid) {
                c.paid = true;
                Store.User u = st.users.get(c.userId);
                book(u, c.fee.add(c.rebate), "充值" + Store.money(c.fee) + "元"
                        + (c.rebate.signum() > 0 ? "，赠送" + Store.money(c.rebate) + "元" : ""));
                st.pushMessage(u, "充值成功", "您已成功充值" + Store.money(c.fee) + "元，当前余额" + Store.money(u.balance) + "元。");
                System.out.println("PAY CALLBACK " + sn + ": recharge paid " + Store.money(c.fee));
                return true;
            }
            System.out.println("PAY CALLBACK " + sn + ": no unpaid order or recharge sent to billing");
            return false;
        }
    }

    /** The operator step: an order under review (or approved) is sent out and is now delivering. */
    public boolean deliverSupOrder(String sn) {
        synchronized (s) {
            SupOrder o = supOrders.get(sn);
            boolean ok = o != null && (o.status == 0 || o.status == 1);
            if (ok) {
                o.status = 2;
                st.pushMessage(st.users.get(o.userId), "补货配送中", "您的补货订单" + sn + "已审核通过，正在配送。");
            }
            System.out.println("OPERATOR deliver " + sn + ": " + (ok ? "delivering" : "refused"));
            return ok;
        }
    }

    /** A points-shop exchange (the app only lists them): takes the points and records it. */
    public boolean exchangePoints(String phone, String goodsName, int usePoint) {
        synchronized (s) {
            Store.User u = st.byPhone(phone);
            if (u == null || usePoint <= 0 || u.point < usePoint) return false;
            bookPoints(u, -usePoint, "兑换" + goodsName);
            exchanges.computeIfAbsent(u.id, k -> new ArrayList<>())
                    .add(0, WsApiServer.obj("goods_name", goodsName, "exchange_time", Store.now(), "use_point", usePoint));
            return true;
        }
    }

    public Order order(String sn) {
        return orders.get(sn);
    }

    public SupOrder supOrder(String sn) {
        return supOrders.get(sn);
    }
}
