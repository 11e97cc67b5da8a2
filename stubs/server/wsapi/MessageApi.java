// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static wsapi.WsApiServer.V1;
import static wsapi.WsApiServer.fail;
import static wsapi.WsApiServer.legacy;
import static wsapi.WsApiServer.obj;
import static wsapi.WsApiServer.ok;
import static wsapi.WsApiServer.page;

/** Messages of a user, notice pages, feedback. */
final class MessageApi {

    private final WsApiServer s;
    private final Store st;

    MessageApi(WsApiServer s) {
        this.s = s;
        this.st = s.store;
        s.on(V1 + "getUserJPushList", this::list);
        s.on("/wsapi/notice/notice_besend", r -> {
            if (st.byId(r.str("user_id", "")) == null) return fail(400, "用户不存在");
            return ok("", null);
        });
        s.onLegacy(V1 + "User/getMessageInfo", r -> {
            Store.Message m = st.message(r.str("message_id", ""));
            if (m == null) return legacy(404, "消息不存在", null);
            return legacy(200, "", obj("title", m.title, "body", body(m)));
        });
        s.onRaw("/wsapi/notice/notice_detail", r -> {
            Store.Message m = st.message(r.str("notice_id", ""));
            String html = m == null ? "<p>通知不存在</p>" : "<h3>" + esc(m.title) + "</h3>" + body(m);
            return WsApiServer.raw("text/html; charset=utf-8",
                    "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>");
        });
        s.on(V1 + "unusualType", r -> {
            s.authed(r);
            return ok("", st.list("unusual_types"));
        });
        s.on(V1 + "unusualSubmit", this::submit);
    }

    /** Newest first, {@code limit} a page. */
    private WsApiServer.Reply list(Req r) {
        Store.User u = s.authed(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Message m : page(u.messages, r.num("page", 1), r.num("limit", 10)))
            out.add(obj("title", m.title, "content", m.content, "create_time", m.createTime));
        return ok("", out);
    }

    private WsApiServer.Reply submit(Req r) {
        Store.User u = s.authed(r);
        String content = r.str("feedback_content", "").trim();
        if (content.length() < 5) return fail(201, "反馈内容不能少于5个字");
        String type = r.str("unusual_id", "");
        boolean known = false;
        for (JsonElement e : st.list("unusual_types"))
            known |= e.getAsJsonObject().get("unusual_id").getAsString().equals(type);
        if (!known) return fail(201, "请选择问题类型");
        st.feedback.add(obj("user_id", u.id, "school_id", r.str("school_id", "0"),
                "telephone", r.str("telephone", u.telephone), "unusual_id", type,
                "feedback_content", content, "create_time", Store.now()));
        return ok("感谢您的反馈，我们会尽快处理", null);
    }

    private static String body(Store.Message m) {
        return "<p>" + esc(m.content) + "</p><p style=\"color:#999\">" + m.createTime + "</p>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
