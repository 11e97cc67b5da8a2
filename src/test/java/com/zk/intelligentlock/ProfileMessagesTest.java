package com.zk.intelligentlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zk.intelligentlock.activity.FeedBackActivity;
import com.zk.intelligentlock.activity.MessageActivity;
import com.zk.intelligentlock.activity.MessageDetailActivity;
import com.zk.intelligentlock.activity.PersonFinishActivity;
import com.zk.intelligentlock.activity.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import wsapi.Req;
import wsapi.Store;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: profile, first-time profile, feedback, messages and customer service; and the rules they rest on. */
public class ProfileMessagesTest extends AppTestBase {

    @Test
    public void editProfileWithCameraSchoolAndDormShowsOnHome() throws Exception {
        String phone = Accounts.newUser();
        Activity home = home();
        until(() -> text(home, R.id.tv_user_fragment_name).equals(phone));
        click(home, R.id.rl_user_info_edit);
        Activity pc = launch(nextStarted(home));
        until(() -> text(pc, R.id.tv_person_edit_school).equals("请选择学校"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE);
        click(pc, R.id.ll_person_edit_head);
        popup(R.id.tv_camera);
        Intent camera = nextStarted(pc);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(pc.getExternalCacheDir(), "pic/" + out.getLastPathSegment()));
        shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> pc.findViewById(R.id.tv_person_sure).isEnabled());
        type(pc, R.id.et_nickname, "小鹿");
        type(pc, R.id.et_person_edit_name, "李四");
        click(pc, R.id.ll_chose_sex);
        popup(R.id.tv_sex_woman);
        System.setProperty("amap.adcode", "110108");
        click(pc, R.id.tv_person_edit_school);
        Intent school = nextStarted(pc);
        Activity schools = pick(school, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(schools::isFinishing);
        System.clearProperty("amap.adcode");
        shadowOf(pc).receiveResult(school, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        click(pc, R.id.tv_person_edit_dorm);
        Intent dorm = nextStarted(pc);
        Activity floors = pick(dorm, 1);
        until(() -> rows(floors.findViewById(R.id.lv_school)) == 3);
        ((ListView) floors.findViewById(R.id.lv_school)).performItemClick(null, 1, 0);
        shadowOf(pc).receiveResult(dorm, shadowOf(floors).getResultCode(), shadowOf(floors).getResultIntent());
        click(pc, R.id.tv_person_sure);
        Activity home2 = launch(nextStarted(pc));
        until(() -> text(home2, R.id.tv_user_fragment_name).equals("小鹿"));
        Store.User u = server().user(phone);
        assertEquals(Arrays.asList("李四", 2, 1, 1, 1), Arrays.asList(u.realName, u.sex, u.schoolId, u.floorId, u.hostelId));
        assertTrue(u.headimg.startsWith("/uploads/"));
    }

    @Test
    public void finishProfileFromDrawerWithPickedPhotoAndServicePhone() throws Exception {
        String phone = Accounts.freshPhone();
        Accounts.register(phone);
        synchronized (server()) {
            Store.User u = server().user(phone);
            u.realName = "王五";
            u.sex = 1;
            u.schoolId = u.floorId = u.hostelId = 1;
        }
        Accounts.login(phone, Accounts.PWD);
        Activity home = home();
        click(home, R.id.relat_go_person);
        Intent open = nextStarted(home);
        assertEquals(PersonFinishActivity.class.getName(), open.getComponent().getClassName());
        Activity pf = launch(open);
        until(() -> text(pf, R.id.tv_person_finish_dorm).equals("1号楼101"));
        click(pf, R.id.tv_title_fan);
        assertEquals("tel:4001234567", nextStarted(pf).getDataString());
        click(pf, R.id.ll_person_finish_head);
        popup(R.id.tv_album);
        Intent pick = nextStarted(pf);
        assertEquals("rain.coder.photopicker.PICK", pick.getAction());
        File photo = picture(new File(pf.getCacheDir(), "album.jpg"));
        shadowOf(pf).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_string_array_list", new ArrayList<>(Arrays.asList(photo.getPath()))));
        type(pf, R.id.et_person_finish_nickname, "老王");
        click(pf, R.id.tv_person_finish_ok);
        assertEquals(MainActivity.class.getName(), nextStarted(pf).getComponent().getClassName());
        assertEquals("老王", server().user(phone).nickName);
        assertTrue(server().user(phone).headimg.startsWith("/uploads/"));
    }

    @Test
    public void feedbackIsStoredAndNoSchoolOffersProfile() {
        String phone = Accounts.newUser();
        Activity home = home();
        click(home, R.id.rl_user_fragment_feedback);
        Activity fb = launch(nextStarted(home));
        ViewGroup tags = fb.findViewById(R.id.tfl_feedback_exception);
        until(() -> tags.getChildCount() == 5);
        tags.getChildAt(1).performClick();
        type(fb, R.id.et_feedback_context, "盒子里的可乐没有了");
        click(fb, R.id.btn_feedback_sure);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), nextStarted(fb).getComponent().getClassName());
        until(() -> "感谢您的反馈，我们会尽快处理".equals(toast()));
        Map<String, Object> stored = server().store.feedback.get(server().store.feedback.size() - 1);
        assertEquals("2 盒子里的可乐没有了 " + phone, stored.get("unusual_id") + " " + stored.get("feedback_content") + " " + stored.get("telephone"));
    }

    @Test
    public void messagesListAndOpenedPushesShowDetails() {
        String phone = Accounts.newUser();
        Activity home = home();
        click(home, R.id.iv_user_fragment_chat);
        Activity list = launch(nextStarted(home));
        ListView lv = list.findViewById(R.id.lv_message);
        until(() -> rows(lv) == 1);
        assertEquals("【欢迎】", rowTitle(lv, 0));
        String id = String.valueOf(server().user(phone).messages.get(0).id);
        Activity detail = launch(opened(".activity.MessageDetailActivity;S.message_id=" + id + ";S.type=1"));
        assertEquals(MessageDetailActivity.class, detail.getClass());
        until(() -> text(detail, R.id.tv_message_detail_title).equals("欢迎"));
        assertTrue(web(detail).contains("欢迎注册成为会员"));
        Activity notice = launch(opened(".ShowNoticeDetail;S.notice_id=" + id));
        until(() -> web(notice).contains("<h3>欢迎</h3>"));
    }

    @Test
    public void drawerServicePhoneOpensDialer() {
        Accounts.newUser();
        Activity home = home();
        click(home, R.id.line_darwer_customer);
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void feedbackNeedsOneTagAndFiveCharacters() throws Exception {
        String phone = Accounts.newUser();
        Activity fb = launch(FeedBackActivity.class);
        ViewGroup tags = fb.findViewById(R.id.tfl_feedback_exception);
        until(() -> tags.getChildCount() == 5);
        click(fb, R.id.btn_feedback_sure);
        assertEquals("请选择异常问题", toast());
        tags.getChildAt(0).performClick();
        tags.getChildAt(0).performClick();
        assertTrue(!tags.getChildAt(0).isSelected());
        click(fb, R.id.btn_feedback_sure);
        assertEquals("请选择异常问题", toast());
        tags.getChildAt(3).performClick();
        type(fb, R.id.et_feedback_context, "abcd");
        click(fb, R.id.btn_feedback_sure);
        assertEquals("反馈的问题要求在5个字及以上！", toast());
        assertEquals(201, call(phone, "unusualSubmit", "unusual_id", "4", "feedback_content", " abcd "));
        assertEquals(201, call(phone, "unusualSubmit", "unusual_id", "9", "feedback_content", "abcde"));
        assertEquals(0, server().store.feedback.stream().filter(f -> phone.equals(f.get("telephone"))).count());
    }

    @Test
    public void profileSaveChecksTokenAndDormThenReadsBack() throws Exception {
        String phone = Accounts.newUser();
        String[] save = {"login_token", "null", "real_name", "赵六", "nick_name", "六六", "sex", "1", "school_id", "1",
                "floor_id", "1", "hostel_id", "4"};
        assertEquals(203, call(phone, "saveUserInfo", save));
        save[1] = server().tokenOf(phone);
        assertEquals(201, call(phone, "saveUserInfo", save));
        save[13] = "2";
        assertEquals(200, call(phone, "saveUserInfo", save));
        Activity pc = launch(PersonalCenterActivity.class);
        until(() -> text(pc, R.id.tv_person_edit_dorm).equals("1号楼-102"));
        assertEquals("北方理工大学", text(pc, R.id.tv_person_edit_school));
        assertTrue(!pc.findViewById(R.id.tv_person_edit_school).isClickable() && !pc.findViewById(R.id.et_person_edit_name).isFocusable());
    }

    @Test
    public void messagesArePagedByTenNewestFirst() {
        String phone = Accounts.newUser();
        synchronized (server()) {
            for (int i = 1; i <= 11; i++) server().store.pushMessage(server().user(phone), "通知" + i, "内容" + i);
        }
        ListView lv = launch(MessageActivity.class).findViewById(R.id.lv_message);
        until(() -> rows(lv) == 10);
        assertEquals("【通知11】", rowTitle(lv, 0));
        HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, lv)).getChildAt(0).performClick();
        until(() -> rows(lv) == 12);
        assertEquals("【通知1】【欢迎】", rowTitle(lv, 10) + rowTitle(lv, 11));
    }

    // ------------------------------------------------------------------ helpers

    /** The home after a login, with the first-login coupon screen it opens left aside. */
    private static Activity home() {
        Activity home = launch(MainActivity.class);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Writes a small JPEG at the path, as the camera or the gallery would leave it. */
    private static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Opens the picker screen of the intent, waits for its list and taps the row at that list position. */
    private static Activity pick(Intent intent, int position) {
        Activity picker = launch(intent);
        ListView lv = picker.findViewById(R.id.lv_school);
        until(() -> rows(lv) > 0);
        lv.performItemClick(null, position, 0);
        return picker;
    }

    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String rowTitle(ListView lv, int i) {
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
        return ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString();
    }

    /** Opens a notification as the push service delivers it; returns the screen it starts. */
    private static Intent opened(String target) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.INTENT", "intent:#Intent;component=" + app.getPackageName() + "/" + target + ";end"));
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String web(Activity a) {
        WebView w = a.findViewById(R.id.web_message);
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /** A POST to the server stand-in as the logged-in user (kv may replace its token); returns return_code. */
    private static int call(String phone, String path, String... kv) throws Exception {
        Req r = new Req("POST", "/wsapi/v1/" + path);
        r.params.put("user_id", String.valueOf(server().user(phone).id));
        r.params.put("login_token", server().tokenOf(phone));
        for (int i = 0; i + 1 < kv.length; i += 2) r.params.put(kv[i], kv[i + 1]);
        return new JsonParser().parse(server().dispatch(r).text()).getAsJsonObject().get("return_code").getAsInt();
    }
}
