// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.fail;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;
import static wsapi.WsApiServer.page;

/** Wallet log, recharge, coupons, points, points-shop exchanges, pay password. */
final class WalletApi {

    private final WsApiServer s;
    private final Store st;
    private final Trade t;

    WalletApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        this.t = s.area(Trade.class);
        s.on(V1 + "balance", r -> {
            Store.User u = s.authed(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Trade.Log l : filter(t.wallet(u), r.num("type", 3)))
                all.add(obj("log_desc", l.desc, "create_time", l.time, "total", signed(l.amount)));
            return ok("", page(all, r.num("page", 1), r.num("limit", 10)));
        });
        s.on(V1 + "rechargeList", r -> {
            s.authed(r);
            return ok("", st.list("recharge"));
        });
        s.on(V1 + "recharge", this::recharge);
        s.on(V1 + "coupon", this::coupons);
        s.on(V1 + "integral", r -> {
            Store.User u = s.authed(r);
            List<Trade.Log> logs = filter(t.points(u), r.num("type", 3));
            if ("asc".equalsIgnoreCase(r.str("order", "desc"))) Collections.reverse(logs);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Trade.Log l : logs)
                all.add(obj("log_desc", l.desc, "create_time", l.time, "point", (l.amount.signum() > 0 ? "+" : "") + l.amount.toPlainString()));
            return ok("", page(all, r.num("page", 1), r.num("limit", 10)));
        });
        s.on(V1 + "shopList", r -> {
            s.authed(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonElement e : st.list("shop_goods")) {
                JsonObject g = e.getAsJsonObject();
                all.add(obj("goods_name", g.get("goods_name").getAsString(), "pay_points", g.get("pay_points").getAsString(),
                        "goods_img", s.url(r, g.get("goods_img").getAsString())));
            }
            return ok("", all);
        });
        s.on(V1 + "shopExchangeRecords", r -> {
            Store.User u = s.authed(r);
            List<Map<String, Object>> l = t.exchanges.get(u.id);
            return ok("", page(l == null ? new ArrayList<Map<String, Object>>() : l, r.num("page", 1), 10));
        });
        s.on(V1 + "setPayPassword", r -> {
            Store.User u = s.authed(r);
            String p = r.str("pay_password", "").toLowerCase();
            if (!p.matches("[0-9a-f]{32}")) return fail(201, "支付密码格式不正确");
            u.payPassword = p;
            t.payGrant.remove(u.id);
            return ok("支付密码设置成功", null);
        });
        s.on(V1 + "checkPayPassword", r -> {
            Store.User u = s.authed(r);
            if (u.payPassword == null) return fail(201, "您还未设置支付密码");
            if (!u.payPassword.equalsIgnoreCase(r.str("pay_password", ""))) return fail(201, "支付密码错误");
            t.payGrant.put(u.id, System.currentTimeMillis());
            return ok("验证成功", null);
        });
    }

    /** Type 1 income, 2 expense, anything else all; newest first. */
    private static List<Trade.Log> filter(List<Trade.Log> logs, int type) {
        List<Trade.Log> out = new ArrayList<>();
        for (Trade.Log l : logs) if (type == 1 ? l.amount.signum() > 0 : type != 2 || l.amount.signum() < 0) out.add(l);
        return out;
    }

    private static String signed(BigDecimal v) {
        return (v.signum() > 0 ? "+" : "") + Store.money(v);
    }

    /** An unpaid recharge of an offered amount (with its bonus) or of a typed one; the balance changes on the billing callback. */
    private WsApiServer.Reply recharge(Req r) {
        Store.User u = s.authed(r);
        int channel = r.num("channel", 0);
        if (channel != 1 && channel != 2) return fail(201, "请选择支付方式");
        BigDecimal fee;
        try {
            fee = new BigDecimal(r.str("recharge_fee", "x"));
        } catch (NumberFormatException e) {
            return fail(201, "请选择充值金额");
        }
        if (fee.signum() <= 0) return fail(201, "请选择充值金额");
        BigDecimal rebate = BigDecimal.ZERO;
        for (JsonElement e : st.list("recharge")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("recharge_fee").getAsBigDecimal().compareTo(fee) == 0) rebate = o.get("rebate_fee").getAsBigDecimal();
        }
        Trade.Recharge c = new Trade.Recharge(t.sn("R"), u.id, channel, fee, rebate);
        t.recharges.put(c.sn, c);
        return Billing.start(channel, c.sn, c.fee, "余额充值");
    }

    /** Type 1 unused, 2 used, 3 expired. */
    private WsApiServer.Reply coupons(Req r) {
        Store.User u = s.authed(r);
        int type = r.num("type", 1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Coupon c : u.coupons) {
            int kind = c.state == 1 ? 2 : c.expired() ? 3 : 1;
            if (kind == type) out.add(c.json());
        }
        return ok(out.isEmpty() ? "暂无优惠券" : "", out);
    }
}
