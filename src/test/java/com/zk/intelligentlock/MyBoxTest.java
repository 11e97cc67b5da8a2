/*
 * Tests the owner side of a box: shopping from my box into an order, restocking from the home, the
 * restock order list with its tabs, actions and paging, and nearby boxes leading to a box's goods
 * and a chat with its owner. The owner helper builds each owner through direct server calls rather
 * than the screens: it claims a free dorm on floor 4 and can complete the first restock. orders
 * and position read back the server's orders and the list rows for the assertions.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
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

import wsapi.Store;
import wsapi.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My box, restock, restock orders, nearby boxes and chat; and the rules they rest on. */
public class MyBoxTest extends AppTestBase {

    /**
     * Adds the single stocked item twice, hides it with a search, brings it back and lowers it to
     * one. It then checks that the order screen gets the box number and shows ￥2.0.
     */
    @Test
    public void myBoxCheckoutCarriesBoxNoToSureOrder() {
        String phone = Accounts.freshPhone();
        String box = owner(phone, true);
        Activity home = Accounts.homeOf(phone);
        MyBoxActivity myBox = open(home, R.id.tv_main_my_box);
        ListView goods = myBox.findViewById(R.id.lv_goods_list_mybox);
        // A stocked box holds only the delivered water, so the goods list has one row and the
        // category list has two.
        until(() -> rows(goods) == 1 && rows(myBox.findViewById(R.id.lv_goods_type_mybox)) == 2);
        for (int i = 0; i < 2; i++) row(goods, 0).findViewById(R.id.iv_addGoods_add).performClick();
        search(myBox, R.id.et_addGoods_search_mybox, "可乐");
        until(() -> rows(goods) == 0);
        type(myBox, R.id.et_addGoods_search_mybox, ""); // reloads the cart too; lowering a count reaches its entry
        until(() -> rows(goods) == 1);
        row(goods, 0).findViewById(R.id.iv_addGoods_jian).performClick();
        ClaimAddGoodsActivity claim = open(myBox, R.id.line_top_hint_mybox);
        // The restock screen reached from the top hint lists all eight goods.
        until(() -> rows(claim.findViewById(R.id.lv_goods_list)) == 8);
        click(myBox, R.id.tv_goods_btn);
        Intent sure = nextStarted(myBox);
        assertEquals(box, sure.getStringExtra("box_no"));
        SureOrderActivity order = launch(sure);
        until(() -> text(order, R.id.tv_all_money).equals("￥2.0"));
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(myBox); // the emptied cart shows no total
        assertEquals("￥0.0", text(myBox, R.id.tv_goods_all_money));
    }

    /**
     * Eleven taps on the first row, G1001, then one minus after the search leave 10, the count the
     * new order must carry. The order is taken at index 1 because index 0 is the restock made at
     * claim time.
     */
    @Test
    public void restockFromHomeCreatesReviewingOrder() {
        String phone = Accounts.freshPhone();
        owner(phone, false);
        Activity home = Accounts.homeOf(phone);
        AddGoodsActivity add = open(home, R.id.tv_main_add_goods);
        ListView goods = add.findViewById(R.id.lv_goods_list);
        until(() -> rows(goods) == 8 && text(add, R.id.tv_top_hint).contains("还可添加"));
        View cola = row(goods, 0);
        for (int i = 0; i < 11; i++) cola.findViewById(R.id.iv_addGoods_add).performClick();
        search(add, R.id.et_addGoods_search, "可乐");
        until(() -> rows(goods) == 1);
        row(goods, 0).findViewById(R.id.iv_addGoods_jian).performClick(); // the reloaded cart's entry follows
        assertEquals("申请补货", text(add, R.id.tv_goods_btn));
        click(add, R.id.tv_goods_btn);
        until(() -> add.isFinishing());
        Trade.SupOrder o = orders(phone)[1];
        assertEquals(0, o.status);
        assertEquals("G1001", o.lines.get(0).code());
        assertEquals(10, o.lines.get(0).number);
    }

