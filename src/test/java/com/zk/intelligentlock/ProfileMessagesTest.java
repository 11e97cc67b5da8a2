/*
 * Drives the profile, first-time profile, feedback and message screens through their views, then
 * checks both what each screen shows and what server() recorded for the user or in its store. Each
 * test starts from a fresh account and reaches screens either by clicking through from home or by
 * launching them directly. Several tests swap the saved login token for a stale value so that
 * exactly one request is refused, then restore it before the next step, so the order of those
 * writes matters. Push-opened messages are simulated by opened(), and web() reads what a detail
 * screen rendered.
 */
package com.zk.intelligentlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zk.intelligentlock.activity.FeedBackActivity;
import com.zk.intelligentlock.activity.MessageActivity;
import com.zk.intelligentlock.activity.MessageDetailActivity;
import com.zk.intelligentlock.activity.PersonFinishActivity;
import com.zk.intelligentlock.activity.PersonalCenterActivity;
import com.zk.intelligentlock.activity.PersonalCenterActivity_bak;
import com.zk.intelligentlock.activity.SchoolActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import wsapi.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, first-time profile, feedback and messages; and the rules they rest on. */
public class ProfileMessagesTest extends AppTestBase {

    @Test
    public void editProfileWithCameraSchoolAndDormShowsOnHome() throws Exception {
        String phone = Accounts.newUser();
        Activity home = home();
        // Waiting for the nickname field to equal the phone proves home has loaded the new user's
        // info before the edit screen opens.
        until(() -> text(home, R.id.tv_user_fragment_name).equals(phone));
        PersonalCenterActivity pc = open(home, R.id.rl_user_info_edit);
        // The school field still shows its placeholder, so the screen has finished loading and the
        // user has no school yet.
        until(() -> text(pc, R.id.tv_person_edit_school).equals("请选择学校"));
        String token = prefs().readString("login_token", null);
        prefs().writeString("login_token", "stale"); // the upload is refused, the form stays savable
        click(pc, R.id.ll_person_edit_head);
        photo(pc, R.id.tv_album);
        answered();
        // With the upload refused, the save button must still be enabled, so a failed photo never
        // locks the form.
        assertTrue(pc.findViewById(R.id.tv_person_sure).isEnabled());
        prefs().writeString("login_token", token);
        click(pc, R.id.ll_person_edit_head);
        photo(pc, R.id.tv_camera);
        // After the real token is restored, a camera photo must be uploaded before the save button
        // becomes enabled again, so the test waits for it.
        until(() -> pc.findViewById(R.id.tv_person_sure).isEnabled());
        type(pc, R.id.et_nickname, "小鹿");
        type(pc, R.id.et_person_edit_name, "李四");
        click(pc, R.id.ll_chose_sex);
        popup(R.id.tv_sex_woman);
        click(pc, R.id.tv_person_edit_school);
        Intent school = started(pc, SchoolActivity.class);
        // The school picker is launched, a school is chosen on it, and its result is handed back
        // to the edit screen.
        returnTo(pc, school, chooseSchool(school, "北方理工大学"));
        chooseDorm(pc, R.id.tv_person_edit_dorm, "1号楼", "101");
        MainActivity homeAgain = open(pc, R.id.tv_person_sure);
        until(() -> text(homeAgain, R.id.tv_user_fragment_name).equals("小鹿"));
        Store.User u = server().user(phone);
        // Sex 2 is the value the woman option saved; school, floor and hostel are all 1 because
        // the first school, building and room were picked.
        assertEquals(Arrays.asList("李四", 2, 1, 1, 1), Arrays.asList(u.realName, u.sex, u.schoolId, u.floorId, u.hostelId));
        assertTrue(u.headimg.startsWith("/uploads/"));
    }

    @Test
    public void finishProfileFromDrawerWithPickedPhoto() throws Exception {
        String phone = Accounts.freshPhone();
        Accounts.register(phone);
        // The server user is changed under its lock, so no request handled at the same time sees a
        // half-written profile.
        synchronized (server()) {
            Store.User u = server().user(phone);
            u.realName = "王五";
            u.sex = 1;
            u.schoolId = u.floorId = u.hostelId = 1;
        }
        Activity home = Accounts.homeOf(phone);
        click(home, R.id.relat_go_person);
        Activity pf = launch(started(home, PersonFinishActivity.class));
        // Floor 1 and hostel 1 read back as building 1, room 101, which shows that the screen
        // loaded the profile that was set before it opened.
        until(() -> text(pf, R.id.tv_person_finish_dorm).equals("1号楼101"));
        click(pf, R.id.ll_person_finish_head);
        photo(pf, R.id.tv_album);
        type(pf, R.id.et_person_finish_nickname, "老王");
        click(pf, R.id.tv_person_finish_ok);
        started(pf, MainActivity.class);
        assertEquals("老王", server().user(phone).nickName);
        assertTrue(server().user(phone).headimg.startsWith("/uploads/"));
    }

