/*
 * Robolectric tests driving the real screens against a local test server. Each checks what the
 * user sees (toasts, started activities, loaded pages) and what the server or the preferences then
 * hold, such as stored users, password hashes and login tokens. Helpers such as launch, click,
 * type, askCode and started come from AppTestBase, and accounts come from Accounts.
 */
package com.zk.intelligentlock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zk.intelligentlock.activity.AdvertActivity;
import com.zk.intelligentlock.activity.BindingLoginActivity;
import com.zk.intelligentlock.activity.BindingRegisterActivity;
import com.zk.intelligentlock.activity.BindingWXActivity;
import com.zk.intelligentlock.activity.ForgetPwdActivity;
import com.zk.intelligentlock.activity.GuideActivity;
import com.zk.intelligentlock.activity.LoginActivity;
import com.zk.intelligentlock.activity.RegisterActivity;
import com.zk.intelligentlock.activity.StartActivity;
import com.zk.intelligentlock.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wsapi.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: register, log in, auto-login, forgotten password, first run with advert, WeChat login. */
public class AccountTest extends AppTestBase {

    @Test
    public void register() {
        LoginActivity login = launch(LoginActivity.class);
        RegisterActivity reg = open(login, R.id.tv_login_register);
        click(reg, R.id.tv_register_agreement);
        Intent agreement = nextStarted(reg);
        // Agreement type "1" is the registration agreement, whose text the web page must contain.
        assertEquals("1", agreement.getStringExtra("type"));
        WebView page = launch(agreement).findViewById(R.id.wv_agreement);
        // The page content arrives asynchronously, so the test waits until loadDataWithBaseURL has
        // been called before reading it.
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));

        String phone = Accounts.freshPhone();
        type(reg, R.id.et_register_phone, phone);
        askCode(reg, R.id.tv_register_verfy, R.id.et_register_verfy, phone);
        type(reg, R.id.et_register_pwd, Accounts.PWD);
        click(reg, R.id.tv_register_btn);
        started(reg, LoginActivity.class);
        // The server keeps the MD5 of the password, not the password itself.
        assertEquals(Store.md5(Accounts.PWD), server().user(phone).password);
    }

    @Test
    public void registerRefusals() {
        RegisterActivity reg = launch(RegisterActivity.class);
        click(reg, R.id.tv_register_verfy);
        // An empty phone field is refused with a toast.
        assertEquals("请输入手机号", toast());
        String phone = Accounts.freshPhone();
        type(reg, R.id.et_register_phone, phone);
        // A code typed before one is asked for goes to the server all the same.
        type(reg, R.id.et_register_verfy, "123456");
        type(reg, R.id.et_register_pwd, Accounts.PWD);
        click(reg, R.id.tv_register_btn);
        answered();
        assertEquals("验证码错误", toast());
        askCode(reg, R.id.tv_register_verfy, R.id.et_register_verfy, phone);
        // Picks a six-digit code sure to differ from the one just sent: 000000, or 111111 when
        // 000000 was sent.
        type(reg, R.id.et_register_verfy, server().lastCode(phone).equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_register_pwd, Accounts.PWD);
        click(reg, R.id.tv_register_btn);
        answered();
        assertEquals("验证码错误", toast());
        // A refused code creates no user and opens no screen.
        assertNull(server().user(phone));
        assertNull(shadowOf(reg).getNextStartedActivity());

        // A registered phone asking for a code is sent back to Login.
        String known = Accounts.newUser();
        RegisterActivity again = launch(RegisterActivity.class);
        type(again, R.id.et_register_phone, known);
        click(again, R.id.tv_register_verfy);
        // A registered phone is sent to LoginActivity with a toast instead of getting a code.
        started(again, LoginActivity.class);
        assertEquals("该手机号已注册", toast());
    }

    @Test
    public void login() {
        String phone = Accounts.freshPhone();
        Accounts.register(phone);
        // The result of Accounts.login is compared with a class name: the screen a successful
        // login opens.
        assertEquals(MainActivity.class.getName(), Accounts.login(phone, Accounts.PWD));
        assertEquals("登录成功", toast());
        // A login stores the server's token, the user id, the phone and the first_login and
        // coupon_num flags in the app preferences.
        assertEquals(server().tokenOf(phone), prefs().readString("login_token", null));
        assertEquals(String.valueOf(server().user(phone).id), prefs().readString("user_id", null));
        assertEquals(phone, prefs().readString("telephone", null));
        assertEquals("1", prefs().readString("first_login", null));
        assertEquals("1", prefs().readString("coupon_num", null));
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Compared as one string so a failure shows both values at once.
        assertEquals(phone + " " + Accounts.PWD, login.getString("username", null) + " " + login.getString("password", null));
    }

    @Test
    public void autoLoginWithStoredToken() {
        Accounts.newUser();
        StartActivity start = launch(StartActivity.class);
        answered();
        later(1);
        // With the account set up by Accounts.newUser, StartActivity opens MainActivity after the
        // server's answer.
        started(start, MainActivity.class);
    }

    @Test
    public void forgottenPassword() {
        String phone = Accounts.freshPhone();
        Accounts.register(phone);
        LoginActivity login = launch(LoginActivity.class);
        ForgetPwdActivity forget = open(login, R.id.tv_login_forgetpwd);
        type(forget, R.id.et_forgetpwd_phone, phone);
        askCode(forget, R.id.tv_forgetpwd_verfy, R.id.et_forgetpwd_verfy, phone);
        type(forget, R.id.et_forgetpwd_pwd, "newpass2");
        type(forget, R.id.et_forgetpwd_pwd_two, "newpass2");
        click(forget, R.id.tv_forgetpwd_btn);
        until(forget::isFinishing);

        // The new password logs in; the old one is refused with 密码错误 and opens nothing.
        assertEquals(MainActivity.class.getName(), Accounts.login(phone, "newpass2"));
        LoginActivity old = Accounts.tryLogin(phone, Accounts.PWD);
        answered();
        assertEquals("密码错误", toast());
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void firstRunAdvertGuideRegister() {
        // Turns the test server's advert on; the finally block turns it off again so later tests
        // start without one.
        server().advert(true);
        try {
            StartActivity start = launch(StartActivity.class);
            answered();
            later(1);
            Intent advert = started(start, AdvertActivity.class);
            // The advert lasts 3000 ms and its image path ends in the server's static advert file.
            assertEquals(3000, advert.getIntExtra("time", 0));
            assertTrue(advert.getStringExtra("img").endsWith("/static/advert/1.png"));

            AdvertActivity tapped = launch(advert);
            click(tapped, R.id.iv_advert);
            Intent page = nextStarted(tapped);
            assertEquals("4", page.getStringExtra("type"));
            WebView web = launch(page).findViewById(R.id.wv_agreement);
            // Tapping the advert opens the agreement web screen with type "4", loading str_url.
            assertEquals(advert.getStringExtra("str_url"), shadowOf(web).getLastLoadedUrl());

            ActivityController<AdvertActivity> left = Robolectric.buildActivity(AdvertActivity.class, advert).setup();
            left.get().onBackPressed();
            left.pause().stop().destroy();
            later(3);
            // Leaving the advert with back and destroying it means nothing opens when the advert's
            // time runs out.
            assertNull(shadowOf(left.get()).getNextStartedActivity());

            AdvertActivity waited = launch(advert);
            later(3);
            // Waiting out the advert leads to GuideActivity.
            GuideActivity guide = launch(nextStarted(waited));
            ViewPager pager = guide.findViewById(R.id.vp_guide);
            // Jumps to the third page without animation; the loop then takes the last page child
            // that has a click listener.
            pager.setCurrentItem(2, false);
            idle();
            View last = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
            }
            last.performClick();
            started(guide, RegisterActivity.class);
            // Finishing the guide opens registration and marks isOne as "1".
            assertEquals("1", prefs().readString("isOne", null));
        } finally {
            server().advert(false);
        }
    }

    @Test
    public void weChatLoginBindsPhone() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_login_wx);
        // The WeChat button opens no screen inside the app; the answer is simulated by
        // weChatAuthAnswer below.
        assertNull(shadowOf(login).getNextStartedActivity());

        BindingWXActivity bind = launch(nextStarted(weChatAuthAnswer()));
        String phone = Accounts.freshPhone();
        type(bind, R.id.et_binding_phone, phone);
        // A phone the server does not know continues to BindingRegisterActivity.
        BindingRegisterActivity reg = open(bind, R.id.tv_binding_btn);
        askCode(reg, R.id.tv_binding_register_verfy, R.id.et_binding_register_verfy, phone);
        type(reg, R.id.et_binding_register_pwd, Accounts.PWD);
        type(reg, R.id.et_binding_register_surepwd, Accounts.PWD);
        click(reg, R.id.tv_binding_register_btn);
        started(reg, LoginActivity.class);
        assertEquals(Store.md5(Accounts.PWD), server().user(phone).password);

        // A registered phone goes on to BindingLogin, which logs it in through Login.
        BindingWXActivity again = launch(nextStarted(weChatAuthAnswer()));
        type(again, R.id.et_binding_phone, phone);
        click(again, R.id.tv_binding_btn);
        // A known phone goes to BindingLogin, whose password step is handed to LoginActivity,
        // which opens MainActivity and stores the login token.
        BindingLoginActivity bindLogin = launch(started(again, BindingLoginActivity.class));
        type(bindLogin, R.id.et_binding_login_pwd, Accounts.PWD);
        click(bindLogin, R.id.tv_binding_login_btn);
        LoginActivity handedOn = launch(started(bindLogin, LoginActivity.class));
        started(handedOn, MainActivity.class);
        assertEquals(server().tokenOf(phone), prefs().readString("login_token", null));
    }

    private static android.app.Activity weChatAuthAnswer() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is ERR_OK, and a SendAuth.Resp has the auth command type; together these pass
        // the success check in WXEntryActivity once weChatAnswer delivers the answer.
        resp.errCode = 0;
        resp.code = "wx-auth-code";
        return weChatAnswer(resp, WXEntryActivity.class);
    }
}