    /**
     * Starts with a delivered first restock and a reviewing second order, then works through the
     * tabs. The reviewing order is cancelled (status −2) and then deleted from the all tab. The
     * delivered order is confirmed as received (status 3), and on the done tab its number is
     * copied and help is requested.
     */
    @Test
    public void restockOrdersCancelDeleteConfirmCopyAndReport() {
        String phone = Accounts.freshPhone();
        String box = owner(phone, false);
        Trade.SupOrder first = orders(phone)[0];
        trade().deliverSupOrder(first.sn);
        // A second restock made through the API means the list opens with two orders.
        assertEquals(200, code(as(phone, "replenishmentAndroid", "box_no", box, "goods_code", "G1001", "goods_number", "10")));
        Trade.SupOrder second = orders(phone)[1];
        Activity home = Accounts.homeOf(phone);
        AddOrderActivity list = open(home, R.id.ll_add_goods_order);
        ListView lv = list.findViewById(R.id.lv_order_add);
        until(() -> rows(lv) == 2);
        act(list, R.id.tv_shenhezhong, 1, "取消订单", R.id.dialog_two_button_cancel);
        until(() -> rows(lv) == 0 && second.status == -2);
        act(list, R.id.tv_all, 2, "删除订单", R.id.dialog_two_button_cancel);
        until(() -> trade().supOrder(second.sn) == null && rows(lv) == 1);
        act(list, R.id.tv_peisongzhong, 1, "确认收货", R.id.dialog_two_button_confirm);
        until(() -> rows(lv) == 0 && first.status == 3);
        // Button 0 means no dialog follows. This action opens the help page checked below.
        act(list, R.id.tv_over, 1, "缺少商品", 0);
        row(lv, 0).findViewById(R.id.tv_add_order_copy).performClick();
        ClipboardManager cm = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.sn, cm.getPrimaryClip().getItemAt(0).getText().toString());
        Intent help = nextStarted(list);
        assertEquals(RegisterAgreementActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("102", help.getStringExtra("type"));
    }

