package com.zk.intelligentlock;

import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.RegisterActivity;

import java.util.Random;

import static com.zk.intelligentlock.AppTestBase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shared account steps of the tests, through the app's own screens: fresh phone, register, log in; and a wallet to pay from. */
final class Accounts {
    static final String PWD = "secret1";
    private static final Random RANDOM = new Random();

    /** A phone number the server stand-in does not know yet. */
    static String freshPhone() {
        String p;
        do p = "13" + (100000000 + RANDOM.nextInt(900000000)); while (server().user(p) != null);
        return p;
    }

    /** Registers the phone with {@link #PWD} on RegisterActivity (code from the server's SMS hook). */
    static void register(String phone) {
        RegisterActivity reg = launch(RegisterActivity.class);
        type(reg, R.id.et_register_phone, phone);
        askCode(reg, R.id.tv_register_verfy, R.id.et_register_verfy, phone);
        type(reg, R.id.et_register_pwd, PWD);
        click(reg, R.id.tv_register_btn);
        started(reg, LoginActivity.class);
    }

    /** Types phone and password on LoginActivity and taps log in; returns the screen. */
    static LoginActivity tryLogin(String phone, String pwd) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.tv_login_btn);
        return login;
    }

    /** Logs in on LoginActivity and returns the class name of the screen it opens. */
    static String login(String phone, String pwd) {
        return nextStarted(tryLogin(phone, pwd)).getComponent().getClassName();
    }

    /** Registers and logs in a fresh user (prefs hold its user_id and login_token); returns its phone. */
    static String newUser() {
        String phone = freshPhone();
        register(phone);
        assertEquals(MainActivity.class.getName(), login(phone, PWD));
        return phone;
    }

    /** Logs the registered phone in on LoginActivity; its home. */
    static MainActivity homeOf(String phone) {
        assertEquals(MainActivity.class.getName(), login(phone, PWD));
        return home();
    }

    /** 50 yuan into the user's wallet: a recharge the billing service then reports paid. */
    static void recharge(String phone) {
        String sn = as(phone, "recharge", "channel", "2", "recharge_fee", "50.00").getAsJsonObject("return_data").get("order_sn").getAsString();
        assertTrue(trade().payCallback(sn));
    }
}
