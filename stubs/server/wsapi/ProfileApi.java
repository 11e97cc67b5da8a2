// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonObject;

import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.fail;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;

/** Profile, uploads, settings and the "my box" button. */
final class ProfileApi {

    private final WsApiServer s;
    private final Store st;

    ProfileApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        s.on(V1 + "getUserInfo", this::userInfo);
        s.on(V1 + "saveUserInfo", this::saveUserInfo);
        s.on(V1 + "saveFile", this::saveFile);
        s.on(V1 + "personalCenter", this::personalCenter);
        s.on(V1 + "isOpenNearby", this::openNearby);
        s.on(V1 + "orderOnorderReplenishment", this::myBox);
    }

    private WsApiServer.Reply userInfo(Req r) {
        Store.User u = s.authed(r);
        return ok("", obj(
                "real_name", u.realName,
                "sex", u.sex,
                "nick_name", u.nickName,
                "headimg", u.headimg,
                "school_id", u.schoolId,
                "floor_id", u.floorId,
                "hostel_id", u.hostelId,
                "school_name", st.schoolName(u.schoolId),
                "floor_name", st.floorName(u.floorId),
                "hostel_name", st.hostelName(u.hostelId),
                "view_headimg", s.url(r, u.headimg)));
    }

    private WsApiServer.Reply saveUserInfo(Req r) {
        Store.User u = s.authed(r);
        String real = r.str("real_name", "");
        String nick = r.need("nick_name");
        int sex = r.num("sex", 0);
        if (sex < 0 || sex > 2) return fail(201, "请选择性别");
        int schoolId = r.num("school_id", 0), floorId = r.num("floor_id", 0), hostelId = r.num("hostel_id", 0);
        // A first-time profile (PersonFinishActivity) has no school yet; a chosen school needs its dorm.
        if (schoolId != 0) {
            JsonObject school = st.find("schools", "school_id", schoolId);
            JsonObject floor = st.find("floors", "floor_id", floorId);
            JsonObject hostel = st.find("hostels", "hostel_id", hostelId);
            if (school == null) return fail(201, "请选择学校");
            if (floor == null || floor.get("school_id").getAsInt() != schoolId) return fail(201, "请选择宿舍楼");
            if (hostel == null || hostel.get("floor_id").getAsInt() != floorId) return fail(201, "请选择宿舍");
        }
        String head = r.str("headimg", "");
        int at = head.indexOf("/uploads/");
        if (at >= 0) u.headimg = head.substring(at);
        u.realName = real;
        u.nickName = nick;
        u.sex = sex;
        u.schoolId = schoolId;
        u.floorId = floorId;
        u.hostelId = hostelId;
        return ok("保存成功", null);
    }

    private WsApiServer.Reply saveFile(Req r) throws Exception {
        Store.User u = s.authed(r);
        Req.Part p = r.files.get("save_path");
        if (p == null || p.data.length == 0) return fail(201, "请选择图片");
        String path = s.saveUpload("u" + u.id, p.filename, p.data);
        return ok("上传成功", obj("upload_path", path, "view_path", s.url(r, path)));
    }

    private WsApiServer.Reply personalCenter(Req r) {
        Store.User u = s.authed(r);
        return ok("", obj(
                "real_name", u.realName.isEmpty() ? null : u.realName,
                "user_name", u.telephone,
                "telephone", u.telephone,
                "point", u.point,
                "balance", Store.money(u.balance),
                "hostel_id", u.hostelId,
                "floor_id", u.floorId,
                "nick_name", u.nickName.isEmpty() ? null : u.nickName,
                "view_headimg", s.url(r, u.headimg),
                "coupon", u.usableCoupons().size(),
                "floor_name", st.floorName(u.floorId),
                "hostel_name", st.hostelName(u.hostelId),
                "box", u.boxNo == null ? 0 : 1));
    }

    private WsApiServer.Reply openNearby(Req r) {
        Store.User u = s.authed(r);
        String v = r.str("is_open_nearby", "");
        if (!v.equals("1") && !v.equals("0")) return fail(201, "参数错误");
        u.openNearby = v.equals("1");
        return ok("设置成功", null);
    }

    /** 200 with the user's box; 300 while a claim is under review; 201 sends the app to claim one. */
    private WsApiServer.Reply myBox(Req r) {
        Store.User u = s.authed(r);
        if (u.boxNo != null) return ok("", obj("box_no", u.boxNo));
        if (u.claimStatus == 0) return fail(300, "您的盒子认领申请正在审核中");
        return fail(201, "您还没有盒子，请先认领");
    }
}
