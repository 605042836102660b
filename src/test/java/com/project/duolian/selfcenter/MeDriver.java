/*
 * Provides the shared steps for the me-tab tests. Before each test it grants camera and call
 * permissions and registers MediaStoreStandIn under the media store authority, so camera intents
 * get real file paths. me() signs in a verified merchant if the test set none, opens tab four and
 * waits until the throughtrain check has filled its preference. reshow repeats those waits after
 * leaving the tab and coming back, logsOut checks that logout clears everything, and cameraShoots
 * plays the camera app's part for a screen that asked for a photo.
 */
package com.project.duolian.selfcenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.login.LoginActivity;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's shared steps: the tab with the stand-in's answers in, and the camera's answers. */
abstract class MeDriver extends AppDriver {
    static final String ID_NO = "110105199003071239";
    /**
     * The merchant the tab is shown for; a test may set it before me(), and JUnit makes a new
     * instance for each test, so it never carries over between tests.
     */
    Merchant m;

    @Before
    public void device() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** The me tab of a new MainActivity for the test's merchant (without one, a new verified merchant), once
     *  /queryMerInfo and /throughtrainCheck have answered. */
    SelfCenterActivity me() throws Exception {
        if (m == null) {
            m = signIn();
            m.authenticationStatus = "1";
        }
        // Clearing THROUGHTRAIN first means the wait below passes only once /throughtrainCheck has
        // answered for this showing.
        putPref(PreferencesUtils.THROUGHTRAIN, "");
        SelfCenterActivity self = tab(R.id.line_bottom4, m);
        assertSoon(() -> !pref(PreferencesUtils.THROUGHTRAIN).isEmpty());
        return self;
    }

    /** Leaves the tab and comes back, so the me tab asks the stand-in again. */
    void reshow(SelfCenterActivity self) throws Exception {
        putPref(PreferencesUtils.THROUGHTRAIN, "");
        // forgetMerInfo runs before the tab switch so that awaitMerInfo waits for a fresh
        // /queryMerInfo answer, not an earlier one.
        forgetMerInfo();
        // Going to the third tab and back to the fourth re-shows the me tab, which asks again.
        click(self.getParent(), R.id.line_bottom3);
        click(self.getParent(), R.id.line_bottom4);
        awaitMerInfo(m);
        assertSoon(() -> !pref(PreferencesUtils.THROUGHTRAIN).isEmpty());
    }

    /** Logs out through the view's dialog with a saved password: back at an empty login screen, the prefs cleared. */
    void logsOut(Activity from, int id) throws Exception {
        // A saved password is stored first, so the check below proves that logout removed it.
        rememberLogin(m, "123456");
        click(from, id);
        dialog().findViewById(R.id.determine).performClick();
        assertEquals("", pref(PreferencesUtils.MERID));
        assertEquals("", pref(PreferencesUtils.TOKEN));
        // Logout leaves loginPwd as an empty string, not absent, since the null default would show
        // otherwise.
        assertEquals("", loginPrefs().getString("loginPwd", null));
        LoginActivity login = follow(3000);
        idle();
        // The login screen starts nothing on its own, and its password field is left empty.
        assertNull(nextStarted());
        assertEquals("", text(login, R.id.et_password));
    }

    static void writePicture(File f, int w, int h, int rgb) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Store.png(w, h, rgb));
    }

    /** The device's media store: an inserted entry gets a picture path that the camera writes to. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Maps each URI returned by insert to the file path the camera should write.
         */
        private final Map<Uri, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is taken before the put and the file index after it, so both match: the first
            // insert gives id 1 and IMG_1.png.
            Uri entry = ContentUris.withAppendedId(uri, paths.size() + 1);
            paths.put(entry, new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_" + paths.size() + ".png").getPath());
            return entry;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There is always one DATA row; for a URI never inserted its value is null.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {paths.get(uri)});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the camera that the screen started on a media store entry, as the camera app would; waits for the upload. */
    static void cameraShoots(Activity a, int rgb) throws Exception {
        // Reads the capture intent's EXTRA_OUTPUT entry and asks the provider for its file path.
        // It writes a 64×48 picture there and returns RESULT_OK with no data, then expects the
        // upload toast.
        Intent shot = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Cursor c = a.getContentResolver().query((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
        c.moveToFirst();
        writePicture(new File(c.getString(0)), 64, 48, rgb);
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(toast("上传成功 "));
    }
}
