/*
 * Drives the wallet, recharge, coupon and points screens of a freshly made user and checks what
 * they show against data set up through Accounts, server() and trade(). Tests often run spend
 * first so there is a recharge, a wallet payment and points to show, then open a screen from
 * home() or launch it and wait with until for the answers. Lists are read as text per row, and
 * more loads the second page where a list holds over ten rows.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.intelligentlock.activity.RechargeActivity;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.activity.WalletActivity;
import com.zk.intelligentlock.coupon.CouponActivity;
import com.zk.intelligentlock.exchangerecords.ExchangeRecordsActivity;
import com.zk.intelligentlock.goodsinfo.GoodsDetailsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wsapi.Store;
import wsapi.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, recharge, coupons and points, against the server stand-in. */
public class WalletPointsTest extends AppTestBase {

    @Test
    public void walletShowsBalanceAndSplitsIncomeFromSpending() {
        String phone = Accounts.newUser();
        spend(phone);
        for (int i = 0; i < 9; i++) Accounts.recharge(phone); // 12 records, two pages of 10
        Activity main = home();
        WalletActivity w = open(main, R.id.ll_user_fragment_balance);
        ListView lv = w.findViewById(R.id.lv_wallet);
        // Only ten of the twelve records show on the first page.
        until(() -> text(w, R.id.tv_wallet_money).equals("497.06") && texts(lv, R.id.tv_money_total).size() == 10);
        assertEquals(0, lv.getChildAt(0).getHeight()); // the pull-to-refresh header rests closed
        more(lv);
        until(() -> texts(lv, R.id.tv_money_total).size() == 12);
        click(w, R.id.tv_money_pay);
        // The spending tab keeps just the 3.00 cola payment from spend.
        until(() -> texts(lv, R.id.tv_money_total).equals(Arrays.asList("-3.00")));
        click(w, R.id.tv_money_in);
        until(() -> texts(lv, R.id.tv_money_total).size() == 10 && texts(lv, R.id.tv_money_total).get(9).equals("+0.06"));
    }

    @Test
    public void rechargeSendsTheChosenOrTypedAmount() {
        Store.User u = server().user(Accounts.newUser());
        WalletActivity w = launch(WalletActivity.class);
        RechargeActivity r = open(w, R.id.tv_wallet_recharge);
        GridView grid = r.findViewById(R.id.gv_recharge_money);
        // Three preset amounts are offered; the row at index 1 is built straight from the adapter
        // to read its bonus label.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("赠送5.00元", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.rbtn_rebate_fee)).getText().toString());
        shadowOf(grid).performItemClick(1);
        click(r, R.id.line_recharge_wx);
        click(r, R.id.btn_recharge_pay);
        // Paying with the WeChat line chosen leaves WX_TYPE set to 2 in the preferences, and the
        // wait keys on that value.
        until(() -> "2".equals(prefs().readString("WX_TYPE", "")));
        type(r, R.id.et_recharge_money, "88"); // a typed amount wins over the chosen one
        click(r, R.id.btn_recharge_pay);
        // Both requests reach trade(), recorded as channel:fee: the chosen preset as 100.00 and
        // the typed text as 88, unformatted.
        until(() -> recharges(u).equals(Arrays.asList("1:100.00", "1:88")));
        click(r, R.id.tv_recharge_agreement);
        // The agreement link opens its page with type 2; the points rules below use 5.
        assertEquals("2", nextStarted(r).getStringExtra("type"));
    }

    @Test
    public void rechargeInputKeepsTwoDecimalsAndNoLeadingDot() {
        Accounts.newUser();
        EditText et = launch(RechargeActivity.class).findViewById(R.id.et_recharge_money);
        // Each pair is typed text, then what the field must show: a leading dot is dropped (.5
        // gives 5), a third decimal is refused (12.345 gives 12.34), a digit after a leading zero
        // is refused (05 gives 0), and 0.5 stands.
        String[][] typedShown = {{".5", "5"}, {"12.345", "12.34"}, {"05", "0"}, {"0.5", "0.5"}};
        for (String[] c : typedShown) {
            et.setText("");
            // Characters go in one at a time, so the input rules see each keystroke as typing
            // would.
            for (char ch : c[0].toCharArray()) et.append(String.valueOf(ch));
            assertEquals(c[1], et.getText().toString());
        }
        et.setText("2.3");
        et.append("1.5"); // a pasted second point is refused
        // The paste left 2.3 unchanged, so replacing its first character gives 9.3.
        et.getText().replace(0, 1, "9"); // a digit typed over a selection replaces it
        assertEquals("9.3", et.getText().toString());
    }

