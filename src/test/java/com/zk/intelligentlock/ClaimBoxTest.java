/*
 * Drives the box-claim flow through the app's screens under Robolectric: choosing a school by area
 * or by search, filling a first-stock cart, and sending the claim form with a card photo or
 * through Zhima. Results are checked on the server's user record, in the preferences and in the
 * intents each screen starts. Each test creates its own user and then moves screen by screen. Each
 * next screen is built by launching the intent read from the screen before it, so the order of
 * started and launch calls follows the navigation. manySchoolsFloorsAndHostels seeds shared
 * schools, floors and hostels once, and the paging tests depend on its exact counts.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zk.intelligentlock.activity.AddressActivity;
import com.zk.intelligentlock.activity.ClaimAddGoodsActivity;
import com.zk.intelligentlock.activity.ClaimInfoActivity;
import com.zk.intelligentlock.activity.DialogIDCardActivity;
import com.zk.intelligentlock.activity.DormActivity;
import com.zk.intelligentlock.activity.GoodsListActivity;
import com.zk.intelligentlock.activity.MyBoxActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.activity.SchoolSearchActivity;
import com.zk.intelligentlock.xlistview.XListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wsapi.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Claim a box for my dorm": each test starts from its own first screen, against the server stand-in. */
public class ClaimBoxTest extends AppTestBase {

    /**
     * Covers the route with no location fix. The area is picked one level at a time, and both the
     * area's list and a search show the school. Confirming the searched school saves school 4 on
     * the server user and carries it to the first stock screen.
     */
    @Test
    public void chooseSchoolWithoutLocationByAreaAndSearch() {
        String phone = Accounts.newUser();
        MainActivity main = home();
        // The GPS toast is checked first because the missing fix is what forces the manual area
        // choice below.
        SchoolActivity school = open(main, R.id.tv_go_to_claim_ifo); // no location
        until(() -> "定位失败,请打开GPS重试".equals(toast()));
        click(school, R.id.tv_school_modify);
        Intent toArea = started(school, AddressActivity.class);
        AddressActivity area = launch(toArea);
        AdapterView<?> areas = area.findViewById(R.id.lv_address);
        // The province's position is looked up once, so both taps below land on the same row.
        int gd = row(area, R.id.lv_address, "广东省");
        for (int i = 0; i < 2; i++) areas.performItemClick(null, gd, 0); // tapped again before the cities load
        answered(); // both taps load the cities; the next level starts after both answers
        for (String name : new String[] {"广州市", "天河区"}) tapRow(area, R.id.lv_address, name);
        // The area screen's outcome goes back to the school screen through the intent that opened
        // the area screen. Only after that can the district's school be found in the list.
        returnTo(school, toArea, area);
        row(school, R.id.lv_school, "南方科技学院");
        search(school, R.id.et_school_search, "南方");
        SchoolSearchActivity search = launch(started(school, SchoolSearchActivity.class));
        tapRow(search, R.id.lv_search_school, "南方科技学院");
        // Picking a search result raises a two-button dialog, and its confirm view is pressed
        // directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_button_confirm).performClick();
        Intent toGoods = started(search, ClaimAddGoodsActivity.class);
        // The goods screen must still know it came from the home and which school was chosen. The
        // server must already hold that school before the screen opens.
        assertEquals("Home", toGoods.getStringExtra("from"));
        assertEquals("4", toGoods.getStringExtra("school_id"));
        assertEquals(4, server().user(phone).schoolId);
        click(search, R.id.iv_title_back); // back to the school list on the same route, for the same user
        Intent back = started(search, SchoolActivity.class);
        assertEquals("Home", back.getStringExtra("from"));
        // The back intent must carry the same user_id the preferences hold, so the school list
        // reopens for this user.
        assertEquals(prefs().readString("user_id", ""), back.getStringExtra("user_id"));
    }

