/*
 * Shared base of the Robolectric tests that drive the app's screens against a StandInServer. The
 * server is created once per JVM and its base URL is written into UrlConstants.SERVER_IP. Each
 * test mounts external storage and drops HttpRequest's static queue before it runs, and deletes
 * saved pictures after it. The helpers follow one pattern: act on a view, idle the main looper,
 * then wait with waitFor or assertSoon for what the backend's answers change on other threads.
 * That change is read back from preferences, toasts, dialogs, started intents or the "Utils" log
 * lines. Started activities do not run by themselves; launch, follow and open build them from the
 * recorded intent.
 */
package com.project.duolian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.project.duolian.activity.home.jyjl.MessageContentActivity;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.Merchant;
import standin.Order;
import standin.PayEndpoints;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as its host does: the stand-in backend, started activities followed, the main looper
 *  idled, the device's storage mounted in Robolectric's temp folder; and the steps the tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealActivity.class, TabShadows.RealActivityGroup.class, TabShadows.RealTabActivity.class,
        TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.NoSdkSandbox.class})
public abstract class AppDriver {
    // Created on first use and never stopped, so all tests in one JVM share one server and its
    // Store.
    private static StandInServer backend;

    // SERVER_IP is rewritten on every call, which is how offline() puts the real address back.
    public static StandInServer backend() {
        if (backend == null) {
            backend = StandInServer.start(0);
        }
        UrlConstants.SERVER_IP = backend.baseUrl();
        return backend;
    }

    /** Screens that find no mounted storage write to /mnt/sdcard of the host: here they write to the temp folder. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Each test starts the app anew, as a new process would: HttpRequest's request queue, which a static field keeps,
     *  is stopped, so that no answer left undelivered at the end of an earlier test holds up its requests. */
    @Before
    public void newRequestQueue() throws Exception {
        // The field is private, so it is reached by reflection. Stopping the old queue ends its
        // dispatcher threads, which volleyThreads counts.
        Field queue = HttpRequest.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        // Left null, so no test reuses a queue that an earlier test created.
        queue.set(null, null);
    }

    /** Utils.SaveBitmap writes to a path relative to the working folder (the project): removed after each test. */
    @After
    public void dropSavedPictures() {
        File dir = new File(Utils.PICTURE_DIR);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist, and the loop's guard covers that.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // File.delete only removes empty folders, so the climb stops at the first one that still
        // holds anything. "mnt/sdcard/picture" goes, then "mnt/sdcard", then "mnt", whose parent
        // is null.
        while (dir != null && dir.delete()) {
            dir = dir.getParentFile();
        }
    }

    // Static and never reset, so every signIn in one JVM gets a new phone, matching the shared
    // Store.
    private static int phones;

    /** A new merchant in the stand-in, signed in the way LoginActivity leaves the app (merId and token saved). */
    public static Merchant signIn() {
        Store store = backend().store;
        // %08d pads the counter to 8 digits, so the phone has 11 digits with "139" in front, a
        // form Utils.isMobileNO accepts. The login password is 123456.
        Merchant m = store.addMerchant(String.format("139%08d", ++phones), "123456");
        putPref(PreferencesUtils.MERID, m.merId);
        putPref(PreferencesUtils.TOKEN, store.newToken(m));
        return m;
    }

    public static final String PAY_PWD = "135790";

    /** A signed-in merchant that may collect and pay: verified, a settlement card bound, the pay password PAY_PWD set. */
    public static Merchant verifiedMerchant() {
        Merchant m = signIn();
        m.authenticationStatus = "1";
        m.settlementStatus = "1";
        m.isSetTransPwd = "1";
        // Stored as the MD5 of PAY_PWD, the same MD5Util.md5 form that rememberLogin uses for the
        // login password.
        m.transPwd = MD5Util.md5(PAY_PWD);
        return m;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every main-looper task already due; tasks that backend threads post after this
        // returns wait for the next idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the backend answers on other threads); a condition that
     *  throws, such as one reading a list not filled yet, counts as not holding yet. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is checked after each try, so the condition is evaluated at least once,
        // even with millis 0.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            try {
                // Only RuntimeException is swallowed below. A checked exception, or an
                // AssertionError thrown inside the condition, ends the wait by propagating.
                if (condition.call()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // checked again below until the time is up
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The pause gives the backend threads time to post their answers before the next idle;
            // at 5000 ms that is at most about 250 tries.
            Thread.sleep(20);
        }
    }

    /** Fails unless the condition comes to hold within 5 s. */
    public static void assertSoon(Callable<Boolean> condition) throws Exception {
        assertTrue(waitFor(condition, 5000));
    }

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent names. */
    public static Activity launchLauncher() throws ClassNotFoundException {
        // getLaunchIntentForPackage reads the manifest, and its explicit component is what launch
        // needs.
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the intent must be explicit.
        // setup() takes the activity through create, start, postCreate, resume and visible.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls) throws ClassNotFoundException {
        return launch(new Intent(app(), cls));
    }

