package com.project.duolian.selfcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's shared steps: the tab with the stand-in's answers in, typing, clicking, and the camera's answers. */
abstract class MeDriver extends SelfDriver {
    static final String ID_NO = "110105199003071239";

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void dropSavedPictures() {
        File dir = new File(Utils.PICTURE_DIR);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        while (dir != null && dir.delete()) {
            dir = dir.getParentFile();
        }
    }

    /** The me tab of a new MainActivity, once /queryMerInfo and /throughtrainCheck have answered. */
    static SelfCenterActivity meTab(Merchant m) throws Exception {
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.line_bottom4).performClick();
        idle();
        SelfCenterActivity self = (SelfCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        answered(m);
        return self;
    }

    /** Leaves the tab and comes back, so the me tab asks the stand-in again. */
    static void reshow(SelfCenterActivity self, Merchant m) throws Exception {
        PreferencesUtils.putString(self, PreferencesUtils.THROUGHTRAIN, "");
        self.getParent().findViewById(R.id.line_bottom3).performClick();
        self.getParent().findViewById(R.id.line_bottom4).performClick();
        answered(m);
    }

    private static void answered(final Merchant m) throws Exception {
        assertTrue(waitFor(() -> m.authenticationStatus.equals(pref(PreferencesUtils.AUTHENTICATIONSTATUS))
                && m.settlementStatus.equals(pref(PreferencesUtils.SETTLEMENTSTATUS))
                && m.merchantType.equals(pref(PreferencesUtils.MERCHANTTYPE))
                && !pref(PreferencesUtils.THROUGHTRAIN).isEmpty(), 5000));
        idle();
    }

    static String pref(String key) {
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        Dialog d = dialog();
        return d != null && d.isShowing() && d.findViewById(id) != null ? text(d, id) : null;
    }

    static void writePicture(File f, int w, int h, int rgb) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Store.png(w, h, rgb));
    }

    /** The device's media store: an inserted entry gets a picture path that the camera writes to. */
    public static class MediaStoreStandIn extends ContentProvider {
        private final Map<Uri, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri entry = ContentUris.withAppendedId(uri, paths.size() + 1);
            paths.put(entry, new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_" + paths.size() + ".png").getPath());
            return entry;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
        Intent shot = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Cursor c = a.getContentResolver().query((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
        c.moveToFirst();
        writePicture(new File(c.getString(0)), 64, 48, rgb);
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(toast("上传成功 "));
        ShadowToast.reset();
    }
}
