/*
 * Tests MainActivity's shell around its embedded tab screens, which LocalActivityManager hosts.
 * The bottom bar swaps the current embedded screen, and the back key needs two quick presses
 * before it exits and clears the merchant id. Other tests cover the version check against the
 * backend's newestVersion, the "@"-separated notice extras and JPush messages shown as dialogs.
 * quits catches System.exit with a temporary SecurityManager so that an exit can be asserted, and
 * showing finds the open dialogs by their title text.
 */
package com.project.duolian.main;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.FuzhuActivity_tow;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.activity.share.ShareActivity;
import com.project.duolian.activity.sk.New_Soukuan_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;
import standin.Merchant;
import standin.Store;

import static org.junit.Assert.*;

public class MainActivityTest extends AppDriver {

    @Test
    public void barSwitchesTabsAndBackTwiceQuits() throws Exception {
        Merchant m = signIn();
        MainActivity main = launch(MainActivity.class);
        // New_Soukuan_Activity is the embedded screen right after launch, before any bar is
        // clicked.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof New_Soukuan_Activity);
        // bars and screens pair by index, and the last click goes back to the first tab, so the
        // loop ends where it started.
        int[] bars = {R.id.line_bottom2, R.id.line_bottom3, R.id.line_bottom4, R.id.line_bottom1};
        Class<?>[] screens = {FuzhuActivity_tow.class, ShareActivity.class, SelfCenterActivity.class, New_Soukuan_Activity.class};
        for (int i = 0; i < bars.length; i++) {
            click(main, bars[i]);
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
            // After each click, exactly the clicked bar is selected and every other bar is not.
            for (int bar : bars) {
                assertEquals(bar == bars[i], main.findViewById(bar).isSelected());
            }
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(quits(() -> main.dispatchKeyEvent(back)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After 1.6 s the next press only warns again, so the double-press window is shorter than
        // that; the third press follows at once and quits.
        Thread.sleep(1600);
        assertFalse(quits(() -> main.dispatchKeyEvent(back)));
        assertEquals(m.merId, PreferencesUtils.getString(main, PreferencesUtils.MERID));
        assertTrue(quits(() -> main.dispatchKeyEvent(back)));
        assertTrue(main.isFinishing());
        // Exiting through back clears the saved merchant id to an empty string.
        assertEquals("", PreferencesUtils.getString(main, PreferencesUtils.MERID));
    }

    @Test
    public void updateIsOfferedToAnOlderAppForcedCancelQuitsAndItDownloadsFromTheAppHost() throws Exception {
        signIn();
        String link = backend().downloadUrl("update.apk");
        backend().store.newestVersion = new Store.Version("1.0", "同一版本", link, true);
        launch(MainActivity.class);
        // With newestVersion equal to the app's version, /appVersion is asked exactly once and no
        // update dialog appears.
        assertSoon(() -> replies("/appVersion") == 1);
        assertTrue(showing("升级提示").isEmpty());

        backend().store.newestVersion = new Store.Version("1.1", "修复已知问题", link, false);
        MainActivity optional = launch(MainActivity.class);
        Dialog offer = update();
        assertEquals("修复已知问题", text(offer, R.id.message));
        assertEquals("升级", text(offer, R.id.determine));
        // For an optional update, cancel closes the dialog but neither exits nor finishes the
        // activity.
        assertFalse(quits(() -> offer.findViewById(R.id.cancel).performClick()));
        assertFalse(offer.isShowing());
        assertFalse(optional.isFinishing());

        launch(MainActivity.class);
        update().findViewById(R.id.determine).performClick();
        // With a link from backend().downloadUrl, confirming starts an ACTION_VIEW intent on that
        // link.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        // With a link on another host, fetched through viaStandInProxy, confirming leads to
        // update.apk being installed.
        backend().store.newestVersion = new Store.Version("1.1", "新版本", "http://apk.host.example/download/update.apk", false);
        viaStandInProxy(() -> {
            launch(MainActivity.class);
            update().findViewById(R.id.determine).performClick();
            assertInstallsDownloaded("update.apk");
            return null;
        });

        // A forced update with an empty description falls back to the default dialog text, and its
        // cancel exits the app.
        backend().store.newestVersion = new Store.Version("1.1", "", link, true);
        MainActivity forced = launch(MainActivity.class);
        Dialog must = update();
        assertEquals("版本更新", text(must, R.id.message));
        assertTrue(quits(() -> must.findViewById(R.id.cancel).performClick()));
        assertTrue(forced.isFinishing());
    }

    @Test
    public void loginNoticesAndAPushedAnnouncementShowOnceEach() throws Exception {
        Merchant m = signIn();
        // news and title are parallel "@" lists: the first entry has HTML quote entities that are
        // shown decoded, and the second has a blank news value, so no dialog appears for its
        // title.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra("news", "&ldquo;新费率&rdquo;生效@ @周末正常到账").putExtra("title", "费率@空白@到账")).setup();
        // Focus is gained twice, yet each notice is still shown only once.
        c.windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        idle();
        assertEquals(1, showing("费率").size());
        assertEquals("“新费率”生效", text(showing("费率").get(0), R.id.message));
        assertEquals(1, showing("到账").size());
        assertTrue(showing("空白").isEmpty());
        // CONTENTFLG becomes "1" once the notices are shown, and the JPush tag set is exactly the
        // merchant id.
        assertEquals("1", PreferencesUtils.getString(c.get(), PreferencesUtils.CONTENTFLG));
        assertEquals(Collections.singleton(m.merId), JPushInterface.getTags());

        MainActivity main = c.get();
        // Switching to the second tab first shows that the pushed dialog attaches to whichever
        // embedded screen is current.
        click(main, R.id.line_bottom2);
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "系统公告").putExtra(JPushInterface.EXTRA_MESSAGE, "今晚停机维护"));
        idle();
        List<Dialog> shown = showing("系统公告");
        assertEquals(1, shown.size());
        assertEquals("今晚停机维护", text(shown.get(0), R.id.message));
        // The dialog's context wraps the current embedded activity, not MainActivity itself.
        assertSame(main.getLocalActivityManager().getCurrentActivity(),
                ((ContextWrapper) shown.get(0).getContext()).getBaseContext());
        assertEquals("1", PreferencesUtils.getString(main, PreferencesUtils.CONTENTFLG));

        // A single entry with an empty title ("@") yields a dialog whose title text is empty.
        Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra("news", "限额调整@").putExtra("title", "@")).setup().windowFocusChanged(true);
        idle();
        assertEquals("限额调整", text(showing("").get(0), R.id.message));
    }

    private static Dialog update() throws Exception {
        // Waits until the update dialog is shown, then returns the first match.
        assertSoon(() -> !showing("升级提示").isEmpty());
        return showing("升级提示").get(0);
    }

    private static List<Dialog> showing(String title) {
        // distinct() makes a dialog shown more than once count once, and only dialogs still
        // showing with this exact title are kept.
        return ShadowDialog.getShownDialogs().stream().distinct()
                .filter(d -> d.isShowing() && title.equals(text(d, R.id.title))).collect(Collectors.toList());
    }

    /** Runs the action and tells whether it called System.exit (refused here so the test JVM lives on). */
    @SuppressWarnings("removal")
    private static boolean quits(Runnable action) {
        // Every permission check passes, which also allows the reset to null later, and only an
        // exit is refused by throwing.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
            // The action finished without trying to exit.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Always removed afterwards, so later code in the same JVM runs without this manager.
            System.setSecurityManager(null);
        }
    }
}
