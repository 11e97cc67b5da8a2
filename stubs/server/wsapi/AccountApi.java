// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.legacy;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;

/** Account: codes, register, login, tokens, passwords, phone change, agreements, adverts, legacy User/* calls. */
final class AccountApi {

    private final WsApiServer s;
    private final Store st;

    AccountApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        s.onBoth(V1 + "getRegisterCode", this::registerCode);
        s.onBoth(V1 + "userRegister", this::register);
        s.on(V1 + "userLogin", this::login);
        s.on(V1 + "tokenCheck", r -> {
            s.authed(r);
            return ok("登录有效", null);
        });
        s.on(V1 + "logOut", r -> {
            s.authed(r).token = null;
            return ok("已退出登录", null);
        });
        s.on(V1 + "forgetPasswordCode", this::forgetCode);
        s.on(V1 + "sevaPassword", this::resetPassword);
        s.on(V1 + "saveTelephoneCode", this::telCode);
        s.on(V1 + "checkCode", this::checkTelCode);
        s.on(V1 + "saveTelephone", this::changePhone);
        s.on(V1 + "sevaLoginPassword", this::changePassword);
        s.on(V1 + "agreement", this::agreement);
        s.onLegacy(V1 + "User/advert", this::advert);
        s.onLegacy(V1 + "User/judgeTelephone", r -> legacy(200, "",
                obj("exist", st.byPhone(r.need("telephone")) == null ? "1" : "0")));
        s.onLegacy(V1 + "User/telephoneWeChat", r -> st.byPhone(r.need("telephone")) == null
                ? legacy(200, "该手机号未注册", obj("exist", "0"))
                : legacy(200, "请登录后绑定", obj("exist", "1")));
        s.onLegacy(V1 + "User/apply", r -> legacy(200, "", obj("exist", String.valueOf(legacyUser(r).claimStatus))));
        s.onLegacy(V1 + "User/serverTel", r -> legacy(200, "", obj("telephone", st.seed.get("service_tel").getAsString())));
        s.onLegacy(V1 + "User/test2", this::pinHash);
        s.onLegacy(V1 + "User/checkOldPay", this::checkOldPay);
    }

    private static String phone(Req r) {
        String p = r.need("telephone");
        if (!p.matches("1\\d{10}")) throw new WsApiServer.ApiError(201, "手机号格式不正确");
        return p;
    }

    private Store.Code code(Req r, String telephone, String purpose) {
        Store.Code c = st.findCode(r.str("code_id"), telephone, r.str("code"), purpose);
        if (c == null) throw new WsApiServer.ApiError(201, "验证码错误");
        return c;
    }

    private static String md5Param(Req r, String k) {
        String v = r.need(k).toLowerCase();
        if (!v.matches("[0-9a-f]{32}")) throw new WsApiServer.ApiError(201, "密码格式不正确");
        return v;
    }

    // ------------------------------------------------------------------ register, login

    /** Register code (RegisterActivity, BindingRegister's GET) or new-phone code (ModifyPhone, with a token). */
    private WsApiServer.Reply registerCode(Req r) {
        boolean changePhone = r.str("login_token") != null;
        if (changePhone) s.authed(r);
        String p = phone(r);
        if (st.byPhone(p) != null) throw new WsApiServer.ApiError(400, "该手机号已注册");
        Store.Code c = st.sendCode(p, changePhone ? "phone" : "register");
        return WsApiServer.both(200, "验证码已发送", obj("code_id", String.valueOf(c.id)));
    }

    /** RegisterActivity (md5 lower, code_id) or BindingRegister (MD5 upper, no code_id). */
    private WsApiServer.Reply register(Req r) {
        String p = phone(r);
        if (st.byPhone(p) != null) throw new WsApiServer.ApiError(400, "该手机号已注册");
        String pwd = md5Param(r, "password");
        code(r, p, "register").used = true;
        Store.User u = st.addUser(p, pwd);
        for (JsonElement e : st.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("register_gift") && c.get("register_gift").getAsBoolean()) st.giveCoupon(u, c);
        }
        JsonObject welcome = st.seed.getAsJsonObject("welcome_message");
        st.pushMessage(u, welcome.get("title").getAsString(), welcome.get("content").getAsString());
        return WsApiServer.both(200, "注册成功", null);
    }

    private WsApiServer.Reply login(Req r) {
        String p = r.need("telephone");
        String pwd = r.need("password");
        Store.User u = st.byPhone(p);
        if (u == null) throw new WsApiServer.ApiError(201, "该手机号未注册");
        if (!u.password.equalsIgnoreCase(pwd)) throw new WsApiServer.ApiError(202, "密码错误");
        boolean first = !u.loggedInBefore;
        u.loggedInBefore = true;
        st.newToken(u);
        List<Map<String, Object>> gift = new ArrayList<>();
        if (first) for (Store.Coupon c : u.usableCoupons()) gift.add(c.json());
        return ok("登录成功", obj(
                "user_id", String.valueOf(u.id),
                "user_name", u.telephone,
                "real_name", u.realName,
                "nick_name", u.nickName,
                "school_id", String.valueOf(u.schoolId),
                "school_name", st.schoolName(u.schoolId),
                "sex", String.valueOf(u.sex),
                "telephone", u.telephone,
                "is_open_nearby", u.openNearby ? "1" : "0",
                "login_token", u.token,
                "first_login", first ? "1" : "0",
                "coupon", gift,
                "coupon_num", String.valueOf(u.usableCoupons().size()),
                "is_pay", u.payPassword == null ? "1" : "0",
                "box_id", String.valueOf(u.boxId),
                "box_no", u.boxNo == null ? "" : u.boxNo,
                "jpush_token", "user" + u.id));
    }

    // ------------------------------------------------------------------ passwords, phone

    private WsApiServer.Reply forgetCode(Req r) {
        String p = phone(r);
        if (st.byPhone(p) == null) throw new WsApiServer.ApiError(400, "该手机号未注册");
        return ok("验证码已发送", obj("code_id", String.valueOf(st.sendCode(p, "forget").id)));
    }

    private WsApiServer.Reply resetPassword(Req r) {
        String p = r.need("telephone");
        Store.User u = st.byPhone(p);
        if (u == null) throw new WsApiServer.ApiError(400, "该手机号未注册");
        String pwd = md5Param(r, "password");
        code(r, p, "forget").used = true;
        u.password = pwd;
        u.token = null;
        return ok("密码重置成功", null);
    }

    /** Code to the current phone (forgotten pay password; change of phone). */
    private WsApiServer.Reply telCode(Req r) {
        Store.User u = s.authed(r);
        if (!u.telephone.equals(r.need("telephone"))) throw new WsApiServer.ApiError(201, "手机号与账号不符");
        return ok("验证码已发送", obj("code_id", String.valueOf(st.sendCode(u.telephone, "tel").id)));
    }

    private WsApiServer.Reply checkTelCode(Req r) {
        code(r, r.need("telephone"), "tel");
        return ok("验证成功", null);
    }

    private WsApiServer.Reply changePhone(Req r) {
        Store.User u = s.authed(r);
        String p = phone(r);
        if (st.byPhone(p) != null) throw new WsApiServer.ApiError(400, "该手机号已注册");
        code(r, p, "phone").used = true;
        u.telephone = p;
        return ok("手机号修改成功", null);
    }

    private WsApiServer.Reply changePassword(Req r) {
        Store.User u = s.authed(r);
        if (!u.password.equalsIgnoreCase(r.need("old_password"))) throw new WsApiServer.ApiError(201, "原密码错误");
        u.password = md5Param(r, "new_password");
        return ok("密码修改成功", null);
    }

    // ------------------------------------------------------------------ texts

    private WsApiServer.Reply agreement(Req r) {
        JsonObject all = st.seed.getAsJsonObject("agreements");
        String type = r.str("type", "1");
        if (!all.has(type)) throw new WsApiServer.ApiError(404, "没有该协议");
        return ok("", obj("content", all.get(type).getAsString()));
    }

    private WsApiServer.Reply advert(Req r) {
        JsonObject a = null;
        for (JsonElement e : st.list("adverts")) if (e.getAsJsonObject().get("active").getAsBoolean()) a = e.getAsJsonObject();
        if (a == null) return legacy(201, "暂无广告", null);
        return legacy(200, "", obj("img", s.url(r, a.get("img").getAsString()),
                "str_url", s.url(r, a.get("str_url").getAsString()), "time", a.get("time").getAsInt()));
    }

    // ------------------------------------------------------------------ legacy pay-password calls

    private Store.User legacyUser(Req r) {
        Store.User u = st.byId(r.str("user_id", ""));
        if (u == null) throw new WsApiServer.ApiError(400, "用户不存在");
        return u;
    }

    /** The app hashes the PIN here before checkOldPay: "exits" is the same MD5 setPayPassword stores. */
    private WsApiServer.Reply pinHash(Req r) {
        String pin = r.str("number", "");
        if (!pin.matches("\\d{6}")) return legacy(603, "支付密码须为6位数字", null);
        return legacy(200, "", obj("exits", Store.md5(pin)));
    }

    private WsApiServer.Reply checkOldPay(Req r) {
        Store.User u = legacyUser(r);
        if (u.payPassword == null || !u.payPassword.equalsIgnoreCase(r.str("pay_password", "")))
            return legacy(603, "支付密码错误", null);
        return legacy(200, "验证成功", null);
    }
}
