/*
 * Drives helper code through a Robolectric app: the FileUtil cache, TimeUtil formatting, the
 * AppUtil foreground check, the AuthUtils dialogs and pay pad, and the location prompt. Each test
 * builds a bare host Activity and opens a dialog or popup through a helper. It then presses a
 * button by id and checks what followed: the dialog closing, the next started Intent, a toast, a
 * preference, or a change to the merchant or card in the backend store. Tests that change stored
 * account data call signIn first, so there is a merchant to change.
 */
package com.project.duolian.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.tts.m.d;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.TimeUtil;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.activity.sk.yl.AddCvvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import standin.Card;
import standin.Merchant;
import standin.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UncalledHelpersTest extends AppDriver {

    /**
     * Each call builds a new, fully set-up plain Activity to host a dialog, so a test that needs
     * the same host twice keeps it in a local.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Clicks the view with this id inside the current dialog, then idles so the click's handlers
     * have run before the next assertion.
     */
    private static void press(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void fileCacheReadsBackWhatItWroteUntilCleared() {
        File f = new File(FileUtil.CACHEFILEPATH, FileUtil.BOBYFL);
        String rates = "{\"rate\":\"0.38\",\"name\":\"播报费率\"}";
        // Save and read use the same key, and the read must return the exact string; a file just
        // written is not yet stale under CACHE_TIME.
        assertTrue(FileUtil.saveObject(rates, f, "费率"));
        assertEquals(rates, FileUtil.readObject(f, "费率"));
        assertFalse(FileUtil.isCacheDataFailure(f, FileUtil.CACHE_TIME));
        // After clear() the file reads back as null and counts as stale even under CACHE_TIME6, so
        // a missing cache is treated as expired.
        FileUtil.clear();
        assertNull(FileUtil.readObject(f, "费率"));
        assertTrue(FileUtil.isCacheDataFailure(f, FileUtil.CACHE_TIME6));
    }

    @Test
    public void timesAndSpeechNumbersParseAsTheirCallersExpect() {
        // GregorianCalendar months start at 0, so month 2 shows as 03; the 9:05 and 15:30 pairs
        // check that hours stay two-digit and in 24-hour form.
        String ms = String.valueOf(new GregorianCalendar(2021, 2, 4, 9, 5).getTimeInMillis());
        assertEquals("2021年03月04日 09:05", TimeUtil.getStrTime(ms));
        assertEquals("0403月\n09:05", TimeUtil.getStrTime2(ms));
        String pm = String.valueOf(new GregorianCalendar(2021, 2, 4, 15, 30).getTimeInMillis());
        assertEquals("2021年03月04日 15:30", TimeUtil.getStrTime(pm));
        assertEquals("0403月\n15:30", TimeUtil.getStrTime2(pm));
        // The millisecond string is parsed as a number, so the literal "null" throws instead of
        // formatting.
        assertThrows(NumberFormatException.class, () -> TimeUtil.getStrTime("null"));
        long now = System.currentTimeMillis();
        // The extra second puts the gap just past three whole hours; a time a minute ahead must
        // read as 刚刚 rather than as a negative count.
        assertEquals("3个小时前", TimeUtil.getTimeFormatText(new Date(now - 3 * 3600000L - 1000)));
        assertEquals("刚刚", TimeUtil.getTimeFormatText(new Date(now + 60000)));

        // Only u, y, z and A are read back: the defaults are checked through their sum, 15, and
        // after j, k, l and m the three single values are packed as 9*100 + 7*10 + 3 = 973 so one
        // assertion covers them.
        d<Object> speech = new d<>();
        assertEquals(0, speech.u());
        assertEquals(15, speech.y() + speech.z() + speech.A());
        speech.j("1500");
        speech.k("9");
        speech.l("7");
        speech.m("3");
        assertEquals(1500, speech.u());
        assertEquals(973, speech.z() * 100 + speech.A() * 10 + speech.y());
        // A non-numeric value through j leaves u at 0, while one through m makes y throw
        // NumberFormatException.
        speech.j("快");
        speech.m("快");
        assertEquals(0, speech.u());
        assertThrows(NumberFormatException.class, speech::y);
    }

    @Test
    public void foregroundMeansThisAppsTaskIsOnTop() {
        Context app = app();
        // With no running tasks the check is false, and a top activity from another package is
        // also false; only an activity of this app on top makes it true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        assertFalse(AppUtil.isRunningForeground(app));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        assertFalse(AppUtil.isRunningForeground(app));
        top.topActivity = new ComponentName(app, LoginActivity.class);
        assertTrue(AppUtil.isRunningForeground(app));
    }

    @Test
    public void cvvDialogOpensTheCardCompletionWhichSendsUpdateAddCvv() throws Exception {
        Merchant m = signIn();
        // The card's id ties the dialog, and the screen it opens, to this stored card, whose
        // expiry and cvv are checked at the end.
        Card card = PayEndpoints.addCard(backend().store, m, "4367420012345678", m.phone, false);
        AuthUtils.showDialogCVV(host(), card.cardId, "4367****5678");
        // Cancel must close the dialog without starting any screen.
        press(R.id.cancel);
        assertFalse(dialog().isShowing());
        assertNull(nextStarted());

        AuthUtils.showDialogCVV(host(), card.cardId, "4367****5678");
        press(R.id.determine);
        Activity cvv = launch(nextStarted());
        assertTrue(cvv instanceof AddCvvActivity);
        // Submitting expiry 0928 and CVV 123 must write both onto the stored card, show 补全成功 and
        // finish the screen.
        type(cvv, R.id.et_year, "0928");
        type(cvv, R.id.et_cvv, "123");
        click(cvv, R.id.bt_submit);
        assertTrue(toast("补全成功"));
        assertEquals("0928 123", card.expiryDate + " " + card.cvv);
        assertTrue(cvv.isFinishing());
    }

    @Test
    public void loanConsentIsSentOrClosesTheHost() throws Exception {
        Merchant m = signIn();
        Activity host = host();
        AuthUtils.showDialogLoan(host, "是否允许查询");
        press(R.id.determine);
        // The preference is polled rather than read at once because the consent goes out as a
        // request; once it is 1, the merchant in the store holds 1 too.
        assertSoon(() -> "1".equals(pref(PreferencesUtils.LOANTYPE)));
        assertEquals("1", m.loanType);
        AuthUtils.showDialogLoan(host, "是否允许查询");
        // Refusing consent closes the host screen, not just the dialog.
        press(R.id.cancel);
        assertTrue(host.isFinishing());
    }

    @Test
    public void payPadShowsDimmedAndLogoutPromptClosesAndSignsOut() {
        Activity host = host();
        // The pay pad opens as a popup anchored to a fresh view and dims the host window to alpha
        // 0.5; dismissing it brings alpha back to 1.
        AuthUtils.inputPwdDialog(host, new View(host));
        PopupWindow pad = popup();
        assertTrue(pad.isShowing());
        assertEquals(0.5f, host.getWindow().getAttributes().alpha, 0);
        pad.dismiss();
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0);

        // Signing in first gives the logout prompt a merchant id to clear; confirming empties
        // MERID, opens the login screen and finishes the host.
        signIn();
        AuthUtils.ShowPrompting(host, "系统通知", "账号已在别处登录", "重新登录", "取消", 0,
                host.getSharedPreferences("self", Context.MODE_PRIVATE));
        press(R.id.mText_dailog_determine);
        assertFalse(dialog().isShowing());
        assertEquals("", pref(PreferencesUtils.MERID));
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(host.isFinishing());
    }

    @Test
    public void cameraAndNoticeDialogsAndTheLocationPromptWithoutANetworkProvider() {
        Activity host = host();
        AuthUtils.showCameraDialog(host);
        assertEquals("未开启摄像头权限", dialogText(R.id.txt_title));
        // The camera dialog's button closes the dialog and sends the user to the system settings.
        press(R.id.bt_bind);
        assertFalse(dialog().isShowing());
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());

        // CONTENTFLG starts at 0 so that the switch to 1 on closing the notice can be seen.
        putPref(PreferencesUtils.CONTENTFLG, "0");
        AuthUtils.showDialogNotice(host, "系统维护通知");
        assertEquals("系统维护通知", dialogText(R.id.message));
        press(R.id.cancel);
        assertFalse(dialog().isShowing());
        assertEquals("1", pref(PreferencesUtils.CONTENTFLG));

        // With the network provider off, GetName returns the prompt text and also shows a shorter
        // toast.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("没有可用的位置提供器，请打开网络连接", new LocationUtils(app()).GetName());
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());
    }
}