    @Test
    public void finishProfileTakesNoCancelledPhotoNorUnreadInfo() throws Exception {
        String phone = Accounts.newUser();
        // The profile is saved through the API first, so the server holds nickname, school 1 and
        // hostel 2 before the screen loads.
        assertEquals(200, code(as(phone, "saveUserInfo", "nick_name", "六六", "school_id", "1", "floor_id", "1", "hostel_id", "2")));
        String token = prefs().readString("login_token", null);
        prefs().writeString("login_token", "stale"); // the screen's info request is refused
        Activity pf = launch(PersonFinishActivity.class);
        // Waiting for the refused info request means the screen never has the saved profile in its
        // fields.
        answered();
        prefs().writeString("login_token", token);
        click(pf, R.id.ll_person_finish_head);
        popup(R.id.tv_camera);
        // Cancelling the camera delivers a null result, which must leave no photo chosen.
        shadowOf(pf).receiveResult(nextStarted(pf), Activity.RESULT_CANCELED, null);
        click(pf, R.id.ll_person_finish_head);
        popup(R.id.tv_album);
        Intent toPicker = nextStarted(pf);
        Activity picker = launch(toPicker);
        // The picker's own request to the gallery is cancelled, and then the picker's result goes
        // back to the profile screen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        returnTo(pf, toPicker, picker);
        type(pf, R.id.et_person_finish_nickname, "老王");
        click(pf, R.id.tv_person_finish_ok);
        // Both photo attempts were cancelled, so OK is refused with the choose-an-avatar toast
        // instead of being sent.
        assertEquals("请选择头像", toast());
        click(pf, R.id.ll_person_finish_head);
        photo(pf, R.id.tv_camera);
        click(pf, R.id.tv_person_finish_ok);
        answered();
        // The server still has nickname 六六, school 1 and hostel 2 after OK, so the screen's save
        // did not overwrite them with the fields it never read.
        assertEquals(Arrays.asList("六六", 1, 2), Arrays.asList(server().user(phone).nickName, server().user(phone).schoolId, server().user(phone).hostelId));
    }

    @Test
    public void oldProfileScreenSendsNoHalfFormWithItsPhoto() throws Exception {
        String phone = Accounts.newUser();
        // PersonalCenterActivity_bak is launched directly, and its first request is allowed to
        // finish before the photo is taken.
        Activity pc = launch(PersonalCenterActivity_bak.class);
        answered();
        click(pc, R.id.ll_person_edit_head);
        photo(pc, R.id.tv_camera);
        answered();
        // Taking a photo with the name empty brings the enter-name toast, so the photo does not
        // carry an incomplete form.
        assertEquals("请输入姓名", toast());
        // Both names stay the empty strings a new account starts with, so nothing was saved.
        assertEquals(Arrays.asList("", ""), Arrays.asList(server().user(phone).realName, server().user(phone).nickName));
    }

    @Test
    public void feedbackIsStoredAndNoSchoolOffersProfile() {
        String phone = Accounts.newUser();
        Activity home = home();
        // The store's feedback count is recorded first, so the later check needs no fixed starting
        // size.
        int sent = server().store.feedback.size();
        FeedBackActivity fb = sendFeedback(home);
        // A user with no school gets an alert; its positive button must lead to the profile
        // screen.
        alert(AlertDialog.BUTTON_POSITIVE);
        started(fb, PersonalCenterActivity.class);
        answered();
        assertEquals(sent, server().store.feedback.size()); // no school: nothing is sent
        prefs().writeString("school_id", "1");
        sendFeedback(home);
        // With school_id set, the same feedback goes through and a thank-you toast confirms it.
        until(() -> "感谢您的反馈，我们会尽快处理".equals(toast()));
        Map<String, Object> stored = server().store.feedback.get(server().store.feedback.size() - 1);
        // The last stored entry holds unusual_id 2 for the second tag (index 1), the typed text
        // and the user's phone number.
        assertEquals("2 盒子里的可乐没有了 " + phone, stored.get("unusual_id") + " " + stored.get("feedback_content") + " " + stored.get("telephone"));
    }

    /**
     * Opens feedback from home, waits for the five problem tags to load, picks the second one,
     * types a long enough text and submits.
     */
    private static FeedBackActivity sendFeedback(Activity home) {
        FeedBackActivity fb = open(home, R.id.rl_user_fragment_feedback);
        ViewGroup tags = fb.findViewById(R.id.tfl_feedback_exception);
        until(() -> tags.getChildCount() == 5);
        tags.getChildAt(1).performClick();
        type(fb, R.id.et_feedback_context, "盒子里的可乐没有了");
        click(fb, R.id.btn_feedback_sure);
        return fb;
    }

