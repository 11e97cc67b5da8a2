package com.zk.intelligentlock;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zk.intelligentlock.activity.AddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.MyBoxActivity;
import com.zk.intelligentlock.activity.NearbyBoxGoodsListActivity;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.activity.SureOrderActivity;
import com.zk.intelligentlock.bean.NearbyBoxBean;
import com.zk.intelligentlock.chat.ChatActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import wsapi.Store;
import wsapi.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: my box, restock, restock orders, nearby boxes and chat; and the rules they rest on. */
public class MyBoxTest extends AppTestBase {

    @Test
    public void myBoxCheckoutCarriesBoxNoToSureOrder() {
        String phone = Accounts.freshPhone();
        String box = owner(phone, true);
        Activity home = login(phone);
        click(home, R.id.tv_main_my_box);
        MyBoxActivity myBox = launch(nextStarted(home));
        ListView goods = myBox.findViewById(R.id.lv_goods_list_mybox);
        until(() -> rows(goods) == 1 && rows(myBox.findViewById(R.id.lv_goods_type_mybox)) == 2);
        row(goods, 0).findViewById(R.id.iv_addGoods_add).performClick();
        click(myBox, R.id.line_top_hint_mybox);
        ClaimAddGoodsActivity claim = launch(nextStarted(myBox));
        until(() -> rows(claim.findViewById(R.id.lv_goods_list)) == 8);
        click(myBox, R.id.tv_goods_btn);
        Intent sure = nextStarted(myBox);
        assertEquals(box, sure.getStringExtra("box_no"));
        SureOrderActivity order = launch(sure);
        until(() -> text(order, R.id.tv_all_money).equals("￥2.0"));
    }

    @Test
    public void restockFromHomeCreatesReviewingOrder() {
        String phone = Accounts.freshPhone();
        owner(phone, false);
        Activity home = login(phone);
        click(home, R.id.tv_main_add_goods);
        AddGoodsActivity add = launch(nextStarted(home));
        ListView goods = add.findViewById(R.id.lv_goods_list);
        until(() -> rows(goods) == 8 && text(add, R.id.tv_top_hint).contains("还可添加"));
        View cola = row(goods, 0);
        for (int i = 0; i < 10; i++) cola.findViewById(R.id.iv_addGoods_add).performClick();
        assertEquals("申请补货", text(add, R.id.tv_goods_btn));
        click(add, R.id.tv_goods_btn);
        until(() -> add.isFinishing());
        Trade.SupOrder o = orders(phone)[1];
        assertEquals(0, o.status);
        assertEquals("G1001", o.lines.get(0).code());
        assertEquals(10, o.lines.get(0).number);
    }

    @Test
    public void restockOrdersCancelDeleteConfirmCopyAndReport() throws Exception {
        String phone = Accounts.freshPhone();
        String box = owner(phone, false);
        Trade.SupOrder first = orders(phone)[0];
        trade().deliverSupOrder(first.sn);
        assertEquals(200, call("replenishmentAndroid", phone, "box_no", box, "goods_code", "G1001", "goods_number", "10"));
        Trade.SupOrder second = orders(phone)[1];
        Activity home = login(phone);
        click(home, R.id.ll_add_goods_order);
        AddOrderActivity list = launch(nextStarted(home));
        ListView lv = list.findViewById(R.id.lv_order_add);
        until(() -> rows(lv) == 2);
        click(list, R.id.tv_shenhezhong);
        until(() -> rows(lv) == 1 && rowText(lv, R.id.tv_add_order_do).equals("取消订单"));
        row(lv, 0).findViewById(R.id.tv_add_order_do).performClick();
        dialog(list, R.id.dialog_two_button_cancel);
        until(() -> rows(lv) == 0);
        Accounts.answered();
        assertEquals(-2, second.status);
        click(list, R.id.tv_all);
        until(() -> rows(lv) == 2 && rowText(lv, R.id.tv_add_order_do).equals("删除订单"));
        row(lv, 0).findViewById(R.id.tv_add_order_do).performClick();
        dialog(list, R.id.dialog_two_button_cancel);
        until(() -> trade().supOrder(second.sn) == null && rows(lv) == 1);
        click(list, R.id.tv_peisongzhong);
        until(() -> rows(lv) == 1 && rowText(lv, R.id.tv_add_order_do).equals("确认收货"));
        row(lv, 0).findViewById(R.id.tv_add_order_do).performClick();
        dialog(list, R.id.dialog_two_button_confirm);
        until(() -> rows(lv) == 0);
        Accounts.answered();
        assertEquals(3, first.status);
        click(list, R.id.tv_over);
        until(() -> rows(lv) == 1 && rowText(lv, R.id.tv_add_order_do).equals("缺少商品"));
        row(lv, 0).findViewById(R.id.tv_add_order_copy).performClick();
        ClipboardManager cm = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.sn, cm.getPrimaryClip().getItemAt(0).getText().toString());
        row(lv, 0).findViewById(R.id.tv_add_order_do).performClick();
        Intent help = nextStarted(list);
        assertEquals(RegisterAgreementActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("102", help.getStringExtra("type"));
    }

