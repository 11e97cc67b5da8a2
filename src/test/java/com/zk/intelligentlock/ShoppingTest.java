/*
 * Walks the shopping path through the UI: scanning or typing a box number, filling the cart on the
 * goods list, confirming the order with discount and coupon choices, paying by wallet, Alipay or
 * WeChat, and then reading the orders back. Setting, changing and resetting the pay password is
 * covered as well. Server-side effects are checked on server() users and on the trade() box and
 * orders, and cart contents on the ListDatasave list stored under orderList. pay() opens the pay
 * popup and picks a channel, and pin() types into PayPasswordView. Wallet payments need a pay
 * password set first and a 1.5 s pause before paying again.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zk.intelligentlock.activity.AuthenticationActivity;
import com.zk.intelligentlock.activity.GoodsListActivity;
import com.zk.intelligentlock.activity.MyOrderActivity;
import com.zk.intelligentlock.activity.PayPwdActivity;
import com.zk.intelligentlock.activity.RedPackageActivity;
import com.zk.intelligentlock.activity.SafeSettingActivity;
import com.zk.intelligentlock.activity.SettingPayPwdActivity;
import com.zk.intelligentlock.activity.SuccessActivity;
import com.zk.intelligentlock.activity.ZxingActivity;
import com.zk.intelligentlock.utils.ListDatasave;
import com.zk.intelligentlock.view.PayPasswordView;
import com.zk.intelligentlock.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import wsapi.Store;
import wsapi.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open a box, fill the cart, confirm, pay (wallet, Alipay, WeChat), see the orders, pay password; and their rules. */
public class ShoppingTest extends AppTestBase {

    // ------------------------------------------------------------------ flows

    @Test
    public void scanOpensBoxWithCategoriesSearchAndDiscountLine() {
        Accounts.newUser();
        Activity home = home();
        click(home, R.id.tv_title_fan);
        Intent scan = started(home, ZxingActivity.class);
        FragmentActivity zxing = launch(scan);
        ((CaptureFragment) zxing.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).onDecoded("100001");
        returnTo(home, scan, zxing);
        Intent open = started(home, GoodsListActivity.class);
        assertEquals("100001", open.getStringExtra("box_no"));
        Activity box = launch(open);
        ListView goods = box.findViewById(R.id.lv_goods_list), types = box.findViewById(R.id.lv_goods_type);
        until(() -> rows(goods) == 8 && rows(types) == 4 && text(box, R.id.tv_top_hint).equals("满15元享9折"));
        // The first data row is rendered with row 1 as a reused view, and its original-price view
        // must still be visible.
        assertEquals(View.VISIBLE, goods.getAdapter().getView(goods.getHeaderViewsCount(), row(goods, 1), goods) // plain row reused
                .findViewById(R.id.tv_goods_original_money).getVisibility());
        // Choosing the third category shows its three goods, with chips first.
        types.performItemClick(null, 2, 0);
        until(() -> rows(goods) == 3 && rowText(goods, 0, R.id.tv_goods_title).equals("薯片"));
        search(box, R.id.et_addGoods_search, "巧克");
        until(() -> rows(goods) == 1 && rowText(goods, 0, R.id.tv_goods_title).equals("巧克力"));
    }

