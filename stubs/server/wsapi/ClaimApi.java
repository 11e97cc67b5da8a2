// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.fail;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;

/**
 * Box claim: is the school served, applying to open it, the identity check (a stand-in of the
 * credit service: it checks the ID number and reports passed), and the claim itself.
 */
final class ClaimApi {

    static final String ZHIMA = "/wsapi/zhima/";

    private final WsApiServer s;
    private final Store st;
    private final Trade t;

    ClaimApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        this.t = s.area(Trade.class);
        s.on(V1 + "isExistOperator", r -> {
            JsonObject school = st.find("schools", "school_id", r.str("school_id", ""));
            if (school == null) return fail(201, "请先选择学校");
            if (!school.get("operator").getAsBoolean()) return fail(400, "该学校尚未开通服务");
            return ok("该学校已开通服务", null);
        });
        s.on(V1 + "applyEnter", r -> {
            Store.User u = s.authed(r);
            JsonObject school = st.find("schools", "school_id", r.str("school_id", ""));
            if (school == null) return fail(201, "请先选择学校");
            if (school.get("operator").getAsBoolean()) return fail(201, "该学校已开通服务，无需申请");
            for (Map<String, Object> a : t.applications)
                if (a.get("user_id").equals(u.id) && a.get("school_id").equals(school.get("school_id").getAsString()))
                    return fail(201, "您已提交过申请，请耐心等待");
            t.applications.add(obj("user_id", u.id, "school_id", school.get("school_id").getAsString(),
                    "floor_id", r.str("floor_id", "0"), "hostel_id", r.str("hostel_id", "0"),
                    "real_name", r.str("real_name", ""), "sex", r.str("sex", "0"), "create_time", Store.now()));
            return ok("提交成功", null);
        });
        s.on(ZHIMA + "initandroid", r -> {
            Store.User u = st.byId(r.str("r_user_id", ""));
            String name = r.str("r_name", "").trim();
            String card = r.str("r_cardid", "").trim().toUpperCase();
            if (u == null) return fail(201, "用户不存在");
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail(201, "请输入真实姓名");
            if (!idCard(card)) return fail(201, "身份证号码有误");
            String biz = "ZM" + t.sn("");
            t.verifications.put(biz, new String[] {String.valueOf(u.id), name, card});
            return ok("", biz);
        });
        // The page reports completion for any recorded biz_no without checking the person, and
        // search reports passed for as long as initandroid's record is kept (the claim removes it
        // for card_type 4), so here the identity check passes as soon as initandroid accepts the
        // name and ID number.
        s.onRaw(ZHIMA + "auth", r -> {
            String[] v = t.verifications.get(r.str("biz_no", ""));
            return WsApiServer.raw("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>"
                    + (v == null ? "<p>认证请求不存在</p>" : "<p>" + v[1] + "，身份认证已完成，请返回应用。</p>") + "</body></html>");
        });
        s.onRaw(ZHIMA + "search", r -> {
            String biz = r.str("biz_no", "");
            return WsApiServer.json(obj("biz_no", biz, "passed", t.verifications.containsKey(biz)));
        });
        s.on(ZHIMA + "androidreqbox", this::claim);
    }

    /** 18-character resident ID: 17 digits and the ISO 7064 check character. */
    static boolean idCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /**
     * The claim. With a passed identity check (card_type 4) the dorm's box is the user's at once;
     * with a card photo (1, 2) it stays under review (claimStatus 0): the operator's review is no part of this stand-in.
     */
    private WsApiServer.Reply claim(Req r) {
        Store.User u = s.authed(r);
        if (t.own(u) != null) return fail(201, "您已拥有盒子");
        if (u.claimStatus == 0) return fail(201, "您的认领申请正在审核中");
        String name = r.str("real_name", "").trim();
        int sex = r.num("sex", 0);
        if (name.isEmpty()) return fail(201, "请输入真实姓名");
        if (sex != 1 && sex != 2) return fail(201, "请选择性别");
        JsonObject school = st.find("schools", "school_id", r.str("school_id", ""));
        JsonObject floor = st.find("floors", "floor_id", r.str("floor_id", ""));
        JsonObject hostel = st.find("hostels", "hostel_id", r.str("hostel_id", ""));
        if (school == null) return fail(201, "请先选择学校");
        if (!school.get("operator").getAsBoolean()) return fail(201, "该学校尚未开通服务");
        if (floor == null || hostel == null || !floor.get("school_id").getAsString().equals(school.get("school_id").getAsString())
                || !hostel.get("floor_id").getAsString().equals(floor.get("floor_id").getAsString()))
            return fail(201, "请选择宿舍");
        int hostelId = hostel.get("hostel_id").getAsInt();
        Trade.Box taken = t.hostelBox(hostelId);
        if (taken != null && taken.owner != 0) return fail(201, "该宿舍已有盒子");
        // the drawer's claim form sends no goods: the claim then places no first-stock order
        List<Trade.Line> goods = r.str("goods_code", "").isEmpty() ? null : t.lines(r.str("goods_code"), r.str("goods_num"));
        if (goods != null) t.checkSupply(goods, BigDecimal.ZERO);
        String type = r.str("card_type", "");
        if (type.equals("4")) {
            String[] v = t.verifications.get(r.str("biz_no", ""));
            if (v == null || !v[0].equals(String.valueOf(u.id)) || !v[1].equals(name)) return fail(201, "支付宝认证未通过或未完成");
            t.verifications.remove(r.str("biz_no"));
        } else if (type.equals("1") || type.equals("2")) {
            if (!r.str("card_path", "").contains("/uploads/")) return fail(201, "请上传证件照片");
        } else {
            return fail(201, "请选择认证方式");
        }
        u.realName = name;
        u.sex = sex;
        u.schoolId = school.get("school_id").getAsInt();
        u.floorId = floor.get("floor_id").getAsInt();
        u.hostelId = hostelId;
        if (type.equals("4")) {
            Trade.Box b = t.grantBox(u, hostelId, goods);
            return ok("认领成功，您的盒子编号为" + b.no, obj("box_id", String.valueOf(b.id), "box_no", b.no));
        }
        // No code in this class moves a user off claimStatus 0, so once a card-photo claim is
        // stored, the check at the top of claim refuses every later claim by that user as still
        // under review.
        u.claimStatus = 0;
        return ok("认领申请已提交，请等待审核", null);
    }
}
