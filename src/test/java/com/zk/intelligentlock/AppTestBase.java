package com.zk.intelligentlock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elriria.baseapp.http.OkHttpUtils;
import com.elriria.baseapp.utils.SharesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zk.intelligentlock.activity.DormActivity;
import com.zk.intelligentlock.activity.SchoolActivity;
import com.zk.intelligentlock.wxapi.WXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rain.coder.photopicker.controller.PhotoPickActivity;
import wsapi.Store;
import wsapi.Trade;
import wsapi.WsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared frame of the tests: one server stand-in on the port given by -Dwsapi.host, waits on its answers, and the steps several tests take. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    private static WsApiServer server;

    protected static synchronized WsApiServer server() {
        if (server == null) {
            server = WsApiServer.startOnce(URI.create(host()).getPort());
        }
        return server;
    }

    private static String host() {
        return System.getProperty("wsapi.host", "http://127.0.0.1:18080");
    }

    protected AppTestBase() {
        server();
    }

    /** FileProvider keeps its roots per authority in a static cache, but each test has its own storage folders; the user has granted what the app asks for. */
    @Before
    public void forgetFileProviderRootsAndGrantPermissions() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Without {@link #locatedInHaidian()} the AMap stand-in reports a location error. */
    @After
    public void forgetLocation() {
        for (String k : new String[] {"adcode", "province", "city", "district"}) System.clearProperty("amap." + k);
    }

    protected static void locatedInHaidian() {
        System.setProperty("amap.adcode", "110108");
        System.setProperty("amap.province", "北京市");
        System.setProperty("amap.city", "北京市");
        System.setProperty("amap.district", "海淀区");
    }

    // ------------------------------------------------------------------ waiting

    /** Idles the main looper until the condition holds (HTTP answers arrive on OkHttp's threads), at most 10 s. */
    protected static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no HTTP call of the app is in flight and its answers are delivered. */
    protected static void answered() {
        until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // ------------------------------------------------------------------ screens

    /** Waits for the next activity the given one starts, and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity of that class the given one starts (others started before it, e.g. the login gift coupon, are passed over). */
    protected static Intent started(Activity from, Class<?> cls) {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    /** Builds and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Taps the view and shows the screen that tap starts. */
    protected static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return launch(nextStarted(from));
    }

    /** The home of the logged-in user, past the gift coupon it may open first, with its calls answered. */
    protected static MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        answered();
        return main;
    }

    /** Hands the result of the screen {@code to} started for back to {@code from}. */
    protected static void returnTo(Activity from, Intent to, Activity screen) {
        shadowOf(from).receiveResult(to, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the text into the field and presses Enter, as a search field expects. */
    protected static void search(Activity a, int field, String text) {
        type(a, field, text);
        a.findViewById(field).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SharesUtils prefs() {
        return new SharesUtils(RuntimeEnvironment.getApplication());
    }

    /** Taps "get code", waits for its countdown and types the code the server sent to that phone. */
    protected static void askCode(Activity a, int button, int field, String phone) {
        click(a, button);
        until(() -> !a.findViewById(button).isEnabled());
        type(a, field, server().lastCode(phone));
    }

    /** The popup last shown (pay channels, cart, photo source, sex ...). */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void popup(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    /** Presses a button of the shown two-button dialog fragment. */
    protected static void dialog(FragmentActivity a, int id) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("payPwdDialogFragment") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payPwdDialogFragment");
        until(() -> d.getDialog() != null && d.getDialog().findViewById(id) != null);
        d.getDialog().findViewById(id).performClick();
    }

    /** Waits for an alert dialog (framework or support) and presses its button {@code which} (DialogInterface.BUTTON_...). */
    protected static void alert(int which) {
        until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    /** Picks the photo source (tv_camera or tv_album) in the shown popup; hands back a small JPEG as the camera or the {@link #album} would. */
    protected static void photo(Activity a, int source) throws Exception {
        popup(source);
        if (source == R.id.tv_album) {
            album(a);
            return;
        }
        Intent i = nextStarted(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        File f = new File(a.getExternalCacheDir(), "pic/" + ((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        assertTrue("the camera writes into a folder the app made", f.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(f)) {
            jpeg(out);
        }
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
    }

    /** The photo picker's screen that {@code a} started: the phone's image picker it opens hands it a gallery picture; its answer goes back to {@code a}. */
    protected static void album(Activity a) {
        Intent toPicker = nextStarted(a);
        assertEquals(PhotoPickActivity.class.getName(), toPicker.getComponent().getClassName());
        Activity picker = launch(toPicker);
        Intent get = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        Uri gallery = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        jpeg(bytes);
        shadowOf(picker.getContentResolver()).registerInputStream(gallery, new ByteArrayInputStream(bytes.toByteArray()));
        shadowOf(picker).receiveResult(get, Activity.RESULT_OK, new Intent().setData(gallery));
        returnTo(a, toPicker, picker);
    }

    private static void jpeg(OutputStream out) {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** SchoolActivity from that intent, located by the AMap stand-in; taps the school and confirms. */
    protected static SchoolActivity chooseSchool(Intent toSchool, String name) {
        locatedInHaidian();
        SchoolActivity school = launch(toSchool);
        tapRow(school, R.id.lv_school, name);
        alert(Dialog.BUTTON_POSITIVE);
        return school;
    }

    /** Taps the form's dorm entry, then the floor and the hostel, and hands the choice back to the form. */
    protected static void chooseDorm(Activity form, int entry, String floor, String hostel) {
        click(form, entry);
        Intent toDorm = started(form, DormActivity.class);
        DormActivity dorm = launch(toDorm);
        tapRow(dorm, R.id.lv_school, floor);
        tapRow(dorm, R.id.lv_school, hostel);
        returnTo(form, toDorm, dorm);
    }

    /** The WeChat app's answer as it hands it to the app's entry screen {@code target}; that screen, shown. */
    protected static Activity weChatAnswer(BaseResp resp, Class<? extends Activity> target) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = target.getName();
        args.content = "weixin://sendresp?appid=" + WXPay.APP_ID;
        args.bundle = b;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ lists

    protected static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Taps the list's load-more footer, as a user asking for the next page. */
    protected static void more(ListView lv) {
        HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, lv)).getChildAt(0).performClick();
    }

    /** A freshly bound view of data row i (listeners set as the adapter binds them). */
    protected static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    protected static String rowText(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    /** The text of view {@code id} in each row the list's own adapter draws. */
    protected static List<String> texts(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
        return out;
    }

    /** Waits until the list shows a row with that text; returns its position. */
    protected static int row(Activity a, int listId, String text) {
        int[] pos = {-1};
        until(() -> (pos[0] = find(a.findViewById(listId), text)) >= 0);
        return pos[0];
    }

    protected static void tapRow(Activity a, int listId, String text) {
        AdapterView<?> list = a.findViewById(listId);
        int pos = row(a, listId, text);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    /** Taps the view {@code buttonId} inside the list row showing that text. */
    protected static void tapIn(Activity a, int listId, String text, int buttonId) {
        AdapterView<?> list = a.findViewById(listId);
        int pos = row(a, listId, text); // before getAdapter(): the list may get its adapter only while row() waits
        list.getAdapter().getView(pos, null, list).findViewById(buttonId).performClick();
        idle();
    }

    protected static int find(AdapterView<?> list, String text) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ArrayList<View> hits = new ArrayList<>();
            list.getAdapter().getView(i, null, list).findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : hits) if (((TextView) v).getText().toString().equals(text)) return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ server

    protected static Trade trade() {
        return server().area(Trade.class);
    }

    /** A form POST to the server stand-in under /wsapi/ ("v1/" when the path names no area); its JSON answer. */
    protected static JsonObject post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        String url = host() + "/wsapi/" + (path.contains("/") ? "" : "v1/") + path;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** {@link #post} as the user with that phone: its user_id and login_token first (logging in when it has none). */
    protected static JsonObject as(String phone, String path, String... kv) {
        Store.User u = server().user(phone);
        if (u.token == null) post("userLogin", "telephone", phone, "password", Store.md5(Accounts.PWD));
        String[] all = new String[kv.length + 4];
        System.arraycopy(new String[] {"user_id", "" + u.id, "login_token", u.token}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        return post(path, all);
    }

    protected static int code(JsonObject answer) {
        return answer.get("return_code").getAsInt();
    }
}