    @Test
    public void nearbyBoxToItsGoodsAndChat() {
        String owner = Accounts.freshPhone(), viewer = Accounts.freshPhone();
        owner(owner, true);
        Accounts.register(viewer);
        Activity home = login(viewer);
        click(home, R.id.tv_main_nearby);
        NearbyBoxActivity nearby = launch(nextStarted(home));
        ListView lv = nearby.findViewById(R.id.lv_nearby_box);
        until(() -> position(lv, owner) > 0);
        search(nearby, "火腿肠");
        until(() -> position(lv, owner) < 0);
        search(nearby, "矿泉水");
        until(() -> position(lv, owner) > 0);
        int at = position(lv, owner);
        lv.performItemClick(row(lv, at - 1), at, 0);
        NearbyBoxGoodsListActivity box = launch(nextStarted(nearby));
        until(() -> rows(box.findViewById(R.id.lv_goods_type_mybox)) == 2 && rows(box.findViewById(R.id.lv_goods_list_mybox)) == 1);
        click(box, R.id.tv_goods_list_call);
        Intent chatIntent = nextStarted(box);
        assertEquals("张三", chatIntent.getStringExtra("name"));
        assertEquals(owner, chatIntent.getStringExtra("phone"));
        ChatActivity chat = launch(chatIntent);
        assertEquals("张三", text(chat, R.id.tv_title));
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        String before = hm.format(new Date());
        type(chat, R.id.et_chat_input, "还有矿泉水吗");
        click(chat, R.id.tv_chat_send);
        ListView msgs = chat.findViewById(R.id.lv_chat);
        until(() -> rows(msgs) == 1);
        assertEquals("还有矿泉水吗", rowText(msgs, R.id.tv_item_chat_text));
        String time = rowText(msgs, R.id.tv_item_chat_time);
        assertTrue(time, time.equals(before) || time.equals(hm.format(new Date())));
    }

    /** Cancel only while reviewing, confirm only when delivering, delete only when cancelled. */
    @Test
    public void restockOrderStepsFollowItsState() throws Exception {
        String phone = Accounts.freshPhone();
        String box = owner(phone, false);
        String a = orders(phone)[0].sn;
        assertEquals(201, call("confirmReceived", phone, "sup_order_sn", a));
        assertEquals(201, call("deleteSupOrder", phone, "sup_order_sn", a));
        trade().deliverSupOrder(a);
        assertEquals(201, call("cancelSupOrder", phone, "sup_order_sn", a));
        assertEquals(201, call("deleteSupOrder", phone, "sup_order_sn", a));
        assertEquals(200, call("confirmReceived", phone, "sup_order_sn", a));
        assertEquals(201, call("cancelSupOrder", phone, "sup_order_sn", a));
        assertEquals(201, call("deleteSupOrder", phone, "sup_order_sn", a));
        assertEquals(15, trade().box(box).stock("G1002"));
        call("replenishmentAndroid", phone, "box_no", box, "goods_code", "G1001", "goods_number", "10");
        String b = orders(phone)[1].sn;
        assertEquals(200, call("cancelSupOrder", phone, "sup_order_sn", b));
        assertEquals(201, call("confirmReceived", phone, "sup_order_sn", b));
        assertEquals(201, call("cancelSupOrder", phone, "sup_order_sn", b));
        assertEquals(200, call("deleteSupOrder", phone, "sup_order_sn", b));
        assertEquals(null, trade().supOrder(b));
    }

