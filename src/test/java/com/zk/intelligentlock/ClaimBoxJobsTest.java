package com.zk.intelligentlock;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elriria.baseapp.utils.SharesUtils;
import com.zk.intelligentlock.activity.AddressActivity;
import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimInfoActivity;
import com.zk.intelligentlock.activity.DialogIDCardActivity;
import com.zk.intelligentlock.activity.DormActivity;
import com.zk.intelligentlock.activity.GoodsListActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.activity.SchoolSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import wsapi.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, "Claim a box for my dorm": one test per job, from its first screen, against the server stand-in. */
public class ClaimBoxJobsTest extends AppTestBase {

    @Test
    public void chooseSchoolWithoutLocationByAreaAndSearch() {
        String phone = login();
        MainActivity main = home();
        click(main, R.id.tv_go_to_claim_ifo);
        Intent toSchool = started(main, SchoolActivity.class);
        String adCode = System.clearProperty("amap.adcode"); // no location
        SchoolActivity school;
        try {
            school = launch(toSchool);
            until(() -> "定位失败,请打开GPS重试".equals(toast()));
        } finally {
            if (adCode != null) System.setProperty("amap.adcode", adCode);
        }
        click(school, R.id.tv_school_modify);
        Intent toArea = started(school, AddressActivity.class);
        AddressActivity area = launch(toArea);
        for (String name : Arrays.asList("广东省", "广州市", "天河区")) tapRow(area, R.id.lv_address, name);
        shadowOf(school).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        row(school, R.id.lv_school, "南方科技学院");
        type(school, R.id.et_school_search, "南方");
        school.findViewById(R.id.et_school_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SchoolSearchActivity search = launch(started(school, SchoolSearchActivity.class));
        tapRow(search, R.id.lv_search_school, "南方科技学院");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_button_confirm).performClick();
        Intent toGoods = started(search, ClaimAddGoodsActivity.class);
        assertEquals("Home", toGoods.getStringExtra("from"));
        assertEquals("4", toGoods.getStringExtra("school_id"));
        assertEquals(4, server().user(phone).schoolId);
    }

    @Test
    public void firstStockWithinTheFee() {
        login();
        prefs().writeString("school_id", "1");
        ClaimAddGoodsActivity goods = launch(new Intent(RuntimeEnvironment.getApplication(), ClaimAddGoodsActivity.class)
                .putExtra("user_id", prefs().readString("user_id", "")).putExtra("from", "Home"));
        until(() -> text(goods, R.id.tv_goods_mix_money).equals("最低配货30.00元"));
        tapRow(goods, R.id.lv_goods_type, "零食");
        until(() -> find(goods.findViewById(R.id.lv_goods_list), "可乐") < 0);
        tapIn(goods, R.id.lv_goods_list, "薯片", R.id.iv_addGoods_add);
        assertEquals("还差23.50元起送", text(goods, R.id.tv_goods_btn));
        tap(goods.findViewById(R.id.tv_goods_btn));
        assertNull(shadowOf(goods).getNextStartedActivity());
        for (int i = 0; i < 4; i++) tapIn(goods, R.id.lv_goods_list, "巧克力", R.id.iv_addGoods_add);
        assertEquals("￥29.70", text(goods, R.id.tv_goods_all_money));
        click(goods, R.id.niv_goods_num);
        View cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View row = ((AdapterView<?>) cart.findViewById(R.id.lv_shopping_car_goods)).getAdapter().getView(0, null, null);
        row.findViewById(R.id.iv_shopping_car_add).performClick();
        assertEquals("申请补货", ((TextView) cart.findViewById(R.id.tv_goods_btn)).getText().toString());
        cart.findViewById(R.id.tv_goods_btn).performClick();
        started(goods, ClaimInfoActivity.class);
        assertEquals("G2001,G2002", prefs().readString("goods_code", ""));
        assertEquals("2,4", prefs().readString("goods_num", ""));
    }

