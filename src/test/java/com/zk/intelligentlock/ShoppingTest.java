package com.zk.intelligentlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriria.baseapp.utils.SharesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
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
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import wsapi.Store;
import wsapi.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: open a box, fill the cart, confirm, pay (wallet, Alipay, WeChat), see the orders, pay password; and their rules. */
public class ShoppingTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void scanOpensBoxWithCategoriesSearchAndDiscountLine() {
        Accounts.newUser();
        Activity home = launch(MainActivity.class);
        click(home, R.id.tv_title_fan);
        Intent scan = startedOf(home, ZxingActivity.class);
        FragmentActivity zxing = launch(scan);
        ((CaptureFragment) zxing.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).onDecoded("100001");
        shadowOf(home).receiveResult(scan, shadowOf(zxing).getResultCode(), shadowOf(zxing).getResultIntent());
        Intent open = startedOf(home, GoodsListActivity.class);
        assertEquals("100001", open.getStringExtra("box_no"));
        Activity box = launch(open);
        ListView goods = box.findViewById(R.id.lv_goods_list), types = box.findViewById(R.id.lv_goods_type);
        until(() -> rows(goods) == 8 && rows(types) == 4 && text(box, R.id.tv_top_hint).equals("满15元享9折"));
        types.performItemClick(null, 2, 0);
        until(() -> rows(goods) == 3 && rowText(goods, 0, R.id.tv_goods_title).equals("薯片"));
        type(box, R.id.et_addGoods_search, "巧克");
        box.findViewById(R.id.et_addGoods_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> rows(goods) == 1 && rowText(goods, 0, R.id.tv_goods_title).equals("巧克力"));
    }

    @Test
    public void walletPayFirstSetsPayPasswordThenHomeShowsRebate() throws Exception {
        String phone = Accounts.newUser();
        recharge(phone);
        int cola = box().stock("G1001"), chips = box().stock("G2001");
        Activity sure = checkout(add(goodsOf("100001"), 0, 0, 3));
        assertEquals(2, rows(sure.findViewById(R.id.lv_sure_order)));
        until(() -> text(sure, R.id.tv_all_money).equals("￥7.5"));
        pay(sure, R.id.line_pay_wallet);
        dialog((FragmentActivity) sure, R.id.dialog_two_button_confirm);
        Intent set = nextStarted(sure);
        assertEquals("1", set.getStringExtra("payPwdType"));
        pin(launch(set), "123456", "123456");
        until(() -> pref("is_pay").equals("0"));
        Intent pwd = payAgain(sure, R.id.line_pay_wallet);
        Activity pwdScreen = launch(pwd);
        pin(pwdScreen, "123456");
        until(pwdScreen::isFinishing);
        shadowOf(sure).receiveResult(pwd, 3, shadowOf(pwdScreen).getResultIntent());
        Intent home = startedOf(sure, MainActivity.class);
        Store.User u = server().user(phone);
        assertEquals("42.65", Store.money(u.balance));
        assertEquals(7, u.point);
        assertEquals(1, u.coupons.get(0).state);
        assertEquals(cola - 2, box().stock("G1001"));
        assertEquals(chips - 1, box().stock("G2001"));
        assertTrue(new ListDatasave(RuntimeEnvironment.getApplication(), "orderList").getDataLists("buy").isEmpty());
        Activity homeScreen = launch(home);
        Activity red = launch(startedOf(homeScreen, RedPackageActivity.class));
        assertEquals("0.15", text(red, R.id.tv_red_money));
        assertEquals("-1", pref("order_sn"));
    }

    @Test
    public void alipayAnswerUnpaidLeavesOrderUnpaid() {
        Accounts.newUser();
        Activity sure = checkout(add(goodsOf("100001"), 1));
        pay(sure, R.id.line_pay_alipay);
        until(() -> "取消支付".equals(toast()));
        Trade.Order o = trade().order(pref("order_sn"));
        assertEquals(2, o.channel);
        assertFalse(o.paid);
        assertFalse(sure.isFinishing());
    }

    @Test
    public void wechatPaySendsPrepayAndPaidAnswerReachesSuccess() {
        Accounts.newUser();
        Activity sure = checkout(add(goodsOf("100001"), 1));
        pay(sure, R.id.line_pay_wx);
        until(() -> "1".equals(pref("WX_TYPE")) && trade().order(pref("order_sn")).channel == 1);
        String sn = pref("order_sn");
        assertFalse(trade().order(sn).paid);
        assertTrue(trade().payCallback(sn));
        Activity entry = launch(wechatAnswer());
        Intent success = startedOf(entry, SuccessActivity.class);
        assertEquals(sn, success.getStringExtra("order_sn"));
        Activity done = launch(success);
        until(() -> text(done, R.id.tv_fanli).equals("返0.04元") && text(done, R.id.tv_fanjifen).equals("2积分"));
        new SharesUtils(RuntimeEnvironment.getApplication()).writeString("WX_TYPE", "2");
        Activity recharge = launch(wechatAnswer());
        assertTrue(recharge.isFinishing());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void paidOrderShowsInBuyOrdersAndMyOrders() throws Exception {
        String phone = Accounts.newUser();
        Activity home = launch(MainActivity.class);
        Store.User u = server().user(phone);
        String sn = post("prepayOrderAndroid", "user_id", "" + u.id, "login_token", u.token, "box_no", "100001",
                "goods_code", "G1002,G2003", "goods_number", "2,1", "preferential_type", "0", "payable_fee", "8.00")
                .getAsJsonObject("return_data").get("order_sn").getAsString();
        post("payOrder", "user_id", "" + u.id, "login_token", u.token, "order_sn", sn, "channel", "1");
        assertTrue(trade().payCallback(sn));
        click(home, R.id.ll_pay_order);
        Activity orders = launch(startedOf(home, BuyOrderActivity.class));
        ListView lv = orders.findViewById(R.id.lv_order_buy);
        until(() -> rows(lv) == 1);
        View row = row(lv, 0);
        assertEquals(sn, ((TextView) row.findViewById(R.id.tv_order_ordernum)).getText().toString());
        assertEquals("￥8.00", ((TextView) row.findViewById(R.id.tv_order_total_money)).getText().toString());
        assertEquals(2, rows(row.findViewById(R.id.lv_order_goods)));
        click(home, R.id.rbtn_darwer_order);
        Activity mine = launch(startedOf(home, MyOrderActivity.class));
        assertEquals(2, ((ViewPager) mine.findViewById(R.id.vp_order)).getAdapter().getCount());
    }

    @Test
    public void changeThenResetPayPasswordOnlyNewOnePays() {
        String phone = Accounts.newUser();
        pin(launch(new Intent(RuntimeEnvironment.getApplication(), SettingPayPwdActivity.class).putExtra("payPwdType", "1")), "111111", "111111");
        until(() -> Store.md5("111111").equals(server().user(phone).payPassword));
        Activity safe = launch(SafeSettingActivity.class);
        click(safe, R.id.tv_safe_modify_pay_pwd);
        Activity old = launch(nextStarted(safe));
        pin(old, "111111");
        Intent change = nextStarted(old);
        assertEquals("2", change.getStringExtra("payPwdType"));
        pin(launch(change), "222222", "222222");
        until(() -> Store.md5("222222").equals(server().user(phone).payPassword));
        click(safe, R.id.tv_safe_modify_pay_pwd);
        Activity old2 = launch(nextStarted(safe));
        click(old2, R.id.tv_pay_forget_pwd);
        Activity auth = launch(startedOf(old2, AuthenticationActivity.class));
        click(auth, R.id.tv_authentication_verfy);
        Accounts.answered();
        type(auth, R.id.et_authentication_verfy, server().lastCode(phone));
        click(auth, R.id.tv_next_step);
        Intent reset = nextStarted(auth);
        assertEquals("3", reset.getStringExtra("payPwdType"));
        pin(launch(reset), "333333", "333333");
        until(() -> Store.md5("333333").equals(server().user(phone).payPassword));
        Activity pay = launch(PayPwdActivity.class);
        pin(pay, "222222");
        until(() -> "支付密码错误".equals(toast()));
        pin(pay, "333333");
        until(pay::isFinishing);
        assertEquals(3, shadowOf(pay).getResultCode());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void unknownBoxNumberShowsServerMessage() {
        Accounts.newUser();
        FragmentActivity zxing = launch(ZxingActivity.class);
        click(zxing, R.id.tv_zxing_input);
        Activity input = launch(nextStarted(zxing));
        type(input, R.id.et_input_box_num, "999999");
        click(input, R.id.tv_input_open);
        Activity box = launch(nextStarted(input));
        until(() -> text(box, R.id.tv_top_hint).equals("盒子不存在"));
        assertEquals(0, rows(box.findViewById(R.id.lv_goods_list)));
    }

    @Test
    public void cartTotalsStockLimitAndClear() {
        Accounts.newUser();
        Activity box = goodsOf("100001");
        ListView goods = box.findViewById(R.id.lv_goods_list);
        int stock = Integer.parseInt(rowText(goods, 7, R.id.tv_goods_num));
        for (int i = 0; i <= stock; i++) add(box, 7);
        assertEquals("" + stock, rowText(goods, 7, R.id.tv_addGoods_num));
        add(box, 4, 4, 4);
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
        assertEquals("￥" + new BigDecimal("7.5").multiply(new BigDecimal(stock)).add(new BigDecimal("11.6")).doubleValue(),
                text(box, R.id.tv_goods_all_money));
        cart.findViewById(R.id.tv_shopping_car_clear).performClick();
        assertEquals("￥0.0", text(box, R.id.tv_goods_all_money));
        assertEquals("0", rowText(goods, 7, R.id.tv_addGoods_num));
        assertTrue(new ListDatasave(box, "orderList").getDataLists("buy").isEmpty());
    }

    @Test
    public void couponChoiceRecalculatesPrice() {
        Accounts.newUser();
        Activity sure = checkout(add(goodsOf("100001"), 6, 6, 4, 4));
        until(() -> text(sure, R.id.tv_all_money).equals("￥16.6"));
        click(sure, R.id.iv_activity);
        until(() -> text(sure, R.id.tv_all_money).equals("￥19.44"));
        click(sure, R.id.tv_coupon_num);
        Intent pick = nextStarted(sure);
        assertEquals("21.6", pick.getStringExtra("money"));
        Activity coupons = launch(pick);
        ListView lv = coupons.findViewById(R.id.lv_order_coupon_list);
        until(() -> rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        shadowOf(sure).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        until(() -> text(sure, R.id.tv_all_money).equals("￥16.6"));
    }

    @Test
    public void wrongPayPasswordAndTooLowBalanceAreRefused() {
        String phone = Accounts.newUser();
        recharge(phone);
        pin(launch(new Intent(RuntimeEnvironment.getApplication(), SettingPayPwdActivity.class).putExtra("payPwdType", "1")), "123456", "123456");
        until(() -> pref("is_pay").equals("0"));
        Activity sure = checkout(add(goodsOf("100001"), 1));
        pay(sure, R.id.line_pay_wallet);
        Intent pwd = startedOf(sure, PayPwdActivity.class);
        Activity pwdScreen = launch(pwd);
        pin(pwdScreen, "654321");
        until(() -> "支付密码错误".equals(toast()));
        assertFalse(pwdScreen.isFinishing());
        synchronized (server()) {
            server().user(phone).balance = new BigDecimal("1.00"); // spent elsewhere meanwhile
        }
        pin(pwdScreen, "123456");
        until(pwdScreen::isFinishing);
        shadowOf(sure).receiveResult(pwd, 3, shadowOf(pwdScreen).getResultIntent());
        until(() -> "余额不足，请先充值".equals(toast()));
        assertFalse(trade().order(pref("order_sn")).paid);
        assertEquals("1.00", Store.money(server().user(phone).balance));
    }

    // ------------------------------------------------------------------ helpers

    private static Trade trade() {
        return server().area(Trade.class);
    }

    private static Trade.Box box() {
        return trade().box("100001");
    }

    /** 50 yuan into the wallet: a recharge the billing service then reports paid. */
    private static void recharge(String phone) {
        try {
            Store.User u = server().user(phone);
            String sn = post("recharge", "user_id", "" + u.id, "login_token", u.token, "channel", "2", "recharge_fee", "50.00")
                    .getAsJsonObject("return_data").get("order_sn").getAsString();
            assertTrue(trade().payCallback(sn));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String url = System.getProperty("wsapi.host", "http://127.0.0.1:18080") + "/wsapi/v1/" + path;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    private static Activity goodsOf(String boxNo) {
        Activity box = launch(new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("box_no", boxNo));
        until(() -> rows(box.findViewById(R.id.lv_goods_list)) > 0);
        return box;
    }

    /** Presses "+" once on each given goods row. */
    private static Activity add(Activity box, int... rows) {
        ListView goods = box.findViewById(R.id.lv_goods_list);
        for (int i : rows) row(goods, i).findViewById(R.id.iv_addGoods_add).performClick();
        return box;
    }

    /** Checkout from the goods list; the confirmation screen once its prices are in. */
    private static Activity checkout(Activity box) {
        click(box, R.id.tv_goods_btn);
        Activity sure = launch(nextStarted(box));
        until(() -> text(sure, R.id.tv_all_money).startsWith("￥"));
        return sure;
    }

    /** Pay button, then the given row of the pay popup and its pay button. */
    private static void pay(Activity sure, int channelRow) {
        PopupWindow before = popup();
        click(sure, R.id.tv_sure_order_pay);
        until(() -> popup() != before && popup().isShowing());
        View v = popup().getContentView();
        v.findViewById(channelRow).performClick();
        v.findViewById(R.id.tv_order_pay).performClick();
    }

    /** Pays again after the popup's 1.5 s guard; returns the screen SureOrder starts next. */
    private static Intent payAgain(Activity sure, int channelRow) throws InterruptedException {
        Thread.sleep(1600);
        pay(sure, channelRow);
        return nextStarted(sure);
    }

    /** The wallet/Alipay/WeChat popup or the cart popup last shown. */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types each PIN into the screen's PayPasswordView in turn. */
    private static void pin(Activity a, String... pins) {
        for (String p : pins) {
            ((EditText) ((PayPasswordView) a.findViewById(R.id.pay_pwd)).getChildAt(0)).setText(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A paid WeChat answer as the WeChat app delivers it to WXPayEntryActivity. */
    private static Intent wechatAnswer() {
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = b;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity of that class the given one started (earlier ones, e.g. the login gift dialog, are skipped). */
    private static Intent startedOf(Activity from, Class<?> cls) {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    private static String pref(String key) {
        return new SharesUtils(RuntimeEnvironment.getApplication()).readString(key, "");
    }

    private static void dialog(FragmentActivity a, int id) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("payPwdDialogFragment") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payPwdDialogFragment");
        until(() -> d.getDialog() != null && d.getDialog().findViewById(id) != null);
        d.getDialog().findViewById(id).performClick();
    }

    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String rowText(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