    /** The class name of the next activity the app started; null when it started none. */
    public static String nextScreen() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits for the next activity the app starts; null when none starts in time. */
    public static Intent awaitStarted(long millis) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda. Every try takes an intent
        // off Robolectric's queue, so the first non-null one is the one kept.
        waitFor(() -> (next[0] = nextStarted()) != null, millis);
        return next[0];
    }

    /** Waits for the next activity the app starts and launches it; null when none starts in time. */
    public static <T extends Activity> T follow(long millis) throws Exception {
        Intent next = awaitStarted(millis);
        return next == null ? null : launch(next);
    }

    /** Clicks the view and launches the screen it starts. */
    public static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        // click has already idled, so the intent is recorded by then. If the click started
        // nothing, launch fails on the null intent.
        return launch(nextStarted());
    }

    /** A new MainActivity with the tab of the bottom-bar view shown; with a merchant, once the tab's /queryMerInfo
     *  answer about it is in the preferences. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(int bar, Merchant m) throws Exception {
        MainActivity main = launch(MainActivity.class);
        // Cleared after MainActivity starts and before the click, so a phone written while it
        // started does not end the wait; only an answer landing after the clear does.
        forgetMerInfo();
        click(main, bar);
        if (m != null) {
            awaitMerInfo(m);
        }
        // The tab's screen runs inside MainActivity's LocalActivityManager, so it is taken from
        // there rather than from a started intent. The cast is unchecked.
        return (T) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Launches the screen and waits for its /queryMerInfo answer about the merchant. */
    public static <T extends Activity> T launchLoaded(Class<T> cls, Merchant m) throws Exception {
        // Cleared before the launch, so only an answer that arrives after it ends the wait.
        forgetMerInfo();
        T screen = launch(cls);
        awaitMerInfo(m);
        return screen;
    }

    /** Empties the phone that each /queryMerInfo answer stores, so that awaitMerInfo waits for the next answer. */
    public static void forgetMerInfo() {
        putPref(PreferencesUtils.PHONE, "");
    }

    public static void awaitMerInfo(Merchant m) throws Exception {
        // forgetMerInfo has emptied the stored phone, so the condition only holds once an answer
        // for this merchant has been written. The idle after it runs whatever the answer's handler
        // posted.
        assertSoon(() -> m.phone.equals(pref(PreferencesUtils.PHONE)));
        idle();
    }

    /** How many answers from the endpoint the app has handed on (its HttpRequest logs each request and answer). */
    public static int replies(String path) {
        // Matches the full URL exactly, so a request with a query string, or one sent to another
        // SERVER_IP as during offline, is not counted.
        return logged("response: " + UrlConstants.SERVER_IP + path);
    }

    public static int requests(String path) {
        return logged("request: " + UrlConstants.SERVER_IP + path);
    }

    /** How many Volley network threads run in the JVM (each started request queue keeps four). */
    public static long volleyThreads() {
        // Counts across the whole JVM, including queues left by earlier tests if they were not
        // stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Utils")) {
            n += msg.equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    public static void click(Activity a, int id) {
        // performClick runs the listener synchronously, and idle then runs what it posted.
        a.findViewById(id).performClick();
        idle();
    }

    // Does not idle; text watchers run synchronously inside setText.
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the id under the view; null when there is none. */
    public static String text(View v, int id) {
        // An id that names a view of another type throws ClassCastException here.
        TextView t = v.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    public static Dialog dialog() {
        // The latest dialog created, which may already be dismissed; dialogText checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** The text with the id in the latest dialog while it shows; null when none shows or it has no such view. */
    public static String dialogText(int id) {
        Dialog d = dialog();
        return d != null && d.isShowing() ? text(d, id) : null;
    }

    public static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Waits for a toast with the text, then forgets the toasts so far, so that the next wait sees a new one. */
    public static boolean toast(String text) throws Exception {
        boolean shown = waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Reset whether or not the toast was seen, so an old toast with the same text cannot
        // satisfy the next call.
        ShadowToast.reset();
        return shown;
    }

    public static String pref(String key) {
        return PreferencesUtils.getString(app(), key);
    }

    public static void putPref(String key, String value) {
        PreferencesUtils.putString(app(), key, value);
    }

    /** The preferences "self" where the login screen keeps the credentials it remembers. */
    public static SharedPreferences loginPrefs() {
        // Mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences("self", 0);
    }

    public static void rememberLogin(Merchant m, String pwd) {
        // commit writes synchronously, so a login screen launched right after reads these values.
        // The password is stored as its MD5.
        loginPrefs().edit().putBoolean("login", true).putString("username", m.phone).putString("loginPwd", MD5Util.md5(pwd)).commit();
    }

    public static void logIn(Activity login, String phone, String pwd) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, pwd);
        // The click idles, but the answer comes from a backend thread, so callers still wait for
        // its effect.
        click(login, R.id.bt_login);
    }

    /** The code the stand-in sent once the SMS step reports it sent. */
    public static String sentCode(String phone) throws Exception {
        // The toast is awaited first, so the Store has recorded the code before it is read.
        assertTrue(toast("验证码已发送"));
        return backend().store.lastSmsCode(phone);
    }

    /** Presses the keys on the pay-password pad that shows. */
    public static void payPad(String digits) {
        for (char d : digits.toCharArray()) {
            // Each digit is searched for again in the latest popup's view tree, so the pad must
            // already be showing.
            press(popup().getContentView(), String.valueOf(d));
        }
    }

    private static boolean press(View v, String key) {
        // Depth-first search: the first Button whose text equals the key is clicked, and the
        // search stops there.
        if (v instanceof Button && ((Button) v).getText().toString().equals(key)) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), key)) {
                return true;
            }
        }
        return false;
    }

    /** The text the QR code in the image view holds. */
    public static String qrText(ImageView iv) throws Exception {
        // The drawable must be a BitmapDrawable, as setImageBitmap gives, for example with the
        // output of Utils.createQRImage.
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells ZXing the image holds nothing but the code, which fits what
        // createQRImage draws.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The stand-in's order that a pay link (or an order number / transactionId) names. */
    public static Order order(String urlOrId) {
        // Keeps the text after the last '/': a link ending in /pay/X yields X. An id with no '/'
        // is used whole, since lastIndexOf gives -1 and substring(0) returns all of it.
        return PayEndpoints.order(backend().store, urlOrId.substring(urlOrId.lastIndexOf('/') + 1));
    }

    /** Opens the url as a browser would, e.g. a pay link plus "/confirm" to pay it. */
    public static void get(String url) throws Exception {
        // Opening the stream sends the GET and reads the status; the body is not read.
        new URL(url).openStream().close();
    }

    /** Waits for the install screen that the downloaded update opens and checks it holds the stand-in's file. */
    public static void assertInstallsDownloaded(String name) throws Exception {
        Intent install = awaitStarted(5000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file URI; the file at its path is compared byte for byte
        // with the Store's download of that name.
        assertArrayEquals(backend().store.downloads.get(name), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    /** Runs the steps with the stand-in as the JVM's http proxy: the app's own download host is answered by it,
     *  and no name is resolved. */
    public static void viaStandInProxy(Callable<?> steps) throws Exception {
        // HttpURLConnection reads both properties; the port comes from the backend's own URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(backend().baseUrl()).getPort()));
        try {
            steps.call();
        } finally {
            // Cleared in finally, so later tests connect directly even when the steps fail.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Runs the steps with the backend out of reach (a closed loopback port): each request the app sends meanwhile
     *  fails as on a lost connection. */
    public static <T> T offline(Callable<T> steps) throws Exception {
        // Nothing on that port answers, so every request fails.
        UrlConstants.SERVER_IP = "http://127.0.0.1:1";
        try {
            return steps.call();
        } finally {
            // backend() restores SERVER_IP even when the steps throw or an assertion fails.
            backend();
        }
    }

    /** Taps the list's "load more" while the backend is out of reach (its error toast shown), then taps it again. */
    public static void loadMoreAfterAFailedOne(Activity a) throws Exception {
        assertTrue(offline(() -> {
            click(a, R.id.xlistview_footer_content);
            return toast(a.getString(R.string.error_prompt));
        }));
        // This second tap comes after the real address is back, so it shows whether the list can
        // still load more after a failure.
        click(a, R.id.xlistview_footer_content);
    }

    /** Opens the record details of row 11 (one of accType "1") and then of row 1 (a record with neither accType nor
     *  cdType): the second shows its own amount and no accType row left from the first. */
    public static void assertBareRecordAfterAFullOne(ListView list, String bareAmount) throws Exception {
        list.performItemClick(null, 11, 11);
        // follow waits up to 1 s for each details screen. The first is launched and read before
        // the second click, and launch builds a new activity, so the second screen is a separate
        // instance.
        assertEquals("T+1入账", text(follow(1000), R.id.tv_content_acctype));
        list.performItemClick(null, 1, 1);
        MessageContentActivity detail = follow(1000);
        assertEquals(bareAmount, text(detail, R.id.tv_content_amount));
        assertEquals(View.GONE, detail.findViewById(R.id.lin_content_acctype).getVisibility());
    }

    /** The texts a person sees in the activity's window, the dialog or the view. */
    public static String visibleTexts(Object where) {
        // An argument that is neither an Activity nor a Dialog is cast to View; any other type
        // throws ClassCastException.
        StringBuilder sb = new StringBuilder();
        collect(where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
                : where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where, sb);
        // trim only drops the last space: the texts "A" and "B" give "A | B |".
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view, INVISIBLE or GONE, is skipped with its whole subtree, since children
        // never show under a hidden parent.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text counts; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
