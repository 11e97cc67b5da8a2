package com.zk.intelligentlock;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.activity.RechargeActivity;
import com.zk.intelligentlock.activity.RegisterAgreementActivity;
import com.zk.intelligentlock.activity.WalletActivity;
import com.zk.intelligentlock.coupon.CouponActivity;
import com.zk.intelligentlock.exchangerecords.ExchangeRecordsActivity;
import com.zk.intelligentlock.goodsinfo.GoodsDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import wsapi.Store;
import wsapi.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: wallet, recharge, coupons and points, against the server stand-in. */
public class WalletPointsTest extends AppTestBase {

    private static final String PIN = "e10adc3949ba59abbe56e057f20f883e"; // md5 of 123456

    @Test
    public void walletShowsBalanceAndSpendingUnderOut() {
        spend(loginFresh());
        Activity main = launch(MainActivity.class);
        click(main, R.id.ll_user_fragment_balance);
        WalletActivity w = launch(nextStarted(main));
        until(() -> text(w, R.id.tv_wallet_money).equals("47.06"));
        click(w, R.id.tv_money_pay);
        until(() -> texts(w.findViewById(R.id.lv_wallet), R.id.tv_money_total).equals(Arrays.asList("-3.00")));
    }

    @Test
    public void ledgerTabsSplitIncomeAndSpending() {
        spend(loginFresh());
        WalletActivity w = launch(WalletActivity.class);
        ListView lv = w.findViewById(R.id.lv_wallet);
        until(() -> texts(lv, R.id.tv_money_total).size() == 3);
        click(w, R.id.tv_money_in);
        until(() -> texts(lv, R.id.tv_money_total).equals(Arrays.asList("+0.06", "+50.00")));
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() {
        Store.User u = loginFresh();
        WalletActivity w = launch(WalletActivity.class);
        click(w, R.id.tv_wallet_recharge);
        RechargeActivity r = launch(nextStarted(w));
        GridView grid = r.findViewById(R.id.gv_recharge_money);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("赠送5.00元", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.rbtn_rebate_fee)).getText().toString());
        shadowOf(grid).performItemClick(1);
        click(r, R.id.line_recharge_alipay);
        click(r, R.id.btn_recharge_pay);
        until(() -> "取消支付".equals(toast()));
        click(r, R.id.line_recharge_wx);
        click(r, R.id.btn_recharge_pay);
        until(() -> "2".equals(new SharesUtils(r).readString("WX_TYPE", "")));
        List<String> sent = new ArrayList<>();
        for (Trade.Recharge c : server().area(Trade.class).recharges.values())
            if (c.userId == u.id) sent.add(c.channel + ":" + c.fee + ":" + c.paid);
        assertEquals(Arrays.asList("2:100.00:false", "1:100.00:false"), sent);
        assertEquals("0.00", u.balance.toPlainString());
        click(r, R.id.tv_recharge_agreement);
        assertEquals("2", nextStarted(r).getStringExtra("type"));
    }

    @Test
    public void rechargeInputKeepsTwoDecimalsAndNoLeadingDot() {
        loginFresh();
        EditText et = launch(RechargeActivity.class).findViewById(R.id.et_recharge_money);
        String[][] typedShown = {{".5", "5"}, {"12.345", "12.34"}, {"05", "0"}, {"0.5", "0.5"}};
        for (String[] c : typedShown) {
            et.setText("");
            for (char ch : c[0].toCharArray()) et.append(String.valueOf(ch));
            assertEquals(c[1], et.getText().toString());
        }
    }

    @Test
    public void couponsShowRegisterGiftAsUnused() {
        loginFresh();
        Activity main = launch(MainActivity.class);
        click(main, R.id.ll_user_fragment_coupon);
        CouponActivity c = launch(nextStarted(main));
        until(() -> texts(c.findViewById(R.id.lv_coupon_list), R.id.tv_coupon_money).equals(Arrays.asList("5.00")));
    }

    @Test
    public void couponTabsFollowCouponState() throws Exception {
        Store.Coupon gift = loginFresh().coupons.get(0);
        gift.state = 1;
        CouponActivity c = launch(CouponActivity.class);
        ListView lv = c.findViewById(R.id.lv_coupon_list);
        until(() -> lv.getAdapter() != null && texts(lv, R.id.tv_coupon_money).isEmpty());
        click(c, R.id.tv_used_coupon);
        until(() -> texts(lv, R.id.tv_coupon_money).equals(Arrays.asList("5.00")));
        gift.state = 0;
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
        Store.User u = loginFresh();
        spend(u);
        assertTrue(server().area(Trade.class).exchangePoints(u.telephone, "笔记本", 2));
        Activity main = launch(MainActivity.class);
        click(main, R.id.tv_main_integral);
        IntegralDisplayActivity d = launch(nextStarted(main));
        until(() -> text(d, R.id.tv_integral).equals("1")
                && texts(d.findViewById(R.id.lv_integral_record_list), R.id.tv_money_log_desc).size() == 2);
        click(d, R.id.tv_exchange_records);
        IntegralShopActivity shop = launch(nextStarted(d));
        RecyclerView rv = shop.findViewById(R.id.rv_integral_shop_list);
        until(() -> rv.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder item = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(item, 0);
        String name = ((TextView) item.itemView.findViewById(R.id.tv_item_shop_title)).getText().toString();
        item.itemView.performClick();
        GoodsDetailsActivity g = launch(nextStarted(shop));
        assertEquals(name, text(g, R.id.tv_goods_details_name));
        click(shop, R.id.ll_at_shop_exchange_records);
        ExchangeRecordsActivity x = launch(nextStarted(shop));
        until(() -> texts(x.findViewById(R.id.nlv_consumerecord), R.id.ntv_name).equals(Arrays.asList("笔记本")));
        click(shop, R.id.ll_integral_rule);
        Intent rules = nextStarted(shop);
        assertEquals(RegisterAgreementActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("5", rules.getStringExtra("type"));
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh user, registered and logged in through the app (Accounts). */
    private static Store.User loginFresh() {
        return server().user(Accounts.newUser());
    }

    /** A paid recharge of 50.00 (billing callback), then one cola from box 100001 paid from the wallet. */
    private static void spend(Store.User u) {
        String[] auth = {"user_id", String.valueOf(u.id), "login_token", u.token};
        post("recharge", cat(auth, "channel", "2", "recharge_fee", "50.00"));
        for (Trade.Recharge c : server().area(Trade.class).recharges.values())
            if (c.userId == u.id) assertTrue(server().area(Trade.class).payCallback(c.sn));
        String order = post("prepayOrderAndroid", cat(auth, "box_no", "100001", "goods_code", "G1001", "goods_number", "1",
                "payable_fee", "3.00")).optJSONObject("return_data").optString("order_sn");
        post("setPayPassword", cat(auth, "pay_password", PIN));
        post("checkPayPassword", cat(auth, "pay_password", PIN));
        assertEquals(200, post("payOrder", cat(auth, "order_sn", order, "channel", "3")).optInt("return_code"));
    }

    private static String[] cat(String[] a, String... b) {
        String[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static JSONObject post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String url = System.getProperty("wsapi.host", "http://127.0.0.1:18080") + "/wsapi/v1/" + path;
        try {
            return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                    .execute().body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of view {@code id} in each row the list's own adapter draws. */
    private static List<String> texts(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
        return out;
    }
}