    /**
     * Builds a cart on the first stock screen, changes counts both from the goods list and from
     * the cart popup, and checks that sending it writes the codes and counts in cart order.
     */
    @Test
    public void firstStockWithinTheFee() {
        ClaimAddGoodsActivity goods = firstStock();
        tapRow(goods, R.id.lv_goods_type, "零食");
        // The category's list is treated as loaded once the cola row has left it.
        until(() -> find(goods.findViewById(R.id.lv_goods_list), "可乐") < 0);
        tapIn(goods, R.id.lv_goods_list, "薯片", R.id.iv_addGoods_add);
        for (int i = 0; i < 5; i++) tapIn(goods, R.id.lv_goods_list, "巧克力", R.id.iv_addGoods_add);
        assertEquals("￥35.50", text(goods, R.id.tv_goods_all_money));
        search(goods, R.id.et_addGoods_search, "巧克");
        // The search narrows the list to the single chocolate row, so the minus tap reaches it
        // through its new row view.
        until(() -> rows(goods.findViewById(R.id.lv_goods_list)) == 1);
        tapIn(goods, R.id.lv_goods_list, "巧克力", R.id.iv_addGoods_jian); // the reloaded cart's entry follows
        // The goods count view opens the cart popup. Its first row is built from the adapter, and
        // that row's plus button is pressed.
        click(goods, R.id.niv_goods_num);
        View cart = popup().getContentView();
        ((AdapterView<?>) cart.findViewById(R.id.lv_shopping_car_goods)).getAdapter().getView(0, null, null)
                .findViewById(R.id.iv_shopping_car_add).performClick();
        // The button must offer the restock request once the cart meets the 30.00 minimum that
        // firstStock waits for.
        assertEquals("申请补货", ((TextView) cart.findViewById(R.id.tv_goods_btn)).getText().toString());
        cart.findViewById(R.id.tv_goods_btn).performClick();
        started(goods, ClaimInfoActivity.class);
        // Traced counts: crisps start at 1 and get +1 from the cart's first row, giving 2.
        // Chocolate gets 5 taps and then −1 after the search, giving 4. So the two lists line up
        // as 2,4.
        assertEquals("G2001,G2002", prefs().readString("goods_code", ""));
        assertEquals("2,4", prefs().readString("goods_num", ""));
    }

    /**
     * Sends the form with the woman option, dorm 1号楼-201 and a card photo. It then checks the
     * server user's name, sex, hostel and a claim status of 0, which the home reports as under
     * review when the claim entry is tapped again.
     */
    @Test
    public void fillInTheClaimWithACardPhoto() throws Exception {
        ClaimInfoActivity claim = claimForm("1");
        click(claim, R.id.tv_claim_sex);
        // The popup option chosen here is what makes the server sex 2 below.
        popup(R.id.tv_sex_woman);
        chooseDorm(claim, R.id.tv_claim_dorm, "1号楼", "201");
        sendWithCardPhoto(claim, "韩梅梅");
        Store.User u = server().user(prefs().readString("telephone", ""));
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
        Store.User u = server().user(prefs().readString("telephone", ""));
        u.realName = "李雷"; // a profile that holds the real name
        chooseDorm(claim, R.id.tv_claim_dorm, "1号楼", "102");
        type(claim, R.id.et_claim_name, "李雷");
        type(claim, R.id.et_claim_carid, "110108199507151231");
        click(claim, R.id.tv_bind_zhima);
        // No package resolves the Alipay scheme in this test, so the positive answer opens the web
        // address checked next and the form finishes.
        alert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://m.alipay.com", shadowOf(claim).getNextStartedActivity().getDataString());
        assertTrue(claim.isFinishing());
        // A freshly launched form finds the claim done and forwards to the home, which is where
        // the 认领成功 toast comes from.
        started(launch(ClaimInfoActivity.class), MainActivity.class);
        assertTrue(toast().startsWith("认领成功"));
        MainActivity main = home();
        click(main, R.id.tv_main_my_box); // right after the claim
        assertEquals(u.boxNo, started(main, MyBoxActivity.class).getStringExtra("box_id"));
        // After a claim, the entry that opened the school list for a new user opens the box's
        // goods list, keyed by the same box number.
        click(main, R.id.tv_go_to_claim_ifo);
        assertEquals(u.boxNo, started(main, GoodsListActivity.class).getStringExtra("box_no"));
    }

    @Test
    public void zhimaInTheAlipayAppIsAskedOnceOnTheWayBack() {
        manySchoolsFloorsAndHostels();
        ClaimInfoActivity claim = claimForm("9901");
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        // 测试楼01 is seeded floor 990101 of school 9901, and it holds hostels 101 to 103.
        chooseDorm(claim, R.id.tv_claim_dorm, "测试楼01", "103");
        type(claim, R.id.et_claim_name, "李雷");
        type(claim, R.id.et_claim_carid, "110108199507151231");
        click(claim, R.id.tv_bind_zhima);
        ShadowActivity.IntentForResult[] toAlipay = {null};
        // The one-element array lets the lambda hand the matching result request back to the test.
        // The loop waits for request code 20001 specifically.
        until(() -> (toAlipay[0] = shadowOf(claim).getNextStartedActivityForResult()) != null && toAlipay[0].requestCode == 20001);
        while (shadowOf(claim).getNextStartedActivity() != null) ;
        shadowOf(claim).receiveResult(toAlipay[0].intent, Activity.RESULT_CANCELED, null); // back from Alipay: the result, then onResume
        // Both the result and the resume reach the form here, in that order. The assertion below
        // checks that only one of them led to a claim.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(claim);
        started(claim, MainActivity.class);
        // Three answers are let through, so a second claim would have shown its toast before the
        // check.
        for (int i = 0; i < 3; i++) answered();
        assertFalse(ShadowToast.showedToast("您已拥有盒子")); // one claim, not a second one after it
    }

