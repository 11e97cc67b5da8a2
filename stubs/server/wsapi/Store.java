// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In-memory state of the stand-in, seeded from the seed file on the class path. */
public final class Store {

    public static final class User {
        public final int id;
        public String telephone;
        /** Lower-case hex MD5 as the app sends it. */
        public String password;
        /** Lower-case hex MD5 of the 6-digit PIN, null until set. */
        public String payPassword;
        public String token;
        public boolean loggedInBefore;
        public String realName = "";
        public String nickName = "";
        /** Server-relative upload path ({@code /uploads/...}) or null. */
        public String headimg;
        /** 0 unset, 1 male, 2 female. */
        public int sex;
        public int schoolId, floorId, hostelId;
        public boolean openNearby = true;
        public BigDecimal balance = new BigDecimal("0.00");
        public int point;
        /** The user's own box, or 0 / null. */
        public int boxId;
        public String boxNo;
        /** Box claim: -1 none, 0 reviewing, 1 approved. */
        public int claimStatus = -1;
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();

        User(int id, String telephone, String password) {
            this.id = id;
            this.telephone = telephone;
            this.password = password;
        }

        /** Unused coupons that have not expired. */
        public List<Coupon> usableCoupons() {
            List<Coupon> out = new ArrayList<>();
            for (Coupon c : coupons) if (c.state == 0 && !c.expired()) out.add(c);
            return out;
        }
    }

    public static final class Coupon {
        public final int userCouponId;
        public final String name, desc, money, orderAmount, startTime, endTime;
        /** 0 unused, 1 used. Expiry is read off {@link #endTime}. */
        public int state;

        Coupon(int id, JsonObject seed) {
            this.userCouponId = id;
            this.name = seed.get("coupon_name").getAsString();
            this.desc = seed.get("coupon_desc").getAsString();
            this.money = seed.get("coupon_money").getAsString();
            this.orderAmount = seed.get("order_amount").getAsString();
            Calendar c = Calendar.getInstance();
            this.startTime = day(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, seed.get("valid_days").getAsInt());
            this.endTime = day(c.getTime());
        }

        public boolean expired() {
            return endTime.compareTo(day(new Date())) < 0;
        }

        /** The coupon as the app's coupon beans read it. */
        public Map<String, Object> json() {
            return WsApiServer.obj("user_coupon_id", userCouponId, "coupon_name", name, "coupon_desc", desc,
                    "coupon_money", money, "order_amount", orderAmount, "start_time", startTime, "end_time", endTime);
        }
    }

    public static final class Message {
        public final int id;
        public final String title, content, createTime;

        Message(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.createTime = now();
        }
    }

    public static final class Code {
        public final int id;
        public final String telephone, code, purpose;
        public boolean used;

        Code(int id, String telephone, String code, String purpose) {
            this.id = id;
            this.telephone = telephone;
            this.code = code;
            this.purpose = purpose;
        }
    }

    /** The seed file as read (areas, schools, floors, hostels, goods, boxes, ...). */
    public final JsonObject seed;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Code> codes = new HashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;

    private Store(JsonObject seed) {
        this.seed = seed;
    }

    static Store load(String resource) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("seed not on the class path: " + resource);
            return new Store(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** A new id, unique across this store. */
    public int nextId() {
        return ++seq;
    }

    // ------------------------------------------------------------------ users

    public User byPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (u.telephone.equals(phone.trim())) return u;
        return null;
    }

    public User byId(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public User byToken(String userId, String token) {
        User u = byId(userId);
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    public User addUser(String telephone, String md5) {
        User u = new User(nextId(), telephone.trim(), md5.toLowerCase());
        users.put(u.id, u);
        return u;
    }

    public String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    // ------------------------------------------------------------------ codes

    /** Makes a code for the phone, "sends" it on the console and returns its record. */
    public Code sendCode(String telephone, String purpose) {
        String digits = String.format("%06d", random.nextInt(1000000));
        Code c = new Code(nextId(), telephone, digits, purpose);
        codes.put(c.id, c);
        System.out.println("SMS to " + telephone + ": " + digits);
        return c;
    }

    /**
     * The unused code record matching the input, or null. With no code_id (older calls) the newest
     * record for the phone and purpose is taken.
     */
    public Code findCode(String codeId, String telephone, String code, String purpose) {
        Code c = null;
        if (codeId != null && !codeId.isEmpty()) {
            try {
                c = codes.get(Integer.parseInt(codeId.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            for (Code k : codes.values()) {
                if (k.telephone.equals(telephone) && k.purpose.equals(purpose) && (c == null || k.id > c.id)) c = k;
            }
        }
        if (c == null || c.used || !c.purpose.equals(purpose) || !c.telephone.equals(telephone)
                || code == null || !c.code.equals(code.trim())) return null;
        return c;
    }

    // ------------------------------------------------------------------ coupons, messages

    public Coupon giveCoupon(User u, JsonObject seedCoupon) {
        Coupon c = new Coupon(nextId(), seedCoupon);
        u.coupons.add(c);
        return c;
    }

    public Message pushMessage(User u, String title, String content) {
        Message m = new Message(nextId(), title, content);
        u.messages.add(0, m);
        return m;
    }

    public Message message(String id) {
        for (User u : users.values()) for (Message m : u.messages) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    // ------------------------------------------------------------------ seed look-ups

    public JsonArray list(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /** Adds an item of string fields to seed list {@code key} (tests that need longer lists). */
    public void add(String key, String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        list(key).add(o);
    }

    /** The seed item of list {@code key} whose {@code idKey} equals {@code id}, or null. */
    public JsonObject find(String key, String idKey, Object id) {
        if (id == null) return null;
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsString().equals(String.valueOf(id).trim())) return o;
        }
        return null;
    }

    public String name(String key, String idKey, int id, String nameKey) {
        JsonObject o = id == 0 ? null : find(key, idKey, id);
        return o == null ? "" : o.get(nameKey).getAsString();
    }

    public String schoolName(int id) {
        return name("schools", "school_id", id, "school_name");
    }

    public String floorName(int id) {
        return name("floors", "floor_id", id, "floor_name");
    }

    public String hostelName(int id) {
        return name("hostels", "hostel_id", id, "hostel_name");
    }

    // ------------------------------------------------------------------ small helpers

    public static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