    @Test
    public void walletPayFirstSetsPayPasswordThenHomeShowsRebate() throws Exception {
        String phone = Accounts.newUser();
        Accounts.recharge(phone);
        int cola = box().stock("G1001"), chips = box().stock("G2001");
        // Rows 0, 0 and 3 put two lines in the cart: row 0 twice and row 3 once, which the stock
        // checks below match.
        Activity sure = checkout(add(goodsOf("100001"), 0, 0, 3));
        assertEquals(2, rows(sure.findViewById(R.id.lv_sure_order)));
        until(() -> text(sure, R.id.tv_all_money).equals("￥7.5"));
        pay(sure, R.id.line_pay_wallet);
        // With no pay password yet, the wallet asks through a two-button dialog; confirming it
        // starts the password setup.
        dialog((FragmentActivity) sure, R.id.dialog_two_button_confirm);
        Intent set = nextStarted(sure);
        // payPwdType 1 means first-time setup; the change and reset flows below use 2 and 3.
        assertEquals("1", set.getStringExtra("payPwdType"));
        pin(launch(set), "123456", "123456");
        // The is_pay pref turning 0 shows the app has recorded that a pay password now exists.
        until(() -> pref("is_pay").equals("0"));
        // The second attempt leads to the pay-password screen instead of the setup dialog.
        Intent pwd = payAgain(sure, R.id.line_pay_wallet);
        Activity pwdScreen = launch(pwd);
        pin(pwdScreen, "123456");
        until(pwdScreen::isFinishing);
        returnTo(sure, pwd, pwdScreen);
        Intent home = started(sure, MainActivity.class);
        Store.User u = server().user(phone);
        // After the 7.5 order the balance must be 42.65, and the first coupon's state changes to 1
        // as it is used.
        assertEquals("42.65", Store.money(u.balance));
        assertEquals(7, u.point);
        assertEquals(1, u.coupons.get(0).state);
        assertEquals(cola - 2, box().stock("G1001"));
        assertEquals(chips - 1, box().stock("G2001"));
        // A paid order empties the saved cart under the buy key.
        assertTrue(new ListDatasave(RuntimeEnvironment.getApplication(), "orderList").getDataLists("buy").isEmpty());
        Activity red = launch(started(launch(home), RedPackageActivity.class));
        // The red packet screen shows a 0.15 rebate, 2% of the 7.5 paid.
        assertEquals("0.15", text(red, R.id.tv_red_money));
        // order_sn is reset to -1 once the payment completes.
        assertEquals("-1", pref("order_sn"));
    }

    @Test
    public void alipayAnswerUnpaidLeavesOrderUnpaid() {
        Accounts.newUser();
        Activity sure = checkout(add(goodsOf("100001"), 1));
        pay(sure, R.id.line_pay_alipay);
        // The Alipay answer reports the payment unpaid, so a cancel toast appears and the
        // confirmation screen stays open.
        until(() -> "取消支付".equals(toast()));
        assertFalse(sure.isFinishing());
    }

