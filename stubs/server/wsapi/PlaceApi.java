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
import static wsapi.WsApiServer.page;

/** Region, school and dorm pickers. */
final class PlaceApi {

    /** Page size of the school, floor and hostel lists (the app turns load-more on at 50 rows). */
    static final int PAGE = 50;

    private final Store st;

    PlaceApi(WsApiServer s) {
        this.st = s.store;
        s.on(V1 + "area", r -> {
            String parent = r.str("area_id", "0");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonElement e : st.list("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("parent_id").getAsString().equals(parent))
                    out.add(obj("area_id", a.get("area_id").getAsString(), "area_name", a.get("area_name").getAsString()));
            }
            return ok("", out);
        });
        s.on(V1 + "schoolList", r -> {
            String area = r.str("area_id", "0");
            String name = r.str("school_name", "").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonElement e : st.list("schools")) {
                JsonObject o = e.getAsJsonObject();
                if (!area.equals("0") && !within(o.get("area_id").getAsString(), area)) continue;
                if (!o.get("school_name").getAsString().contains(name)) continue;
                out.add(obj("school_id", o.get("school_id").getAsString(), "school_name", o.get("school_name").getAsString()));
            }
            return ok("", r.str("page") == null ? out : page(out, r.num("page", 1), PAGE));
        });
        s.onLegacy("/wsapi/user_school/baocun", r -> {
            Store.User u = st.byId(r.str("user_id", ""));
            JsonObject school = st.find("schools", "school_id", r.str("school_id", ""));
            if (u == null) return legacy(400, "用户不存在", null);
            if (school == null) return legacy(400, "学校不存在", null);
            int id = school.get("school_id").getAsInt();
            if (u.schoolId != id) {
                u.schoolId = id;
                u.floorId = 0;
                u.hostelId = 0;
            }
            return legacy(200, "保存成功", null);
        });
        s.on(V1 + "floorList", r -> ok("", page(children("floors", "school_id", r.str("school_id", ""),
                "floor_id", "floor_name", r.str("floor_name", "")), r.num("page", 1), PAGE)));
        s.on(V1 + "hostelList", r -> ok("", page(children("hostels", "floor_id", r.str("floor_id", ""),
                "hostel_id", "hostel_name", r.str("hostel_name", "")), r.num("page", 1), PAGE)));
    }

    /** True when area {@code id} is {@code ancestor} or lies under it. */
    private boolean within(String id, String ancestor) {
        for (String a = id; a != null && !a.equals("0"); ) {
            if (a.equals(ancestor)) return true;
            JsonObject o = st.find("areas", "area_id", a);
            a = o == null ? null : o.get("parent_id").getAsString();
        }
        return false;
    }

    private List<Map<String, Object>> children(String key, String parentKey, String parent, String idKey,
                                               String nameKey, String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : st.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(parentKey).getAsString().equals(parent) && o.get(nameKey).getAsString().contains(name.trim()))
                out.add(obj(idKey, o.get(idKey).getAsString(), nameKey, o.get(nameKey).getAsString()));
        }
        return out;
    }
}