    /**
     * Ten API restocks plus the claim's own make eleven orders. The first page shows ten, and
     * pull-up adds the eleventh.
     */
    @Test
    public void restockOrdersPageOnPullUpAndAskForHelpOnlyWhenTapped() {
        String phone = Accounts.freshPhone();
        String box = owner(phone, false);
        for (int i = 0; i < 10; i++)
            assertEquals(200, code(as(phone, "replenishmentAndroid", "box_no", box, "goods_code", "G1001", "goods_number", "10")));
        orders(phone)[0].status = -3; // the oldest order, on the second page
        AddOrderActivity list = open(Accounts.homeOf(phone), R.id.ll_add_goods_order);
        ListView lv = list.findViewById(R.id.lv_order_add);
        until(() -> rows(lv) == 10);
        more(lv);
        until(() -> rows(lv) == 11);
        // Building the eleventh row's view must not open the help page by itself.
        row(lv, 10);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * The owner and three more stocked owners fill the nearby list, and the viewer is a plain
     * registered user.
     */
    @Test
    public void nearbyBoxToItsGoodsAndChat() {
        String owner = Accounts.freshPhone(), viewer = Accounts.freshPhone();
        owner(owner, true);
        for (int i = 0; i < 3; i++) owner(Accounts.freshPhone(), true);
        Accounts.register(viewer);
        Activity home = Accounts.homeOf(viewer);
        NearbyBoxActivity nearby = open(home, R.id.tv_main_nearby);
        ListView lv = nearby.findViewById(R.id.lv_nearby_box);
        until(() -> position(lv, owner) > 0);
        int shown = rows(lv);
        // More boxes may arrive, but the rows already shown must stay.
        more(lv); // the next page keeps the boxes shown
        answered();
        assertTrue(rows(lv) >= shown && position(lv, owner) > 0);
        // The owner's box holds only water, so a search for 火腿肠 drops it and a search for 矿泉水
        // brings it back.
        search(nearby, R.id.et_search_nearby_box_goods_name, "火腿肠");
        until(() -> position(lv, owner) < 0);
        search(nearby, R.id.et_search_nearby_box_goods_name, "矿泉水");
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
        // The sent time is compared with the minute before and after sending, so the check still
        // passes if the clock crosses a minute boundary.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        String before = hm.format(new Date());
        type(chat, R.id.et_chat_input, "还有矿泉水吗");
        click(chat, R.id.tv_chat_send);
        ListView msgs = chat.findViewById(R.id.lv_chat);
        until(() -> rows(msgs) == 1);
        assertEquals("还有矿泉水吗", rowText(msgs, 0, R.id.tv_item_chat_text));
        String time = rowText(msgs, 0, R.id.tv_item_chat_time);
        assertTrue(time, time.equals(before) || time.equals(hm.format(new Date())));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A new user who claims the last free dorm of floor 4 (school 4) with 15 bottles of water, identity
     * check passed; with {@code stocked} the operator delivers that first restock and the owner confirms
     * it. Returns the box number.
     */
    private static String owner(String phone, boolean stocked) {
        Accounts.register(phone);
        Store.User u = server().user(phone);
        String hostel = null;
        // Walks floor 4's hostels and keeps the last one that has no box, so each new owner takes
        // a different dorm.
        for (JsonElement h : post("hostelList", "floor_id", "4").getAsJsonArray("return_data")) {
            boolean free = true;
            // Once any box matches the hostel id, &= keeps free false.
            for (Trade.Box b : trade().boxes.values()) free &= b.hostelId != h.getAsJsonObject().get("hostel_id").getAsInt();
            if (free) hostel = h.getAsJsonObject().get("hostel_id").getAsString();
        }
        // Starting the identity check for this name and card yields the biz number the claim
        // request needs.
        String biz = post("zhima/initandroid", "r_user_id", "" + u.id, "r_name", "张三", "r_cardid", "110105199003071239")
                .get("return_data").getAsString();
        assertEquals(200, code(as(phone, "zhima/androidreqbox", "real_name", "张三", "sex", "1", "card_type", "4", "biz_no", biz,
                "school_id", "4", "floor_id", "4", "hostel_id", hostel, "goods_code", "G1002", "goods_num", "15")));
        if (stocked) {
            // The operator delivers the claim's first restock and the owner confirms it, so the
            // box has goods to show.
            trade().deliverSupOrder(orders(phone)[0].sn);
            assertEquals(200, code(as(phone, "confirmReceived", "sup_order_sn", orders(phone)[0].sn)));
        }
        return u.boxNo;
    }

    /** Shows the tab, waits for its rows and the first row's action, and takes that action (answering its dialog with {@code button}). */
    private static void act(AddOrderActivity list, int tab, int rows, String action, int button) {
        ListView lv = list.findViewById(R.id.lv_order_add);
        answered(); // the list's earlier reload must not land after this tab's answer
        click(list, tab);
        // Both the row count and the first row's action text must match, so only this tab's answer
        // satisfies the wait.
        until(() -> rows(lv) == rows && rowText(lv, 0, R.id.tv_add_order_do).equals(action));
        row(lv, 0).findViewById(R.id.tv_add_order_do).performClick();
        if (button != 0) dialog(list, button);
    }

    private static Trade.SupOrder[] orders(String phone) {
        int id = server().user(phone).id;
        // The server object is locked while streaming, so writes that take the same lock cannot
        // interleave with the read.
        synchronized (server()) {
            return trade().supOrders.values().stream().filter(o -> o.userId == id).toArray(Trade.SupOrder[]::new);
        }
    }

    /** List position (after the header) of the nearby box with that owner's phone, or -1. */
    private static int position(ListView lv, String phone) {
        // Scans adapter positions from the first one after the headers, casting each item to the
        // nearby box bean and matching its telephone.
        for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + rows(lv); i++)
            if (phone.equals(((NearbyBoxBean.ReturnDataBean) lv.getAdapter().getItem(i)).getTelephone())) return i;
        return -1;
    }
}