    /**
     * Opens the form with no school in the preferences, so the school is chosen from the form
     * itself. The school list finishes as the search starts, so the search's result must travel
     * straight back to the form.
     */
    @Test
    public void drawerClaimFormChoosesItsSchoolThenDormAndIsAccepted() throws Exception {
        String phone = Accounts.newUser();
        ClaimInfoActivity claim = launch(ClaimInfoActivity.class); // no first stock chosen
        until(() -> text(claim, R.id.tv_claim_sex).equals("男"));
        click(claim, R.id.tv_claim_school);
        Intent toSchool = started(claim, SchoolActivity.class);
        SchoolActivity school = launch(toSchool);
        search(school, R.id.et_school_search, "北方");
        Intent toSearch = started(school, SchoolSearchActivity.class);
        assertTrue(school.isFinishing());
        assertTrue((toSearch.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0); // the search answers the form
        SchoolSearchActivity search = launch(toSearch);
        tapRow(search, R.id.lv_search_school, "北方师范学院");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_button_confirm).performClick();
        until(search::isFinishing);
        // toSchool is the form's own request, which is the one the forwarded search result must
        // answer.
        returnTo(claim, toSchool, search);
        assertEquals("北方师范学院", text(claim, R.id.tv_claim_school));
        chooseDorm(claim, R.id.tv_claim_dorm, "桃李苑", "A-410");
        // The dorm label joins the floor name and the hostel name with a dash.
        assertEquals("桃李苑-A-410", text(claim, R.id.tv_claim_dorm));
        sendWithCardPhoto(claim, "王芳");
        assertEquals(0, server().user(phone).claimStatus);
    }