    @Test
    public void wechatPaySendsPrepayAndPaidAnswerReachesSuccess() {
        Accounts.newUser();
        Activity sure = checkout(add(goodsOf("100001"), 1));
        pay(sure, R.id.line_pay_wx);
        // WX_TYPE 1 marks a purchase payment, and the server order records channel 1 as WeChat.
        until(() -> "1".equals(pref("WX_TYPE")) && trade().order(pref("order_sn")).channel == 1);
        String sn = pref("order_sn");
        // payCallback marks the order paid on the server before the WeChat answer arrives.
        assertTrue(trade().payCallback(sn));
        Intent success = started(weChatAnswer(new PayResp(), WXPayEntryActivity.class), SuccessActivity.class);
        assertEquals(sn, success.getStringExtra("order_sn"));
        Activity done = launch(success);
        until(() -> text(done, R.id.tv_fanli).equals("返0.04元") && text(done, R.id.tv_fanjifen).equals("2积分"));
        prefs().writeString("WX_TYPE", "2");
        // With WX_TYPE 2 the same answer only closes the entry screen and starts nothing, unlike
        // the purchase answer that led to SuccessActivity.
        Activity recharge = weChatAnswer(new PayResp(), WXPayEntryActivity.class);
        assertTrue(recharge.isFinishing());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void paidOrderShowsInBuyOrdersAndMyOrders() throws Exception {
        String phone = Accounts.newUser();
        Activity home = home();
        // The order is created and paid through the API, and the callback completes it, so only
        // the order lists are tested through the UI.
        String sn = as(phone, "prepayOrderAndroid", "box_no", "100001", "goods_code", "G1002,G2003", "goods_number", "2,1",
                "preferential_type", "0", "payable_fee", "8.00").getAsJsonObject("return_data").get("order_sn").getAsString();
        as(phone, "payOrder", "order_sn", sn, "channel", "1");
        assertTrue(trade().payCallback(sn));
        click(home, R.id.ll_pay_order);
        Activity orders = launch(started(home, BuyOrderActivity.class));
        ListView lv = orders.findViewById(R.id.lv_order_buy);
        until(() -> rows(lv) == 1);
        assertEquals(sn, rowText(lv, 0, R.id.tv_order_ordernum));
        assertEquals("￥8.00", rowText(lv, 0, R.id.tv_order_total_money));
        // Each order row holds its own nested list, one line for each of the two goods codes.
        assertEquals(2, rows(row(lv, 0).findViewById(R.id.lv_order_goods)));
        click(home, R.id.rbtn_darwer_order);
        Activity mine = launch(started(home, MyOrderActivity.class));
        ListView tab = mine.findViewById(R.id.lv_order_buy);
        until(() -> rows(tab) == 1);
        assertEquals(sn, rowText(tab, 0, R.id.tv_order_ordernum));
    }

    @Test
    public void buyOrdersNextPageIsNotAddedAgainOnReturn() {
        String phone = Accounts.newUser();
        for (int i = 0; i < 11; i++) // paid without taking goods out of the shared box
            trade().order(as(phone, "prepayOrderAndroid", "box_no", "100001", "goods_code", "G1001", "goods_number", "1",
                    "payable_fee", "3.00").getAsJsonObject("return_data").get("order_sn").getAsString()).paid = true;
        ActivityController<BuyOrderActivity> c = Robolectric.buildActivity(BuyOrderActivity.class).setup().visible();
        ListView lv = c.get().findViewById(R.id.lv_order_buy);
        // Eleven paid orders fill the first page of ten and leave one for the next page.
        until(() -> rows(lv) == 10);
        more(lv);
        until(() -> rows(lv) == 11);
        c.pause().resume(); // the user leaves the screen and comes back
        // Leaving and returning reloads only the first page, so the count drops back to ten
        // instead of growing past eleven.
        until(() -> rows(lv) == 10);
    }

    @Test
    public void changeThenResetPayPasswordThenNewOnePays() {
        String phone = Accounts.newUser();
        payPassword(phone, "111111");
        Activity safe = launch(SafeSettingActivity.class);
        Activity old = open(safe, R.id.tv_safe_modify_pay_pwd);
        pin(old, "111111");
        // Entering the old password correctly starts the change screen.
        Intent change = nextStarted(old);
        assertEquals("2", change.getStringExtra("payPwdType"));
        pin(launch(change), "222222", "999999", "222222", "222222"); // a differing second entry starts over
        until(() -> Store.md5("222222").equals(server().user(phone).payPassword));
        Activity oldAgain = open(safe, R.id.tv_safe_modify_pay_pwd);
        click(oldAgain, R.id.tv_pay_forget_pwd);
        Activity auth = launch(started(oldAgain, AuthenticationActivity.class));
        // A verification code is requested and filled in for the account's phone before the next
        // step is allowed.
        askCode(auth, R.id.tv_authentication_verfy, R.id.et_authentication_verfy, phone);
        click(auth, R.id.tv_next_step);
        Intent reset = nextStarted(auth);
        assertEquals("3", reset.getStringExtra("payPwdType"));
        pin(launch(reset), "333333", "333333");
        until(() -> Store.md5("333333").equals(server().user(phone).payPassword));
        Activity pay = launch(PayPwdActivity.class);
        pin(pay, "333333");
        until(pay::isFinishing);
        // A correct pay password finishes PayPwdActivity with result code 3.
        assertEquals(3, shadowOf(pay).getResultCode());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void unknownBoxNumberShowsServerMessage() {
        Accounts.newUser();
        FragmentActivity zxing = launch(ZxingActivity.class);
        Activity input = open(zxing, R.id.tv_zxing_input);
        type(input, R.id.et_input_box_num, "999999");
        Activity box = open(input, R.id.tv_input_open);
        // For an unknown box the top hint shows the server's message and the goods list stays
        // empty.
        until(() -> text(box, R.id.tv_top_hint).equals("盒子不存在"));
        assertEquals(0, rows(box.findViewById(R.id.lv_goods_list)));
    }

    @Test
    public void cartTotalsStockLimitAndClear() {
        Accounts.newUser();
        Activity box = goodsOf("100001");
        ListView goods = box.findViewById(R.id.lv_goods_list);
        // Row 7's stock is read from the screen, so the test holds for any stock level.
        int stock = Integer.parseInt(rowText(goods, 7, R.id.tv_goods_num));
        // Pressing + stock+1 times checks that the last press is ignored and the count stops at
        // the stock.
        for (int i = 0; i <= stock; i++) add(box, 7);
        assertEquals("" + stock, rowText(goods, 7, R.id.tv_addGoods_num));
        add(box, 4, 4, 4);
        // Three presses on row 4 add 17.4, so each costs 5.8; for example, a stock of 5 gives
        // 7.5×5+17.4 = 54.9. BigDecimal avoids float error, and doubleValue matches the screen's
        // format.
        assertEquals("￥" + new BigDecimal("7.5").multiply(new BigDecimal(stock)).add(new BigDecimal("17.4")).doubleValue(),
                text(box, R.id.tv_goods_all_money));
        click(box, R.id.niv_goods_num);
        View cart = popup().getContentView();
        ListView lines = cart.findViewById(R.id.lv_shopping_car_goods);
        assertEquals(2, rows(lines));
        row(lines, 0).findViewById(R.id.iv_shopping_car_add).performClick();
        row(lines, 1).findViewById(R.id.iv_shopping_car_jian).performClick();
        assertEquals("" + stock, rowText(goods, 7, R.id.tv_addGoods_num));
        assertEquals("2", rowText(goods, 4, R.id.tv_addGoods_num));
        assertEquals(2, new ListDatasave(box, "orderList").getDataLists("buy").get(1).getGoods_num());
        // The total drops by one row-4 price: 17.4 becomes 11.6, twice 5.8.
        assertEquals("￥" + new BigDecimal("7.5").multiply(new BigDecimal(stock)).add(new BigDecimal("11.6")).doubleValue(),
                text(box, R.id.tv_goods_all_money));
        cart.findViewById(R.id.tv_shopping_car_clear).performClick();
        // Clearing the cart zeroes the total, the row counts and the saved buy list.
        assertEquals("￥0.0", text(box, R.id.tv_goods_all_money));
        assertEquals("0", rowText(goods, 7, R.id.tv_addGoods_num));
        assertTrue(new ListDatasave(box, "orderList").getDataLists("buy").isEmpty());
    }

    @Test
    public void couponChoiceRecalculatesPrice() {
        Accounts.newUser();
        Activity sure = checkout(add(goodsOf("100001"), 6, 6, 4, 4));
        // Rows 6 and 4, two of each, total 21.6 before discount; 16.6 is the price shown at first
        // with the coupon applied.
        until(() -> text(sure, R.id.tv_all_money).equals("￥16.6"));
        click(sure, R.id.iv_activity);
        // Switching to the activity discount gives 21.6 × 0.9 = 19.44, the 10% off over 15 shown
        // on the goods list.
        until(() -> text(sure, R.id.tv_all_money).equals("￥19.44"));
        click(sure, R.id.tv_coupon_num);
        Intent pick = nextStarted(sure);
        // The coupon picker receives the pre-discount amount, 21.6, as a string.
        assertEquals("21.6", pick.getStringExtra("money"));
        Activity coupons = launch(pick);
        ListView lv = coupons.findViewById(R.id.lv_order_coupon_list);
        until(() -> rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        returnTo(sure, pick, coupons);
        // Picking the coupon brings the price back to 16.6.
        until(() -> text(sure, R.id.tv_all_money).equals("￥16.6"));
    }

    @Test
    public void wrongPayPasswordAndTooLowBalanceAreRefused() {
        String phone = Accounts.newUser();
        Accounts.recharge(phone);
        payPassword(phone, "123456");
        Activity sure = checkout(add(goodsOf("100001"), 1));
        pay(sure, R.id.line_pay_wallet);
        Intent pwd = started(sure, PayPwdActivity.class);
        Activity pwdScreen = launch(pwd);
        pin(pwdScreen, "654321");
        // A wrong PIN is refused with a toast, and the screen stays open for another try.
        until(() -> "支付密码错误".equals(toast()));
        assertFalse(pwdScreen.isFinishing());
        synchronized (server()) {
            server().user(phone).balance = new BigDecimal("1.00"); // spent elsewhere meanwhile
        }
        // The correct PIN closes the screen, but the wallet no longer has enough money for the
        // order.
        pin(pwdScreen, "123456");
        until(pwdScreen::isFinishing);
        returnTo(sure, pwd, pwdScreen);
        // The insufficient-balance toast appears, the order stays unpaid and the balance stays
        // 1.00.
        until(() -> "余额不足，请先充值".equals(toast()));
        assertFalse(trade().order(pref("order_sn")).paid);
        assertEquals("1.00", Store.money(server().user(phone).balance));
    }

    // ------------------------------------------------------------------ helpers

    private static Trade.Box box() {
        return trade().box("100001");
    }

    private static Activity goodsOf(String boxNo) {
        Activity box = launch(new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("box_no", boxNo));
        // The helper returns only after the goods list has at least one row, so callers can
        // address rows at once.
        until(() -> rows(box.findViewById(R.id.lv_goods_list)) > 0);
        return box;
    }

    /** Presses "+" once on each given goods row. */
    private static Activity add(Activity box, int... rows) {
        ListView goods = box.findViewById(R.id.lv_goods_list);
        // Each index in rows is a position in the goods list; repeating an index presses that
        // row's + again.
        for (int i : rows) row(goods, i).findViewById(R.id.iv_addGoods_add).performClick();
        return box;
    }

    /** Checkout from the goods list; the confirmation screen once its prices are in. */
    private static Activity checkout(Activity box) {
        Activity sure = open(box, R.id.tv_goods_btn);
        // The confirmation screen is ready once its total shows the currency sign, after its
        // prices have loaded.
        until(() -> text(sure, R.id.tv_all_money).startsWith("￥"));
        return sure;
    }

    /** Pay button, then the given row of the pay popup and its pay button. */
    private static void pay(Activity sure, int channelRow) {
        // The previous popup is kept so the wait below only passes for a newly shown popup, not
        // one left over from an earlier payment.
        PopupWindow before = popup();
        click(sure, R.id.tv_sure_order_pay);
        until(() -> popup() != before && popup().isShowing());
        popup(channelRow);
        popup(R.id.tv_order_pay);
    }

    /** Pays again after the popup's 1.5 s guard; returns the screen SureOrder starts next. */
    private static Intent payAgain(Activity sure, int channelRow) throws InterruptedException {
        // 1600 ms sleeps just past the 1.5 s guard, so the second press is not ignored.
        Thread.sleep(1600);
        pay(sure, channelRow);
        return nextStarted(sure);
    }

    /** Types each PIN into the screen's PayPasswordView in turn. */
    private static void pin(Activity a, String... pins) {
        for (String p : pins) {
            ((EditText) ((PayPasswordView) a.findViewById(R.id.pay_pwd)).getChildAt(0)).setText(p);
            // idle() after each PIN lets the screen react before the next one, which the change
            // flow needs to tell first entry from confirmation.
            idle();
        }
    }

    /** Sets the first pay password on SettingPayPwdActivity, as the wallet payment sends the user there. */
    private static void payPassword(String phone, String pin) {
        // The same PIN is sent twice, as entry and confirmation, and the helper waits until the
        // server stores its MD5.
        pin(launch(new Intent(RuntimeEnvironment.getApplication(), SettingPayPwdActivity.class).putExtra("payPwdType", "1")), pin, pin);
        until(() -> Store.md5(pin).equals(server().user(phone).payPassword));
        answered();
    }

    private static String pref(String key) {
        // Missing prefs read as the empty string, so comparisons with equals never meet null.
        return prefs().readString(key, "");
    }
}
