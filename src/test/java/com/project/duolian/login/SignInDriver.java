/*
 * Sets up the shared sign-in steps that the login tests build on. Before each test, one notice
 * goes into the backend store, and it is taken out again after the test, so every sign-in that
 * reaches MainActivity should carry that notice. A test makes a merchant with a random phone and
 * PWD, opens LoginActivity, and goes through the SMS-code and password screens with
 * codeThenPassword. It then calls main, which checks the saved merchant id, the notice extras and
 * the notice dialog.
 */
package com.project.duolian.login;

import android.app.Activity;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.ThreadLocalRandom;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sign-in jobs' shared steps: a merchant in the stand-in, the login screen, the SMS and password steps. */
abstract class SignInDriver extends AppDriver {
    static final String PWD = "123456";
    /**
     * Kept in a field so that dropNotice removes the very object holdNotice added.
     */
    final Store.Notice notice = new Store.Notice("系统公告", "今晚十点停机维护");

    @Before
    public void holdNotice() {
        backend().store.notices.add(notice);
    }

    @After
    public void dropNotice() {
        backend().store.notices.remove(notice);
    }

    static String newPhone() {
        // The eight random digits are zero-padded, so the phone is always 11 digits; 42 gives
        // "13600000042".
        return String.format("136%08d", ThreadLocalRandom.current().nextInt(100000000));
    }

    static Merchant merchant() {
        return backend().store.addMerchant(newPhone(), PWD);
    }

    static LoginActivity loginScreen() throws Exception {
        // The result is thrown away, so backend() is called only so that its setup exists before
        // LoginActivity starts.
        backend();
        return launch(LoginActivity.class);
    }

    /** Types the SMS code, goes on to the password step, types the password twice and confirms. */
    static void codeThenPassword(Activity smsStep, String code, String pwd) throws Exception {
        type(smsStep, R.id.et_smscode, code);
        click(smsStep, R.id.bt_next);
        // The next button starts the password screen, and follow hands back the activity the click
        // started.
        Activity pwdStep = follow(5000);
        type(pwdStep, R.id.et_inputpwd, pwd);
        type(pwdStep, R.id.et_ensure_inputpwd, pwd);
        click(pwdStep, R.id.bt_reg_finish);
    }

    /** The MainActivity a sign-in ends in: signed in as m, the stand-in's notice handed on and shown. */
    MainActivity main(Merchant m) throws Exception {
        MainActivity main = follow(5000);
        assertEquals(m.merId, PreferencesUtils.getString(main, PreferencesUtils.MERID));
        // The extras are "@"-joined lists with a trailing "@", so the notice must be the last
        // entry of each.
        assertTrue(main.getIntent().getStringExtra("news").endsWith(notice.news + "@"));
        assertTrue(main.getIntent().getStringExtra("title").endsWith(notice.title + "@"));
        // The notice dialog appears only when the window gains focus, so this must come before
        // dialog() is read.
        main.onWindowFocusChanged(true);
        assertEquals(notice.news, text(dialog(), R.id.message));
        return main;
    }
}