    @Test
    public void messagesListAndOpenedPushesShowDetails() {
        String phone = Accounts.newUser();
        Activity home = home();
        MessageActivity list = open(home, R.id.iv_user_fragment_chat);
        ListView lv = list.findViewById(R.id.lv_message);
        // A new account holds exactly one welcome message, shown with its title in brackets.
        until(() -> rows(lv) == 1);
        assertEquals("【欢迎】", rowTitle(lv, 0));
        String id = String.valueOf(server().user(phone).messages.get(0).id);
        // The message id and type travel as string extras, S. being the String marker in Android's
        // intent URI format.
        Activity detail = launch(opened(".activity.MessageDetailActivity;S.message_id=" + id + ";S.type=1"));
        assertEquals(MessageDetailActivity.class, detail.getClass());
        until(() -> text(detail, R.id.tv_message_detail_title).equals("欢迎"));
        assertTrue(web(detail).contains("欢迎注册成为会员"));
        // The same message id also opens the notice detail screen, which renders the title inside
        // an h3 heading.
        Activity notice = launch(opened(".ShowNoticeDetail;S.notice_id=" + id));
        until(() -> web(notice).contains("<h3>欢迎</h3>"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void feedbackNeedsOneTagAndFiveCharacters() {
        Accounts.newUser();
        prefs().writeString("school_id", "1");
        Activity fb = launch(FeedBackActivity.class);
        ViewGroup tags = fb.findViewById(R.id.tfl_feedback_exception);
        until(() -> tags.getChildCount() == 5);
        // Submitting with no tag selected is refused first, before the length of the text is
        // checked.
        click(fb, R.id.btn_feedback_sure);
        assertEquals("请选择异常问题", toast());
        tags.getChildAt(3).performClick();
        // Four characters are one short of the five-character minimum, so the length toast
        // follows.
        type(fb, R.id.et_feedback_context, "abcd");
        click(fb, R.id.btn_feedback_sure);
        assertEquals("反馈的问题要求在5个字及以上！", toast());
    }

    @Test
    public void savedProfileReadsBackWithSchoolAndNameLocked() {
        String phone = Accounts.newUser();
        assertEquals(200, code(as(phone, "saveUserInfo", "real_name", "赵六", "nick_name", "六六", "sex", "1", "school_id", "1",
                "floor_id", "1", "hostel_id", "2")));
        Activity pc = launch(PersonalCenterActivity.class);
        // Floor 1 and hostel 2 read back as the dorm text 1号楼-102, with a dash, unlike the finish
        // screen.
        until(() -> text(pc, R.id.tv_person_edit_dorm).equals("1号楼-102"));
        assertEquals("北方理工大学", text(pc, R.id.tv_person_edit_school));
        // Once saved, the school field is no longer clickable and the real-name field no longer
        // focusable, so neither can be edited again.
        assertTrue(!pc.findViewById(R.id.tv_person_edit_school).isClickable() && !pc.findViewById(R.id.et_person_edit_name).isFocusable());
    }

    @Test
    public void messagesArePagedByTenNewestFirst() {
        String phone = Accounts.newUser();
        synchronized (server()) {
            // Eleven notices plus the welcome message make 12 messages, one more than a full page
            // of ten.
            for (int i = 1; i <= 11; i++) server().store.pushMessage(server().user(phone), "通知" + i, "内容" + i);
        }
        ListView lv = launch(MessageActivity.class).findViewById(R.id.lv_message);
        until(() -> rows(lv) == 10);
        // Newest first: the first page holds notices 11 down to 2, so notice 11 is row 0.
        assertEquals("【通知11】", rowTitle(lv, 0));
        more(lv);
        until(() -> rows(lv) == 12);
        // The second page adds the two oldest messages, notice 1 and then the welcome message, at
        // rows 10 and 11.
        assertEquals("【通知1】【欢迎】", rowTitle(lv, 10) + rowTitle(lv, 11));
    }

    // ------------------------------------------------------------------ helpers

    private static String rowTitle(ListView lv, int i) {
        return texts(lv, R.id.tv_message_title).get(i);
    }

    /** Opens a notification as the push service delivers it; returns the screen it starts. */
    private static Intent opened(String target) {
        Context app = RuntimeEnvironment.getApplication();
        // The JPush open action is broadcast to this app only, and the extra carries the screen to
        // open as an intent URI whose component is relative to the package.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.INTENT", "intent:#Intent;component=" + app.getPackageName() + "/" + target + ";end"));
        final Intent[] next = new Intent[1];
        // The loop polls the application shadow until the receiver has started an activity, and
        // keeps that intent in a one-element array so the lambda can assign it.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String web(Activity a) {
        WebView w = a.findViewById(R.id.web_message);
        // A screen that never called loadDataWithBaseURL yields an empty string instead of null,
        // so contains checks still work.
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }
}
