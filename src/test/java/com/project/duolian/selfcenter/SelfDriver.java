package com.project.duolian.selfcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's further screens: a verified merchant signed in, the tab loaded, rows clicked, screens followed. */
abstract class SelfDriver extends AppDriver {
    Merchant m;

    /** The "me" tab once /queryMerInfo has filled the preferences the further screens read. */
    SelfCenterActivity me() throws Exception {
        if (m == null) {
            m = signIn();
            m.authenticationStatus = "1";
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), PreferencesUtils.PHONE, "");
        SelfCenterActivity me = launch(new Intent(RuntimeEnvironment.getApplication(), SelfCenterActivity.class));
        assertTrue(waitFor(() -> m.phone.equals(PreferencesUtils.getString(me, PreferencesUtils.PHONE)), 5000));
        idle();
        return me;
    }

    /** Clicks the view and launches the screen it starts. */
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return launch(nextStarted());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean toast(String text) throws Exception {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
