package com.zk.intelligentlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.activity.*;
import com.zk.intelligentlock.coupon.CouponActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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

/** Home jobs: MainActivity with UserFragment and DrawerFragment, gift coupon, settings, safety settings. */
public class HomeJobsTest extends AppTestBase {

    private static String next(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the home of a fresh user, past its gift coupon, with personalCenter answered. */
    private static MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        assertEquals(DialogCouponActivity.class.getName(), next(main));
        Accounts.answered();
        return main;
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        String phone = Accounts.newUser();
        MainActivity main = home();
        assertEquals(phone, text(main, R.id.tv_user_fragment_name));
        assertEquals("0.00", text(main, R.id.tv_balance));
        assertEquals("1", text(main, R.id.tv_coupon));
        assertEquals("认领盒子", text(main, R.id.tv_go_to_claim_ifo));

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
            assertEquals(e.getValue().getName(), next(main));
        }
        click(main, R.id.line_darwer_customer);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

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
        assertEquals(points.getStringExtra("urls"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void firstLoginGiftCoupon() {
        Accounts.newUser();
        MainActivity main = launch(MainActivity.class);
        DialogCouponActivity coupon = launch(nextStarted(main));
        assertEquals("5.00", text(coupon, R.id.tv_coupon_money));
        assertEquals("新人礼券", text(coupon, R.id.tv_coupon_name));
        click(coupon, R.id.tv_go_write_info);
        assertEquals(PersonalCenterActivity.class.getName(), next(coupon));
        MainActivity again = launch(MainActivity.class);
        Accounts.answered();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void staleTokenGoesBackToLogin() {
        Accounts.newUser();
        SharesUtils prefs = new SharesUtils(RuntimeEnvironment.getApplication());
        prefs.writeString("login_token", "stale");
        MainActivity main = home();
        click(main, R.id.tv_go_to_claim_ifo);
        assertEquals(LoginActivity.class.getName(), next(main));
        assertNull(prefs.readString("user_id", null));

        prefs.writeString("login_token", "stale");
        MainActivity main2 = launch(MainActivity.class);
        SettingActivity set = launch(SettingActivity.class);
        click(set, R.id.ll_share_app);
        assertEquals(LoginActivity.class.getName(), next(set));
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(main2.isFinishing());
    }

    @Test
    public void settings() throws Exception {
        String phone = Accounts.newUser();
        MainActivity main = home();
        SettingActivity set = launch(SettingActivity.class);
        CheckBox nearby = set.findViewById(R.id.cb_xianshi_near_box);
        assertTrue(nearby.isChecked());
        nearby.performClick();
        Accounts.answered();
        assertEquals("设置成功", toast());
        assertFalse(server().user(phone).openNearby);
        assertFalse(((CheckBox) launch(SettingActivity.class).findViewById(R.id.cb_xianshi_near_box)).isChecked());

        File junk = new File(set.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        set = launch(SettingActivity.class);
        assertEquals("4.0KB", text(set, R.id.tv_folder_size));
        click(set, R.id.ll_clear_cache);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingActivity shown = set;
        until(() -> text(shown, R.id.tv_folder_size).equals("0KB"));
        assertFalse(junk.exists());

        click(set, R.id.ll_about_us);
        AboutUsActivity about = launch(nextStarted(set));
        click(about, R.id.ll_public_address);
        assertEquals(UsWXActivity.class.getName(), next(about));
        click(about, R.id.ll_user_agreement);
        assertEquals("4", nextStarted(about).getStringExtra("type"));
        click(set, R.id.ll_share_app);
        click(set, R.id.ll_safe_setting);
        assertEquals(SafeSettingActivity.class.getName(), next(set));

        click(set, R.id.ll_log_off);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_logout).performClick();
        assertEquals(LoginActivity.class.getName(), next(set));
        assertNull(server().tokenOf(phone));
        assertNull(new SharesUtils(set).readString("user_id", null));
        assertTrue(JPushInterface.isPushStopped(set));
        assertTrue(main.isFinishing());
    }

    @Test
    public void safetyChangePasswordAndPhone() {
        String phone = Accounts.newUser();
        SafeSettingActivity safe = launch(SafeSettingActivity.class);
        click(safe, R.id.tv_safe_modify_pwd);
        ModifyPwdActivity pwd = launch(nextStarted(safe));
        type(pwd, R.id.et_modify_old_pwd, Accounts.PWD);
        type(pwd, R.id.et_modify_new_pwd, "changed3");
        type(pwd, R.id.et_modify_new_two, "changed3");
        click(pwd, R.id.tv_modify_finish);
        ToastActivity done = launch(nextStarted(pwd));
        click(done, R.id.tv_toast_login);
        assertEquals(LoginActivity.class.getName(), next(done));
        assertEquals(Store.md5("changed3"), server().user(phone).password);
        assertEquals(MainActivity.class.getName(), Accounts.login(phone, "changed3").getComponent().getClassName());

        click(safe, R.id.tv_safe_modify_phone);
        Intent auth = nextStarted(safe);
        assertEquals("1", auth.getStringExtra("modityType"));
        AuthenticationActivity check = launch(auth);
        click(check, R.id.tv_authentication_verfy);
        until(() -> !check.findViewById(R.id.tv_authentication_verfy).isEnabled());
        type(check, R.id.et_authentication_verfy, server().lastCode(phone));
        click(check, R.id.tv_next_step);
        ModifyPhoneActivity modify = launch(nextStarted(check));
        String newPhone = Accounts.freshPhone();
        type(modify, R.id.et_modify_phone, newPhone);
        click(modify, R.id.tv_modify_verfy);
        until(() -> !modify.findViewById(R.id.tv_modify_verfy).isEnabled());
        type(modify, R.id.et_modify_verfy, server().lastCode(newPhone));
        click(modify, R.id.tv_modify_phone_btn);
        assertEquals(ToastActivity.class.getName(), next(modify));
        assertNull(server().user(phone));
        assertEquals(MainActivity.class.getName(), Accounts.login(newPhone, "changed3").getComponent().getClassName());
    }
}