    @Test
    public void couponsFromHomeFollowCouponState() throws Exception {
        String phone = Accounts.newUser();
        Activity main = home();
        CouponActivity c = open(main, R.id.ll_user_fragment_coupon);
        ListView lv = c.findViewById(R.id.lv_coupon_list);
        until(() -> texts(lv, R.id.tv_coupon_money).equals(Arrays.asList("5.00")));
        assertTrue(c.findViewById(R.id.tv_used_coupon).getWidth() > 0);
        Store.Coupon gift = server().user(phone).coupons.get(0);
        // The change goes to the coupon object held by server(), so the next list request sees it.
        gift.state = 1;
        click(c, R.id.tv_used_coupon);
        answered(); // the list already shows 5.00: wait for this tab's own answer
        until(() -> texts(lv, R.id.tv_coupon_money).equals(Arrays.asList("5.00")));
        click(c, R.id.tv_no_use_coupon);
        until(() -> texts(lv, R.id.tv_coupon_money).isEmpty());
        gift.state = 0;
        // With state back to 0 and endTime set by reflection to a past day, the coupon should
        // count as expired, not unused.
        java.lang.reflect.Field end = Store.Coupon.class.getField("endTime");
        end.setAccessible(true);
        end.set(gift, "2000-01-01");
        click(c, R.id.tv_over_time_coupon);
        until(() -> texts(lv, R.id.tv_coupon_end_time).equals(Arrays.asList("2000-01-01")));
        click(c, R.id.tv_no_use_coupon);
        until(() -> texts(lv, R.id.tv_coupon_money).isEmpty());
    }

    @Test
    public void pointsShowLogShopItemRecordsAndRules() {
        String phone = Accounts.newUser();
        spend(phone);
        assertTrue(trade().exchangePoints(phone, "笔记本", 2));
        Activity main = home();
        IntegralDisplayActivity d = open(main, R.id.tv_main_integral);
        // The +3 comes from spend and the exchange costs 2, so 3 − 2 leaves 1; the log lists the
        // exchange first.
        until(() -> text(d, R.id.tv_integral).equals("1")
                && texts(d.findViewById(R.id.lv_integral_record_list), R.id.tv_money_total).equals(Arrays.asList("-2", "+3")));
        IntegralShopActivity shop = open(d, R.id.tv_exchange_records);
        RecyclerView rv = shop.findViewById(R.id.rv_integral_shop_list);
        until(() -> rv.getAdapter().getItemCount() > 0);
        // The first item is created and bound by hand from the adapter so its title can be read
        // and the item clicked.
        RecyclerView.ViewHolder item = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(item, 0);
        String name = ((TextView) item.itemView.findViewById(R.id.tv_item_shop_title)).getText().toString();
        item.itemView.performClick();
        GoodsDetailsActivity g = launch(nextStarted(shop));
        assertEquals(name, text(g, R.id.tv_goods_details_name));
        ExchangeRecordsActivity x = open(shop, R.id.ll_at_shop_exchange_records);
        until(() -> texts(x.findViewById(R.id.nlv_consumerecord), R.id.ntv_name).equals(Arrays.asList("笔记本")));
        click(shop, R.id.ll_integral_rule);
        Intent rules = nextStarted(shop);
        assertEquals(RegisterAgreementActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("5", rules.getStringExtra("type"));
    }

    @Test
    public void pointsLogLoadsItsNextPage() {
        String phone = Accounts.newUser();
        server().user(phone).point = 11;
        // Eleven points spent one at a time give eleven log rows, one more than a page of ten.
        for (int i = 0; i < 11; i++) assertTrue(trade().exchangePoints(phone, "笔记本", 1));
        ListView lv = launch(IntegralDisplayActivity.class).findViewById(R.id.lv_integral_record_list);
        until(() -> rows(lv) == 10);
        more(lv);
        until(() -> rows(lv) == 11);
    }

    // ------------------------------------------------------------------ helpers

    /** Channel and amount of each recharge the user asked for. */
    private static List<String> recharges(Store.User u) {
        List<String> sent = new ArrayList<>();
        // Keeps only this user's recharges, as channel:fee, in the order the map yields them.
        for (Trade.Recharge c : trade().recharges.values())
            if (c.userId == u.id) sent.add(c.channel + ":" + c.fee);
        return sent;
    }

    /** A paid recharge of 50.00, then one cola from box 100001 paid from the wallet. */
    private static void spend(String phone) {
        Accounts.recharge(phone);
        // The order number comes back under return_data.order_sn, and payOrder then settles that
        // order.
        String order = as(phone, "prepayOrderAndroid", "box_no", "100001", "goods_code", "G1001", "goods_number", "1",
                "payable_fee", "3.00").getAsJsonObject("return_data").get("order_sn").getAsString();
        // The pay password is set and then checked, both as Store.md5 of 123456, before the order
        // is paid.
        as(phone, "setPayPassword", "pay_password", Store.md5("123456"));
        as(phone, "checkPayPassword", "pay_password", Store.md5("123456"));
        assertEquals(200, code(as(phone, "payOrder", "order_sn", order, "channel", "3")));
    }
}