    @Test
    public void fillInTheClaimWithACardPhoto() throws Exception {
        ClaimInfoActivity claim = claimForm("1");
        String phone = phone();
        click(claim, R.id.tv_claim_sex);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sex_woman).performClick();
        chooseDorm(claim, "1号楼", "201");
        click(claim, R.id.rbtn_person_card);
        started(claim, DialogIDCardActivity.class);
        type(claim, R.id.et_claim_name, "韩梅梅");
        click(claim, R.id.iv_claim_up);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(claim).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(claim.getExternalCacheDir(), "pic/" + out.getLastPathSegment());
        shot.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(claim).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> claim.findViewById(R.id.tv_claim_sure).isEnabled());
        click(claim, R.id.tv_claim_sure);
        started(claim, MainActivity.class);
        Store.User u = server().user(phone);
        assertEquals("韩梅梅", u.realName);
        assertEquals(2, u.sex);
        assertEquals(3, u.hostelId);
        assertEquals(0, u.claimStatus);
        MainActivity main = home();
        click(main, R.id.tv_go_to_claim_ifo);
        until(() -> "您的盒子认领申请正在审核中".equals(toast()));
    }

    @Test
    public void fillInTheClaimWithZhimaThenFindTheBox() {
        ClaimInfoActivity claim = claimForm("1");
        String phone = phone();
        server().user(phone).realName = "李雷"; // a profile that holds the real name
        chooseDorm(claim, "1号楼", "102");
        type(claim, R.id.et_claim_name, "李雷");
        type(claim, R.id.et_claim_carid, "110108199507151231");
        click(claim, R.id.tv_bind_zhima);
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://m.alipay.com", shadowOf(claim).getNextStartedActivity().getDataString());
        assertTrue(claim.isFinishing());
        ClaimInfoActivity back = launch(ClaimInfoActivity.class);
        started(back, MainActivity.class);
        assertTrue(toast().startsWith("认领成功"));
        MainActivity main = home();
        click(main, R.id.tv_go_to_claim_ifo);
        Intent box = started(main, GoodsListActivity.class);
        assertEquals(server().user(phone).boxNo, box.getStringExtra("box_no"));
    }

    @Test
    public void drawerBoxEntryOpensTheFormOrTellsTheBoxExists() {
        String phone = login();
        MainActivity main = home();
        click(main, R.id.rbtn_darwer_box);
        started(main, ClaimInfoActivity.class);
        server().user(phone).claimStatus = 1;
        click(main, R.id.rbtn_darwer_box);
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_text) != null);
        assertEquals("宿舍已经存在盒里有共享零食箱子", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_text)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** A fresh user, registered and logged in through the app (prefs hold its id and token); returns its phone. */
    static String login() {
        String phone = Accounts.newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        return phone;
    }

    static String phone() {
        return prefs().readString("telephone", "");
    }

    /** The home; the login gift coupon it may open first is passed over. */
    static MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The claim form as the first stock screen opens it: school and goods in the preferences. */
    static ClaimInfoActivity claimForm(String schoolId) {
        login();
        prefs().writeString("school_id", schoolId);
        prefs().writeString("goods_code", "G1001,G3002");
        prefs().writeString("goods_num", "5,3");
        ClaimInfoActivity claim = launch(ClaimInfoActivity.class);
        until(() -> text(claim, R.id.tv_claim_sex).equals("男"));
        return claim;
    }

    static void chooseDorm(ClaimInfoActivity claim, String floor, String hostel) {
        click(claim, R.id.tv_claim_dorm);
        Intent toDorm = started(claim, DormActivity.class);
        DormActivity dorm = launch(toDorm);
        tapRow(dorm, R.id.lv_school, floor);
        tapRow(dorm, R.id.lv_school, hostel);
        shadowOf(claim).receiveResult(toDorm, shadowOf(dorm).getResultCode(), shadowOf(dorm).getResultIntent());
    }

    static SharesUtils prefs() {
        return new SharesUtils(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the next started activity and checks its class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = nextStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits until the list shows a row with that text; returns its position. */
    static int row(Activity a, int listId, String text) {
        int[] pos = {-1};
        until(() -> (pos[0] = find(a.findViewById(listId), text)) >= 0);
        return pos[0];
    }

    static void tapRow(Activity a, int listId, String text) {
        AdapterView<?> list = a.findViewById(listId);
        int pos = row(a, listId, text);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    /** Taps the view {@code buttonId} inside the list row showing that text. */
    static void tapIn(Activity a, int listId, String text, int buttonId) {
        AdapterView<?> list = a.findViewById(listId);
        list.getAdapter().getView(row(a, listId, text), null, list).findViewById(buttonId).performClick();
        idle();
    }

    static int find(AdapterView<?> list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ArrayList<View> hits = new ArrayList<>();
            list.getAdapter().getView(i, null, list).findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : hits) if (((TextView) v).getText().toString().equals(text)) return i;
        }
        return -1;
    }

    /** A finger tap (down and up), which a view that is not clickable ignores. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
