package com.zk.intelligentlock;

import android.content.Intent;

import com.elriria.baseapp.http.OkHttpUtils;
import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.RegisterActivity;

import java.util.Random;

import static com.zk.intelligentlock.AppTestBase.click;
import static com.zk.intelligentlock.AppTestBase.launch;
import static com.zk.intelligentlock.AppTestBase.nextStarted;
import static com.zk.intelligentlock.AppTestBase.server;
import static com.zk.intelligentlock.AppTestBase.type;
import static com.zk.intelligentlock.AppTestBase.until;
import static org.junit.Assert.assertEquals;

/** Shared account steps of the job tests, through the app's own screens: fresh phone, register, log in. */
final class Accounts {
    static final String PWD = "secret1";
    private static final Random RANDOM = new Random();

    /** A phone number the server stand-in does not know yet. */
    static String freshPhone() {
        String p;
        do p = "13" + (100000000 + RANDOM.nextInt(900000000)); while (server().user(p) != null);
        return p;
    }

    /** Waits until no HTTP call of the app is in flight and its answers are delivered. */
    static void answered() {
        until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        until(() -> true);
    }

    /** Registers the phone with {@link #PWD} on RegisterActivity (code from the server's SMS hook). */
    static void register(String phone) {
        RegisterActivity reg = launch(RegisterActivity.class);
        type(reg, R.id.et_register_phone, phone);
        click(reg, R.id.tv_register_verfy);
        until(() -> !reg.findViewById(R.id.tv_register_verfy).isEnabled());
        type(reg, R.id.et_register_verfy, server().lastCode(phone));
        type(reg, R.id.et_register_pwd, PWD);
        click(reg, R.id.tv_register_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
    }

    /** Logs in on LoginActivity and returns the intent of the screen it opens. */
    static Intent login(String phone, String pwd) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.tv_login_btn);
        return nextStarted(login);
    }

    /** Registers and logs in a fresh user (prefs hold its user_id and login_token); returns its phone. */
    static String newUser() {
        String phone = freshPhone();
        register(phone);
        assertEquals(MainActivity.class.getName(), login(phone, PWD).getComponent().getClassName());
        return phone;
    }
}
