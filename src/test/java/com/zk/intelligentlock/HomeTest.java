/*
 * Exercises the home screen and what lies behind it. This covers each entry's target screen, the
 * web pages that carry the login token, the first-login gift coupon, a stale token, the settings
 * screen and the safety screens for password and phone. Results are read from the next started
 * intent, the server user record and the app preferences. Most tests start from Accounts.newUser,
 * so each has its own account.
 */
package com.zk.intelligentlock;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.zk.intelligentlock.activity.*;
import com.zk.intelligentlock.coupon.CouponActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import wsapi.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home: MainActivity with UserFragment and DrawerFragment, gift coupon, settings, safety settings. */
public class HomeTest extends AppTestBase {

    /**
     * The home shows the new user's phone, a zero balance and one coupon, and each entry starts
     * exactly the mapped activity. The web entries carry the user's id and token.
     */
    @Test
    public void homeEntriesOpenTheirScreens() {
        String phone = Accounts.newUser();
        MainActivity main = home();
        assertEquals(phone, text(main, R.id.tv_user_fragment_name));
        assertEquals("0.00", text(main, R.id.tv_balance));
        assertEquals("1", text(main, R.id.tv_coupon));
        assertEquals("认领盒子", text(main, R.id.tv_go_to_claim_ifo));

        // Insertion order is kept, so the entries are clicked and checked in the order written.
        // The first mismatch stops the test at that entry.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.rl_user_info_edit, PersonalCenterActivity.class);
        entries.put(R.id.iv_user_fragment_chat, MessageActivity.class);
        entries.put(R.id.ll_pay_order, BuyOrderActivity.class);
        entries.put(R.id.ll_add_goods_order, AddOrderActivity.class);
        entries.put(R.id.rl_user_fragment_feedback, FeedBackActivity.class);
        entries.put(R.id.rl_user_fragment_set, SettingActivity.class);
        entries.put(R.id.ll_user_fragment_balance, WalletActivity.class);
        entries.put(R.id.ll_user_fragment_coupon, CouponActivity.class);
        entries.put(R.id.tv_go_to_claim_ifo, SchoolActivity.class);
        entries.put(R.id.relat_go_person, PersonFinishActivity.class);
        entries.put(R.id.rbtn_darwer_add, ClaimAddGoodsActivity.class);
        entries.put(R.id.rbtn_darwer_order, MyOrderActivity.class);
        entries.put(R.id.rbtn_darwer_coupon, CouponActivity.class);
        entries.put(R.id.rbtn_darwer_box, ClaimInfoActivity.class);
        entries.put(R.id.rbtn_darwer_setting, SafeSettingActivity.class);
        entries.put(R.id.rbtn_darwer_wallet, WalletActivity.class);
        entries.put(R.id.rbtn_darwer_feedback, FeedBackActivity.class);
        entries.put(R.id.tv_main_nearby, NearbyBoxActivity.class);
        entries.put(R.id.tv_main_integral, IntegralDisplayActivity.class);
        entries.put(R.id.tv_main_my_box, MyBoxActivity.class);
        entries.put(R.id.tv_main_add_goods, AddGoodsActivity.class);
        entries.put(R.id.tv_title_fan, ZxingActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            click(main, e.getKey());
            // Each click's intent is taken off the queue, so a leftover intent would shift every
            // later comparison.
            assertEquals(e.getValue().getName(), nextStarted(main).getComponent().getClassName());
        }
        click(main, R.id.line_darwer_customer);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // Type 100 must embed the token as a JSON field. Type 101 must end with user_id and
        // login_token as query parameters.
        String id = String.valueOf(server().user(phone).id);
        String token = server().tokenOf(phone);
        click(main, R.id.ll_exchange_records);
        Intent records = nextStarted(main);
        assertEquals("100", records.getStringExtra("type"));
        assertTrue(records.getStringExtra("urls").contains("\"login_token\":\"" + token + "\""));
        click(main, R.id.rl_customer_service);
        assertEquals("102", nextStarted(main).getStringExtra("type"));
        click(main, R.id.ll_user_fragment_integral);
        Intent points = nextStarted(main);
        assertEquals("101", points.getStringExtra("type"));
        assertTrue(points.getStringExtra("urls").endsWith("&user_id=" + id + "&login_token=" + token));
        WebView web = launch(points).findViewById(R.id.wv_agreement);
        // The web view must load the URL from the intent unchanged.
        assertEquals(points.getStringExtra("urls"), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The coupon screen opens on the first home launch only. A second launch, once its requests
     * have answered, starts nothing.
     */
    @Test
    public void firstLoginGiftCoupon() {
        Accounts.newUser();
        MainActivity main = launch(MainActivity.class);
        DialogCouponActivity coupon = launch(started(main, DialogCouponActivity.class));
        assertEquals("5.00", text(coupon, R.id.tv_coupon_money));
        assertEquals("新人礼券", text(coupon, R.id.tv_coupon_name));
        click(coupon, R.id.tv_go_write_info);
        started(coupon, PersonalCenterActivity.class);
        MainActivity again = launch(MainActivity.class);
        answered();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * A stale token sends the home to login and removes user_id. Through settings it also shows
     * the expired-login toast and finishes the home that is still open.
     */
    @Test
    public void staleTokenGoesBackToLogin() {
        Accounts.newUser();
        prefs().writeString("login_token", "stale");
        MainActivity main = home();
        click(main, R.id.tv_go_to_claim_ifo);
        started(main, LoginActivity.class);
        assertNull(prefs().readString("user_id", null));

        // The token is made stale again, so the settings path meets the same state as the home
        // did.
        prefs().writeString("login_token", "stale");
        MainActivity mainAgain = launch(MainActivity.class);
        SettingActivity set = launch(SettingActivity.class);
        click(set, R.id.ll_share_app);
        started(set, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(mainAgain.isFinishing());
    }

    @Test
    public void settings() throws Exception {
        String phone = Accounts.newUser();
        MainActivity main = home();
        SettingActivity set = launch(SettingActivity.class);
        CheckBox nearby = set.findViewById(R.id.cb_xianshi_near_box);
        assertTrue(nearby.isChecked());
        nearby.performClick();
        // After the answer, the server must hold openNearby false and a fresh settings screen must
        // start unchecked.
        answered();
        assertEquals("设置成功", toast());
        assertFalse(server().user(phone).openNearby);
        assertFalse(((CheckBox) launch(SettingActivity.class).findViewById(R.id.cb_xianshi_near_box)).isChecked());

        // A 4096-byte cache file is displayed as 4.0KB. Clearing must delete the file and show
        // 0KB.
        File junk = new File(set.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        set = launch(SettingActivity.class);
        assertEquals("4.0KB", text(set, R.id.tv_folder_size));
        click(set, R.id.ll_clear_cache);
        alert(AlertDialog.BUTTON_POSITIVE);
        // The lambda needs an effectively final copy because set is reassigned above.
        SettingActivity shown = set;
        until(() -> text(shown, R.id.tv_folder_size).equals("0KB"));
        assertFalse(junk.exists());

        AboutUsActivity about = open(set, R.id.ll_about_us);
        click(about, R.id.ll_public_address);
        started(about, UsWXActivity.class);
        click(about, R.id.ll_user_agreement);
        assertEquals("4", nextStarted(about).getStringExtra("type"));
        click(set, R.id.ll_share_app); // to WeChat Moments; without the WeChat app the app logs the error
        assertEquals("WeChat did not take the share (is the WeChat app installed?)", ShadowLog.getLogsForTag("weixin").get(0).msg);
        click(set, R.id.ll_safe_setting);
        started(set, SafeSettingActivity.class);

        // Logging out must drop the server token and user_id, stop push and finish the home
        // launched at the start.
        click(set, R.id.ll_log_off);
        popup(R.id.tv_logout);
        started(set, LoginActivity.class);
        assertNull(server().tokenOf(phone));
        assertNull(prefs().readString("user_id", null));
        assertTrue(JPushInterface.isPushStopped(set));
        assertTrue(main.isFinishing());
    }

    /**
     * The new password must equal Store.md5 of the text and must log in. After the phone change
     * the old phone has no user, and the new phone logs in with the same password.
     */
    @Test
    public void safetyChangePasswordAndPhone() {
        String phone = Accounts.newUser();
        SafeSettingActivity safe = launch(SafeSettingActivity.class);
        ModifyPwdActivity pwd = open(safe, R.id.tv_safe_modify_pwd);
        type(pwd, R.id.et_modify_old_pwd, Accounts.PWD);
        type(pwd, R.id.et_modify_new_pwd, "changed3");
        type(pwd, R.id.et_modify_new_two, "changed3");
        ToastActivity done = open(pwd, R.id.tv_modify_finish);
        click(done, R.id.tv_toast_login);
        started(done, LoginActivity.class);
        assertEquals(Store.md5("changed3"), server().user(phone).password);
        assertEquals(MainActivity.class.getName(), Accounts.login(phone, "changed3"));

        click(safe, R.id.tv_safe_modify_phone);
        Intent auth = nextStarted(safe);
        // The authentication screen is opened in mode 1, passed in the extra spelled modityType.
        assertEquals("1", auth.getStringExtra("modityType"));
        AuthenticationActivity check = launch(auth);
        // The old phone's code is checked before the new phone can be entered.
        askCode(check, R.id.tv_authentication_verfy, R.id.et_authentication_verfy, phone);
        ModifyPhoneActivity modify = open(check, R.id.tv_next_step);
        String newPhone = Accounts.freshPhone();
        type(modify, R.id.et_modify_phone, newPhone);
        askCode(modify, R.id.tv_modify_verfy, R.id.et_modify_verfy, newPhone);
        click(modify, R.id.tv_modify_phone_btn);
        started(modify, ToastActivity.class);
        assertNull(server().user(phone));
        assertEquals(MainActivity.class.getName(), Accounts.login(newPhone, "changed3"));
    }
}
