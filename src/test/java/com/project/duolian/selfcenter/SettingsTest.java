/*
 * Tests the settings screen that the me tab opens. It covers changing the login password, which
 * ends at the login screen, and changing the pay password through an SMS code with a resend
 * countdown. It also covers the privacy switch, the about screen's update and agreement, the
 * dialog for completing merchant details that leads to the filing form, and logout. Each test
 * mostly changes fields on the backend merchant m and then checks what the screens show and what
 * the backend stored.
 */
package com.project.duolian.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.activity.selfcenter.sett.SettingActivity;
import com.project.duolian.util.UtilsText;

import org.junit.Test;

import java.time.Duration;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends MeDriver {

    private SettingActivity settings() throws Exception {
        return open(me(), R.id.lin_sting);
    }

    @Test
    public void loginPasswordChangesOnlyWithTheOldOneAndTheOldOneIsRefusedAfter() throws Exception {
        Activity pwd = open(settings(), R.id.rel_pwd1);
        type(pwd, R.id.et_oldpwd, "111111");
        type(pwd, R.id.et_newpwd, "654321");
        type(pwd, R.id.et_ensurenewpwd, "654321");
        click(pwd, R.id.bt_modifu);
        // A wrong old password is refused, and nothing is changed yet.
        assertTrue(toast("原密码错误"));
        type(pwd, R.id.et_oldpwd, "123456");
        click(pwd, R.id.bt_modifu);
        assertTrue(toast("修改密码成功"));
        // The backend keeps the MD5 hex of the new password; case is ignored because the hex case
        // may differ.
        assertTrue(MD5Util.md5("654321").equalsIgnoreCase(m.loginPwd));
        assertTrue(pwd.isFinishing());

        // After the change the login screen opens and starts MainActivity by itself, and nothing
        // else is started after that.
        assertTrue(follow(5000) instanceof LoginActivity);
        assertEquals(MainActivity.class.getName(), awaitStarted(5000).getComponent().getClassName());
        assertNull(nextStarted());
        // Clearing the "login" flag stops the next login screen from going on by itself, so the
        // old password can be tried.
        loginPrefs().edit().putBoolean("login", false).commit();
        logIn(launch(LoginActivity.class), m.phone, "123456");
        assertTrue(toast("用户名或密码错误"));
    }

    @Test
    public void payPasswordIsSetUpFirstThenChangedThroughAnSmsCodeWhoseResendCountsDown() throws Exception {
        click(settings(), R.id.rel_pwd2);
        // With no pay password set, the row shows this dialog and opens no screen.
        assertEquals("您未设置支付密码", text(dialog(), R.id.txt_title));
        assertNull(nextStarted());

        m.isSetTransPwd = "1";
        Activity sms = open(settings(), R.id.rel_pwd2);
        type(sms, R.id.et_smscode, sentCode(m.phone));
        idle();
        // Right after the code is sent, the resend button counts down from 89 seconds.
        assertEquals("89秒后重发", text(sms, R.id.bt_getcode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        // After 89 s of main-looper time the button resets and can be pressed again.
        assertEquals("重新获取", text(sms, R.id.bt_getcode));
        assertTrue(sms.findViewById(R.id.bt_getcode).isEnabled());
        Activity pay = open(sms, R.id.bt_next);
        type(pay, R.id.et_newpwd, "246810");
        type(pay, R.id.et_ensurenewpwd, "246810");
        click(pay, R.id.bt_modifu);
        assertTrue(toast("修改密码成功"));
        assertTrue(MD5Util.md5("246810").equalsIgnoreCase(m.transPwd));
        // Finishing the pay screen also finishes the SMS screen behind it.
        assertTrue(pay.isFinishing() && sms.isFinishing());
    }

    @Test
    public void privacySwitchFollowsTheStandInsAnswer() throws Exception {
        m = signIn();
        m.authenticationStatus = "1";
        m.privacyType = "0";
        Activity priv = open(settings(), R.id.rel_privacyType);
        ToggleButton toggle = (ToggleButton) priv.findViewById(R.id.mToBut_privacy);
        TextView content = (TextView) priv.findViewById(R.id.mText_privacy_content);
        // privacyType "0" shows the switch off; each click changes it on the backend, and the
        // switch follows the answer.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(toast("修改成功"));
        assertEquals("1", m.privacyType);
        assertTrue(toggle.isChecked());
        assertTrue(content.getText().toString().startsWith("您的联系方式将展示给您的所有下级看到"));
        // The new privacy value is also saved in PRIVACYTYPE.
        assertEquals("1", pref(PreferencesUtils.PRIVACYTYPE));
        toggle.performClick();
        // Turning it off again is checked by waiting, since the backend answer arrives
        // asynchronously.
        assertSoon(() -> "0".equals(m.privacyType) && !toggle.isChecked());
    }

    @Test
    public void aboutOffersTheUpdateDownloadingFromTheAppHostAndShowsTheAgreement() throws Exception {
        Activity about = open(settings(), R.id.rel_appicon);
        assertEquals("1.0", text(about, R.id.mText_appness_versionId));
        click(about, R.id.lin_update);
        // The version shown is the newest the backend reports, so checking gives only a toast.
        assertTrue(toast("已经是最新版本"));

        String link = backend().downloadUrl("update.apk");
        backend().store.newestVersion = new Store.Version("1.1", "修复已知问题", link, false);
        click(about, R.id.lin_update);
        // A newer version opens an update screen that shows its description.
        Activity update = follow(5000);
        assertEquals("修复已知问题", text(update, R.id.tv_content));
        click(update, R.id.bt_reg3_next);
        // With a link from the app's download host, the update button opens that link.
        assertEquals(link, nextStarted().getDataString());

        backend().store.newestVersion = new Store.Version("1.1", "新版本", "http://apk.example/download/update.apk", false);
        // With a link on another host, reached through viaStandInProxy, the update button leads to
        // update.apk being installed.
        viaStandInProxy(() -> {
            click(about, R.id.lin_update);
            click(follow(5000), R.id.bt_reg3_next);
            assertInstallsDownloaded("update.apk");
            return null;
        });

        Activity intro = open(about, R.id.mText_appness_Protocol);
        TextView agreement = (TextView) intro.findViewById(R.id.tv_msgcontent);
        // The agreement text loads asynchronously and must match UtilsText.getIntroduce exactly.
        assertSoon(() -> agreement.getText().toString().equals(UtilsText.getIntroduce(intro)));
    }

    @Test
    public void merchantTypeDialogOpensTheFilingWhichThroughtrainCheckThenConfirms() throws Exception {
        m = signIn();
        m.authenticationStatus = "1";
        // merchantPerfectingType "1" makes the row set THROUGHTRAIN to "0" and show the completion
        // dialog.
        m.merchantPerfectingType = "1";
        click(settings(), R.id.rel_mertype);
        assertEquals("0", pref(PreferencesUtils.THROUGHTRAIN));
        assertEquals("完善商户信息", text(dialog(), R.id.txt_title));
        dialog().findViewById(R.id.bt_bind).performClick();
        Intent intent = nextStarted();
        assertEquals("1", intent.getStringExtra("type"));
        Activity filing = launch(intent);
        type(filing, R.id.et_merchantname, "张记小吃");
        type(filing, R.id.et_address, "人民路1号");
        click(filing, R.id.bt_submit);
        assertTrue(toast("提交成功"));
        assertTrue(filing.isFinishing());
        assertEquals("张记小吃", m.merchantName);
        // After filing, a new settings screen hides the row and THROUGHTRAIN becomes "1".
        assertEquals(View.GONE, settings().findViewById(R.id.rel_mertype).getVisibility());
        assertEquals("1", pref(PreferencesUtils.THROUGHTRAIN));
    }

    @Test
    public void logoutFromSettingsClosesThemAndReturnsToLoginWithTheSavedPasswordGone() throws Exception {
        SettingActivity s = settings();
        logsOut(s, R.id.lin_out);
        // Logging out from settings also finishes the settings screen.
        assertTrue(s.isFinishing());
    }
}