    /**
     * Area 990101 holds all 55 seeded schools, so the first page shows 50 and loading more adds
     * the last 5. Choosing area 110108 afterwards must restart at its first page, which holds two
     * schools.
     */
    @Test
    public void schoolListsPageByPageAndAFreshAreaStartsAtItsFirstPage() {
        manySchoolsFloorsAndHostels();
        System.setProperty("amap.adcode", "990101");
        SchoolActivity school = launch(new Intent(RuntimeEnvironment.getApplication(), SchoolActivity.class).putExtra("from", "Claim"));
        XListView lv = school.findViewById(R.id.lv_school);
        until(() -> rows(lv) == 50);
        loadMore(lv);
        // Waiting for at least 55 and then asserting exactly 55 catches a page that was loaded
        // twice.
        until(() -> rows(lv) >= 55);
        assertEquals(55, rows(lv));
        click(school, R.id.tv_school_modify);
        // The area answer carries result code 1 with the area id, the city and the district.
        shadowOf(school).receiveResult(started(school, AddressActivity.class), 1,
                new Intent().putExtra("area_id", "110108").putExtra("city", "北京市").putExtra("area", "海淀区"));
        until(() -> find(lv, "北方理工大学") >= 0);
        assertEquals(2, rows(lv));
        // The name 测试学院 matches all 55 seeded schools, so the search pages the same way: 50, then
        // 5.
        SchoolSearchActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), SchoolSearchActivity.class)
                .putExtra("name", "测试学院").putExtra("from", "Claim"));
        XListView found = search.findViewById(R.id.lv_search_school);
        until(() -> rows(found) == 50);
        loadMore(found);
        until(() -> rows(found) >= 55);
        assertEquals(55, rows(found));
    }

    /**
     * Floors of school 9901 page 50 then 5. A double tap on the first floor must still list its
     * hostels, and the search narrows them to 102, whose id 99010102 is returned.
     */
    @Test
    public void dormPickerPagesSearchesAndTakesAQuickSecondTap() {
        manySchoolsFloorsAndHostels();
        DormActivity dorm = launch(new Intent(RuntimeEnvironment.getApplication(), DormActivity.class).putExtra("school_id", "9901"));
        XListView lv = dorm.findViewById(R.id.lv_school);
        until(() -> rows(lv) == 50);
        loadMore(lv);
        until(() -> rows(lv) == 55);
        int first = row(dorm, R.id.lv_school, "测试楼01");
        for (int i = 0; i < 2; i++) lv.performItemClick(null, first, 0); // tapped again before the hostels load
        answered();
        row(dorm, R.id.lv_school, "101");
        search(dorm, R.id.et_school_search, "102");
        // Of the hostel names 101, 102 and 103, only one matches 102.
        until(() -> rows(lv) == 1);
        tapRow(dorm, R.id.lv_school, "102");
        assertEquals("99010102", shadowOf(dorm).getResultIntent().getStringExtra("hostel_id"));
    }

    // ------------------------------------------------------------------ data

    /** 55 served schools (area 990101, none in the area list), the first with 55 floors, its first floor with three hostels. */
    static void manySchoolsFloorsAndHostels() {
        Store st = server().store;
        // Returns when school 9901 already exists, so calling this from several tests adds no
        // duplicate rows that would break the counts of 55.
        if (!st.schoolName(9901).isEmpty()) return;
        for (int i = 1; i <= 55; i++) {
            // Two-digit numbering gives school ids 9901 to 9955 and floor ids 990101 to 990155.
            // All of these floors belong to school 9901.
            String n = String.format("%02d", i);
            st.add("schools", "school_id", "99" + n, "school_name", "测试学院" + n, "area_id", "990101", "operator", "true");
            st.add("floors", "floor_id", "9901" + n, "school_id", "9901", "floor_name", "测试楼" + n);
        }
        // Hostels 99010101 to 99010103, named 101 to 103, all sit on floor 990101.
        for (int i = 1; i <= 3; i++) st.add("hostels", "hostel_id", "9901010" + i, "floor_id", "990101", "hostel_name", "10" + i);
    }

    /** Taps the list's load-more row and waits for the page it asks for (the school and dorm lists ask 0.5 s later). */
    static void loadMore(XListView lv) {
        more(lv);
        // Lets time pass beyond the half-second delay before answered lets the requested page
        // through.
        later(1);
        answered();
    }

    // ------------------------------------------------------------------ helpers

    /** The first stock screen as the school choice opens it from the home, its minimum fee shown. */
    static ClaimAddGoodsActivity firstStock() {
        Accounts.newUser();
        // The screen is opened the way the home route opens it: school 1 is saved first, then
        // user_id and from=Home are passed as extras.
        prefs().writeString("school_id", "1");
        ClaimAddGoodsActivity goods = launch(new Intent(RuntimeEnvironment.getApplication(), ClaimAddGoodsActivity.class)
                .putExtra("user_id", prefs().readString("user_id", "")).putExtra("from", "Home"));
        // The fee line shows 30.00 only after school 1's data has arrived.
        until(() -> text(goods, R.id.tv_goods_mix_money).equals("最低配货30.00元"));
        answered(); // the start and resume loads of the whole list have both answered
        return goods;
    }

    /** The claim form as the first stock screen opens it: school and goods in the preferences. */
    static ClaimInfoActivity claimForm(String schoolId) {
        Accounts.newUser();
        prefs().writeString("school_id", schoolId);
        // These are the goods the first stock screen would leave in the preferences: G1001 × 5 and
        // G3002 × 3.
        prefs().writeString("goods_code", "G1001,G3002");
        prefs().writeString("goods_num", "5,3");
        ClaimInfoActivity claim = launch(ClaimInfoActivity.class);
        // The sex label reads 男 once the form has loaded, which is the signal used to continue.
        until(() -> text(claim, R.id.tv_claim_sex).equals("男"));
        return claim;
    }

    /** Sends the claim form with the name and an ID card photo from the album; the home follows. */
    static void sendWithCardPhoto(ClaimInfoActivity claim, String name) throws Exception {
        click(claim, R.id.rbtn_person_card);
        // Choosing the ID card option starts the card dialog screen. Its intent is taken off the
        // queue before typing.
        started(claim, DialogIDCardActivity.class);
        type(claim, R.id.et_claim_name, name);
        click(claim, R.id.iv_claim_up);
        album(claim);
        // The send button is enabled only after the album photo is in, so the test waits for it
        // before tapping.
        until(() -> claim.findViewById(R.id.tv_claim_sure).isEnabled());
        click(claim, R.id.tv_claim_sure);
        started(claim, MainActivity.class);
    }

    /** A finger tap (down and up), which a view that is not clickable ignores. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
