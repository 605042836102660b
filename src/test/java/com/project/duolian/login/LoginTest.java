/*
 * Covers how the app signs in: the splash using saved credentials, the splash falling back to the
 * login screen, password login with a wrong and then a right password, WeChat login that is first
 * bound through a password login, and the server chooser. weChatAnswers hands a SendAuth response
 * straight to WXEntryActivity, and unionid reads what that screen saved.
 */
package com.project.duolian.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.evtevia.view.util.MD5Util;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import standin.Call;
import standin.Merchant;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SignInDriver {

    @Test
    public void splashSignsInWithSavedCredentials() throws Exception {
        Merchant m = merchant();
        rememberLogin(m, PWD);
        backend();
        launchLauncher();
        main(m);
    }

    /** The splash opens the login screen when the saved login fails: a password changed since, a merchant-info answer
     *  that is no success, no server. Its requests all go through the one request queue. */
    @Test
    public void splashOpensLoginWhenTheSavedLoginFails() throws Exception {
        Merchant m = merchant();
        // The request-queue thread count is taken before the three failing launches, and it may
        // grow by at most four across them.
        long threads = volleyThreads();
        rememberLogin(m, "654321");
        backend();
        splashOpensLogin();

        rememberLogin(m, PWD);
        // The merchant-info call now fails with a non-success code. The handler returned by
        // registerToken is restored in finally.
        StandInServer.Endpoint info = backend().registerToken("/queryMerInfo", c -> Call.fail("001", "系统繁忙"));
        try {
            splashOpensLogin();
        } finally {
            backend().registerToken("/queryMerInfo", info);
        }

        offline(() -> {
            splashOpensLogin();
            return null;
        });
        assertTrue(volleyThreads() - threads <= 4);
    }

    private static void splashOpensLogin() throws Exception {
        Activity splash = launchLauncher();
        Intent next = awaitStarted(5000);
        // A null intent means nothing was started, which gives a failed comparison rather than a
        // NullPointerException.
        assertEquals(LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void wrongPasswordKeepsLoginThenRightOneOpensMain() throws Exception {
        Merchant m = merchant();
        LoginActivity login = loginScreen();
        logIn(login, m.phone, "654321");
        assertTrue(toast("用户名或密码错误"));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        // The default is the opposite of the expected value, so a missing key fails the check as
        // well.
        assertFalse(loginPrefs().getBoolean("login", true));

        logIn(login, m.phone, PWD);
        main(m);
        assertTrue(loginPrefs().getBoolean("login", false));
        assertEquals(MD5Util.md5(PWD), loginPrefs().getString("loginPwd", ""));
    }

    private static void weChatAnswers(LoginActivity login, String code) throws Exception {
        click(login, R.id.mLinear_wx_login);
        // The response carries the code, which is wx plus the merchant id, packed into a Bundle as
        // WXEntryActivity receives it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        launch(new Intent(app(), WXEntryActivity.class).putExtras(b));
    }

    private static String unionid() {
        return app().getSharedPreferences("wxself", 0).getString("unionid", "");
    }

    @Test
    public void weChatAccountIsBoundByPasswordLoginThenSignsIn() throws Exception {
        Merchant m = merchant();
        LoginActivity login = loginScreen();
        weChatAnswers(login, "wx" + m.merId);
        // The unionid is saved, but no screen is started yet.
        assertSoon(() -> !unionid().isEmpty());
        assertNull(nextStarted());

        logIn(login, m.phone, PWD);
        main(m);
        // The password login ties the saved WeChat unionid to the merchant.
        assertEquals(unionid(), m.wxUnionid);

        // With the saved login flag off, WeChat alone must now reach the main screen.
        loginPrefs().edit().putBoolean("login", false).commit();
        weChatAnswers(launch(LoginActivity.class), "wx" + m.merId);
        main(m);
    }

    @Test
    public void serverChooserSetsTheServerAddress() throws Exception {
        rememberLogin(merchant(), PWD);
        UrlConstants.IF_SERVER_IP = true;
        try {
            backend();
            launchLauncher();
            LoginActivity login = follow(5000);
            Set<String> chosen = new HashSet<>();
            for (int id : new int[] {R.id.item_1, R.id.item_2, R.id.item_7, R.id.item_8, R.id.item_9,
                    R.id.item_10, R.id.item_11, R.id.item_12}) {
                click(login, R.id.mImage_icon);
                PopupWindow chooser = popup();
                assertTrue(chooser.isShowing());
                chooser.getContentView().findViewById(id).performClick();
                assertFalse(chooser.isShowing());
                chosen.add(UrlConstants.SERVER_IP);
            }
            // Eight items set only seven distinct addresses, so two of them share one, and none of
            // them points at the test backend.
            assertEquals(7, chosen.size());
            assertFalse(chosen.contains(backend().baseUrl()));
        } finally {
            // Even if an assertion fails, the flag is cleared and backend() is called again, so
            // later tests run with the chooser off.
            UrlConstants.IF_SERVER_IP = false;
            backend();
        }
    }
}
