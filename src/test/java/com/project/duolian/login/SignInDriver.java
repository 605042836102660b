package com.project.duolian.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadLocalRandom;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sign-in jobs' shared steps: a merchant in the stand-in, the login screen from the launcher, typing and clicking. */
abstract class SignInDriver extends AppDriver {
    static final String PWD = "123456";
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
        return String.format("136%08d", ThreadLocalRandom.current().nextInt(100000000));
    }

    static Merchant merchant() {
        return backend().store.addMerchant(newPhone(), PWD);
    }

    static SharedPreferences self() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("self", 0);
    }

    static LoginActivity loginScreen() throws Exception {
        backend();
        launchLauncher();
        return follow(5000);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static boolean toast(String text) throws Exception {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static void logIn(Activity login, String phone, String pwd) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, pwd);
        click(login, R.id.bt_login);
    }

    /** The code the stand-in sent once the SMS step reports it sent. */
    static String sent(String phone) throws Exception {
        assertTrue(toast("验证码已发送"));
        return backend().store.lastSmsCode(phone);
    }

    /** Types the SMS code, goes on to the password step, types the password twice and confirms. */
    static void codeThenPassword(Activity smsStep, String code, String pwd) throws Exception {
        type(smsStep, R.id.et_smscode, code);
        click(smsStep, R.id.bt_next);
        Activity pwdStep = follow(5000);
        type(pwdStep, R.id.et_inputpwd, pwd);
        type(pwdStep, R.id.et_ensure_inputpwd, pwd);
        click(pwdStep, R.id.bt_reg_finish);
    }

    /** The MainActivity a sign-in ends in: signed in as m, the stand-in's notice handed on and shown. */
    MainActivity main(Merchant m) throws Exception {
        MainActivity main = follow(5000);
        assertEquals(m.merId, PreferencesUtils.getString(main, PreferencesUtils.MERID));
        assertTrue(main.getIntent().getStringExtra("news").endsWith(notice.news + "@"));
        assertTrue(main.getIntent().getStringExtra("title").endsWith(notice.title + "@"));
        main.onWindowFocusChanged(true);
        TextView shown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(notice.news, shown.getText().toString());
        return main;
    }
}
