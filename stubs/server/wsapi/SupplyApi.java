// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.fail;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;
import static wsapi.WsApiServer.page;

/** Replenishment (supply) orders of a box owner: catalog, fee rule, ordering, the order list and its steps. */
final class SupplyApi {

    private final WsApiServer s;
    private final Store st;
    private final Trade t;

    SupplyApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        this.t = s.area(Trade.class);
        s.on(V1 + "orderReplenishment", r -> {
            s.authed(r);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : st.list("categories"))
                if (e.getAsJsonObject().get("on_sale").getAsString().equals("1")) out.add(e);
            return ok("", out);
        });
        s.on(V1 + "orderReplenishmentGoods", r -> {
            Store.User u = s.authed(r);
            String cate = r.str("cate_id", "0"), name = r.str("goods_name", "").trim();
            Trade.Box b = t.own(u);
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonElement e : st.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ((cate.equals("0") || g.get("cate_id").getAsString().equals(cate)) && g.get("goods_name").getAsString().contains(name))
                    all.add(t.goodsJson(r, g, room(b, g.get("goods_code").getAsString())));
            }
            return ok("", page(all, r.num("page", 1), ShopApi.PAGE));
        });
        s.on(V1 + "getBoxHandlingFee", r -> {
            Store.User u = s.authed(r);
            JsonObject rule = t.rule("supply_rules");
            return ok("", obj("min_fee", rule.get("min_fee").getAsString(), "max_fee", rule.get("max_fee").getAsString(),
                    "handling_fee", rule.get("handling_fee").getAsBigDecimal(), "box_fee", t.value(t.own(u))));
        });
        s.on(V1 + "replenishmentAndroid", this::order);
        s.on(V1 + "supOrderList", this::list);
        s.onBoth(V1 + "cancelSupOrder", r -> {
            Trade.SupOrder o = find(r);
            if (o.status != 0) return WsApiServer.both(201, "只有审核中的订单可以取消", null);
            o.status = -2;
            return WsApiServer.both(200, "订单已取消", null);
        });
        s.on(V1 + "confirmReceived", r -> {
            Trade.SupOrder o = find(r);
            if (o.status != 1 && o.status != 2) return fail(201, "订单尚未配送，无法确认收货");
            o.status = 3;
            for (Trade.Line l : o.lines) o.box.stock.put(l.code(), o.box.stock(l.code()) + l.number);
            st.pushMessage(st.users.get(o.userId), "补货完成", "您的补货订单" + o.sn + "已确认收货，商品已放入盒子" + o.box.no + "。");
            return ok("已确认收货", null);
        });
        s.on(V1 + "deleteSupOrder", r -> {
            Trade.SupOrder o = find(r);
            if (o.status != -1 && o.status != -2) return fail(201, "只有已取消或未通过审核的订单可以删除");
            t.supOrders.remove(o.sn);
            return ok("订单已删除", null);
        });
    }

    /** How many more of a goods the box takes (the per-goods capacity less what it holds). */
    private int room(Trade.Box b, String code) {
        return Math.max(0, t.rule("supply_rules").get("goods_cap").getAsInt() - (b == null ? 0 : b.stock(code)));
    }

    /**
     * The caller's order by {@code sup_order_sn}. The older list screen sends {@code order_id} and
     * APP_ID with no token; then the order number alone names it.
     */
    private Trade.SupOrder find(Req r) {
        String sn = r.str("sup_order_sn", r.str("order_id", ""));
        Trade.SupOrder o = t.supOrders.get(sn);
        if (r.str("login_token") != null || r.str("APP_ID") == null) {
            Store.User u = s.authed(r);
            if (o != null && o.userId != u.id) o = null;
        }
        if (o == null) throw new WsApiServer.ApiError(201, "订单不存在");
        return o;
    }

    private WsApiServer.Reply order(Req r) {
        Store.User u = s.authed(r);
        Trade.Box b = t.own(u);
        if (b == null || !b.no.equals(r.str("box_no", ""))) return fail(201, "您还没有盒子，请先认领");
        List<Trade.Line> lines = t.lines(r.str("goods_code"), r.str("goods_number"));
        for (Trade.Line l : lines)
            if (l.number > room(b, l.code()))
                return fail(201, l.goods.get("goods_name").getAsString() + "最多还可补" + room(b, l.code()) + "件");
        t.checkSupply(lines, t.value(b));
        Trade.SupOrder o = new Trade.SupOrder(t.sn("B"), u.id, b, lines);
        t.supOrders.put(o.sn, o);
        return ok("补货申请已提交，请等待审核", null);
    }

    /**
     * The owner's supply orders, newest first. {@code order_status} "all", "3" done, "0" reviewing,
     * "1" delivering (1 and 2). The older list screen sends no token: there {@code user_id} names the user.
     */
    private WsApiServer.Reply list(Req r) {
        Store.User u = r.str("login_token") == null ? st.byId(r.str("user_id", "")) : s.authed(r);
        if (u == null) return fail(203, "登录已失效，请重新登录");
        String status = r.str("order_status", "all");
        List<Trade.SupOrder> list = new ArrayList<>(t.supOrders.values());
        Collections.reverse(list);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Trade.SupOrder o : list) {
            if (o.userId != u.id) continue;
            boolean show = status.equals("all") || String.valueOf(o.status).equals(status)
                    || (status.equals("1") && o.status == 2);
            if (!show) continue;
            List<Map<String, Object>> gi = new ArrayList<>();
            for (Trade.Line l : o.lines) gi.add(l.json(s, r));
            all.add(obj("sup_order_sn", o.sn, "create_time", o.createTime, "total_number", Trade.count(o.lines),
                    "total_fee", Store.money(o.total()), "order_status", o.status, "goods_info", gi));
        }
        return ok("", page(all, r.num("page", 1), r.num("limit", 10)));
    }
}