    @Test
    public void nearbyListsOnlyBoxesSwitchedOn() throws Exception {
        String owner = Accounts.freshPhone(), viewer = Accounts.freshPhone();
        owner(owner, true);
        Accounts.register(viewer);
        assertTrue(nearby(viewer).contains(owner));
        assertEquals(200, call("isOpenNearby", owner, "is_open_nearby", "0"));
        assertTrue(!nearby(viewer).contains(owner));
        assertEquals(200, call("isOpenNearby", owner, "is_open_nearby", "1"));
        assertTrue(nearby(viewer).contains(owner));
    }

    // ------------------------------------------------------------------ helpers

    private static Trade trade() {
        return server().area(Trade.class);
    }

    /**
     * A new user who claims the last free dorm of floor 4 (school 4) with 15 bottles of water, identity
     * check passed; with {@code stocked} the operator delivers that first restock and the owner confirms
     * it. Returns the box number.
     */
    private static String owner(String phone, boolean stocked) {
        try {
            Accounts.register(phone);
            Store.User u = server().user(phone);
            String hostel = null;
            for (JsonElement h : post("v1/hostelList", "floor_id", "4").getAsJsonArray("return_data")) {
                boolean free = true;
                for (Trade.Box b : trade().boxes.values()) free &= b.hostelId != h.getAsJsonObject().get("hostel_id").getAsInt();
                if (free) hostel = h.getAsJsonObject().get("hostel_id").getAsString();
            }
            String biz = post("zhima/initandroid", "r_user_id", "" + u.id, "r_name", "张三", "r_cardid", "110105199003071239")
                    .get("return_data").getAsString();
            assertEquals(200, call("androidreqbox", phone, "real_name", "张三", "sex", "1", "card_type", "4", "biz_no", biz,
                    "school_id", "4", "floor_id", "4", "hostel_id", hostel, "goods_code", "G1002", "goods_num", "15"));
            if (stocked) {
                trade().deliverSupOrder(orders(phone)[0].sn);
                assertEquals(200, call("confirmReceived", phone, "sup_order_sn", orders(phone)[0].sn));
            }
            return u.boxNo;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through LoginActivity and returns the home it opens (the gift coupon it may open first passed over). */
    private static Activity login(String phone) {
        Activity home = launch(Accounts.login(phone, Accounts.PWD));
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    private static Trade.SupOrder[] orders(String phone) {
        int id = server().user(phone).id;
        synchronized (server()) {
            return trade().supOrders.values().stream().filter(o -> o.userId == id).toArray(Trade.SupOrder[]::new);
        }
    }

    private static int call(String path, String phone, String... kv) throws Exception {
        return json(path, phone, kv).get("return_code").getAsInt();
    }

    /** A POST as the user (logging in through userLogin when not yet). */
    private static JsonObject json(String path, String phone, String... kv) throws Exception {
        Store.User u = server().user(phone);
        if (u.token == null) post("v1/userLogin", "telephone", phone, "password", Store.md5(Accounts.PWD));
        String[] all = new String[kv.length + 4];
        System.arraycopy(new String[] {"user_id", "" + u.id, "login_token", u.token}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        return post(path.equals("androidreqbox") ? "zhima/androidreqbox" : "v1/" + path, all);
    }

    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String host = System.getProperty("wsapi.host", "http://127.0.0.1:18080");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(host + "/wsapi/" + path).post(form.build()).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    private static String nearby(String phone) throws Exception {
        return json("orderNearbyBox", phone, "goods_name", "", "page", "1").toString();
    }

    private static void search(Activity a, String goods) {
        type(a, R.id.et_search_nearby_box_goods_name, goods);
        a.findViewById(R.id.et_search_nearby_box_goods_name).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** List position (after the header) of the nearby box with that owner's phone, or -1. */
    private static int position(ListView lv, String phone) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + rows(lv); i++)
            if (phone.equals(((NearbyBoxBean.ReturnDataBean) lv.getAdapter().getItem(i)).getTelephone())) return i;
        return -1;
    }

    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A freshly bound view of data row i (listeners set as the adapter binds them). */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String rowText(ListView lv, int id) {
        return ((TextView) row(lv, 0).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses a button of the shown InputTextTwoButtonDialogFragment. */
    private static void dialog(FragmentActivity a, int id) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("payPwdDialogFragment") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payPwdDialogFragment");
        until(() -> d.getDialog() != null && d.getDialog().findViewById(id) != null);
        d.getDialog().findViewById(id).performClick();
    }
}
