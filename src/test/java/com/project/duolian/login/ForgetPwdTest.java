/*
 * Walks the forgotten-password flow from the login screen. Step one takes the phone, and step two
 * takes the SMS code the backend sent plus a new password. The stored password must then be the
 * MD5 of the new one, and signing in with it must reach the main screen.
 */
package com.project.duolian.login;

import android.app.Activity;

import com.evtevia.view.util.MD5Util;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;

import org.junit.Test;

import standin.Merchant;

import static org.junit.Assert.assertTrue;

public class ForgetPwdTest extends SignInDriver {

    @Test
    public void forgottenPasswordIsReplacedThroughAnSmsCode() throws Exception {
        Merchant m = merchant();
        click(loginScreen(), R.id.tv_forgetpwd);
        Activity step1 = follow(5000);
        type(step1, R.id.et_reg_username, m.phone);
        click(step1, R.id.bt_step2_next);
        Activity step2 = follow(5000);
        codeThenPassword(step2, sentCode(m.phone), "654321");

        LoginActivity login = follow(5000);
        assertTrue(MD5Util.md5("654321").equalsIgnoreCase(m.loginPwd));
        logIn(login, m.phone, "654321");
        main(m);
    }
}
