/*
 * Registers new merchants through the two-step flow using an inviter's code, and checks what the
 * backend stores and what the app saves. step1 opens registration from the login screen, and
 * codeThenPassword with the code the backend sent finishes step two. The tests vary the password,
 * make the login after registering fail, use an already registered phone and give a wrong SMS
 * code.
 */
package com.project.duolian.login;

import android.app.Activity;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;

import org.junit.Test;

import standin.Call;
import standin.Merchant;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends SignInDriver {

    /** Register step 1 from the login screen with the invite code field opened and the agreement ticked. */
    private static Activity step1(String phone, String inviteCode) throws Exception {
        Activity step1 = open(loginScreen(), R.id.rel_reg);
        type(step1, R.id.et_reg_username, phone);
        click(step1, R.id.iv_yzm);
        type(step1, R.id.et_reg_invitecode, inviteCode);
        click(step1, R.id.iv_check);
        click(step1, R.id.bt_step2_next);
        return step1;
    }

    @Test
    public void registerStoresTheMerchantUnderItsInviterAndSignsIn() throws Exception {
        Merchant inviter = merchant();
        String phone = newPhone();
        step1(phone, inviter.inviteCode);
        Activity step2 = follow(5000);
        codeThenPassword(step2, sentCode(phone), PWD);
        assertSoon(() -> backend().store.byPhone(phone) != null);
        Merchant m = backend().store.byPhone(phone);
        main(m);
        // The new merchant must be linked to the inviter whose code was typed, and its password
        // must be stored as MD5.
        assertSame(inviter, m.inviter);
        assertTrue(MD5Util.md5(PWD).equalsIgnoreCase(m.loginPwd));
        assertEquals(phone, loginPrefs().getString("username", ""));
    }

    @Test
    public void passwordTypedWithASpaceAfterItIsSavedAsItWasRegistered() throws Exception {
        Merchant inviter = merchant();
        String phone = newPhone();
        step1(phone, inviter.inviteCode);
        codeThenPassword(follow(5000), sentCode(phone), PWD + " ");
        assertSoon(() -> backend().store.byPhone(phone) != null);
        main(backend().store.byPhone(phone));
        // The trailing space is not part of the saved password: the stored hash is that of PWD
        // alone.
        assertEquals(MD5Util.md5(PWD), loginPrefs().getString("loginPwd", ""));
    }

    @Test
    public void registeredMerchantStaysSignedInWhenTheLoginAfterItFails() throws Exception {
        Merchant inviter = merchant();
        String phone = newPhone();
        step1(phone, inviter.inviteCode);
        Activity step2 = follow(5000);
        // Only the login after registering fails. merId, the token and the agent id must still be
        // saved, and the token must map to the new merchant.
        StandInServer.Endpoint login = backend().register("/loginCode", c -> Call.fail("001", "系统繁忙"));
        try {
            codeThenPassword(step2, sentCode(phone), PWD);
            assertTrue(toast("登录失败"));
        } finally {
            backend().register("/loginCode", login);
        }
        Merchant m = backend().store.byPhone(phone);
        assertEquals(m.merId, pref(PreferencesUtils.MERID));
        assertSame(m, backend().store.tokens.get(pref(PreferencesUtils.TOKEN)));
        assertEquals("F20180002", pref(PreferencesUtils.AGENTID));
    }

    @Test
    public void registeredPhoneStopsStep1AndWrongSmsCodeIsRefused() throws Exception {
        Merchant inviter = merchant();
        Activity step1 = step1(inviter.phone, inviter.inviteCode);
        assertTrue(toast("手机号已注册"));
        assertNull(nextStarted());

        String phone = newPhone();
        type(step1, R.id.et_reg_username, phone);
        click(step1, R.id.bt_step2_next);
        Activity step2 = follow(5000);
        String code = sentCode(phone);
        // Picks a code that is sure to differ from the one sent: 000000, unless that was the code
        // sent, in which case 111111.
        codeThenPassword(step2, code.equals("000000") ? "111111" : "000000", PWD);
        assertTrue(toast("注册失败"));
        // A refused code sends the app to the login screen, and no merchant is stored for the
        // phone.
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertNull(backend().store.byPhone(phone));
    }
}
