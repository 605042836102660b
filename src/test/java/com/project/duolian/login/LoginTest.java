package com.project.duolian.login;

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
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import standin.Merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SignInDriver {

    private static void saveCredentials(Merchant m) {
        self().edit().putBoolean("login", true).putString("username", m.phone)
                .putString("loginPwd", MD5Util.md5(PWD)).commit();
    }

    @Test
    public void splashSignsInWithSavedCredentials() throws Exception {
        Merchant m = merchant();
        saveCredentials(m);
        backend();
        launchLauncher();
        main(m);
    }

    @Test
    public void wrongPasswordKeepsLoginThenRightOneOpensMain() throws Exception {
        Merchant m = merchant();
        LoginActivity login = loginScreen();
        logIn(login, m.phone, "654321");
        assertTrue(toast("用户名或密码错误"));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertFalse(self().getBoolean("login", true));

        logIn(login, m.phone, PWD);
        main(m);
        assertTrue(self().getBoolean("login", false));
        assertEquals(MD5Util.md5(PWD), self().getString("loginPwd", ""));
    }

    private static void weChatAnswers(LoginActivity login, String code) throws Exception {
        click(login, R.id.mLinear_wx_login);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        launch(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b));
    }

    @Test
    public void weChatAccountIsBoundByPasswordLoginThenSignsIn() throws Exception {
        Merchant m = merchant();
        LoginActivity login = loginScreen();
        weChatAnswers(login, "wx" + m.merId);
        assertTrue(waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("wxself", 0)
                .getString("unionid", "").isEmpty(), 5000));
        assertNull(nextStarted());

        logIn(login, m.phone, PWD);
        main(m);
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("wxself", 0)
                .getString("unionid", ""), m.wxUnionid);

        self().edit().putBoolean("login", false).commit();
        LoginActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        weChatAnswers(again, "wx" + m.merId);
        main(m);
    }

    @Test
    public void serverChooserSetsTheServerAddress() throws Exception {
        saveCredentials(merchant());
        UrlConstants.IF_SERVER_IP = true;
        try {
            LoginActivity login = loginScreen();
            Set<String> chosen = new HashSet<>();
            for (int id : new int[] {R.id.item_1, R.id.item_2, R.id.item_7, R.id.item_8, R.id.item_9,
                    R.id.item_10, R.id.item_11, R.id.item_12}) {
                click(login, R.id.mImage_icon);
                PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(chooser.isShowing());
                chooser.getContentView().findViewById(id).performClick();
                assertFalse(chooser.isShowing());
                chosen.add(UrlConstants.SERVER_IP);
            }
            assertEquals(7, chosen.size());
            assertFalse(chosen.contains(backend().baseUrl()));
        } finally {
            UrlConstants.IF_SERVER_IP = false;
            backend();
        }
    }
}
