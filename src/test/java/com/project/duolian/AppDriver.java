package com.project.duolian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.util.UrlConstants;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.Merchant;
import standin.StandInServer;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as its host does: the stand-in backend, started activities followed, the main looper idled. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealActivity.class, TabShadows.RealActivityGroup.class, TabShadows.RealTabActivity.class,
        TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.NoSdkSandbox.class})
public abstract class AppDriver {
    private static StandInServer backend;

    public static StandInServer backend() {
        if (backend == null) {
            backend = StandInServer.start(0);
        }
        UrlConstants.SERVER_IP = backend.baseUrl();
        return backend;
    }

    private static int phones;

    /** A new merchant in the stand-in, signed in the way LoginActivity leaves the app (merId and token saved). */
    public static Merchant signIn() {
        Store store = backend().store;
        Merchant m = store.addMerchant(String.format("139%08d", ++phones), "123456");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), PreferencesUtils.MERID, m.merId);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), PreferencesUtils.TOKEN, store.newToken(m));
        return m;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the backend answers on other threads); a condition that
     *  throws, such as one reading a list not filled yet, counts as not holding yet. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // checked again below until the time is up
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent names. */
    public static Activity launchLauncher() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity the app starts and launches it; null when none starts in time. */
    public static <T extends Activity> T follow(long millis) throws Exception {
        final Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = nextStarted()) != null, millis)) {
            return null;
        }
        return launch(next[0]);
    }

    /** The texts a person sees in the activity's window. */
    public static String visibleTexts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
