/*
 * Tests the me tab's avatar, voice row, gate dialogs, auth state and logout. The avatar test goes
 * from the camera or the gallery into the crop screen, and answer plays the part of the camera or
 * crop app by writing a picture into the output file the intent names. assertUploaded then
 * compares the uploaded bytes with the cropped file and checks the shown bitmap. The gate test
 * changes the merchant's status fields and calls reshow so the tab asks again before each round of
 * clicks.
 */
package com.project.duolian.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.activity.selfcenter.smrz.SmrzActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfCenterTest extends MeDriver {

    /** Answers the camera or crop screen the me tab started with a picture written to its output file. */
    private static File answer(Activity self, String action, int w, int rgb) throws Exception {
        Intent asked = nextStarted();
        assertEquals(action, asked.getAction());
        // The output file comes from the URI path in EXTRA_OUTPUT, and the picture is square at
        // w×w.
        File out = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePicture(out, w, w, rgb);
        shadowOf(self).receiveResult(asked, Activity.RESULT_OK, null);
        return out;
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedUploadedAndShown() throws Exception {
        m = signIn();
        SelfCenterActivity self = me();
        click(self, R.id.iv_head);
        PopupWindow menu = popup();
        menu.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // Choosing an item closes the menu before the camera starts.
        assertFalse(menu.isShowing());
        answer(self, MediaStore.ACTION_IMAGE_CAPTURE, 640, 0x808080);
        assertUploaded(self, 0x3366CC);

        click(self, R.id.iv_head);
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result carries the picked URI, and the crop intent started next must use it
        // as its data.
        shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // peek leaves the crop intent in the queue, so answer in assertUploaded can still take it.
        assertEquals(picked, shadowOf(app()).peekNextStartedActivity().getData());
        assertUploaded(self, 0x22AA44);
    }

    private void assertUploaded(SelfCenterActivity self, int rgb) throws Exception {
        // The crop is answered with a 300 px square, so the shown bitmap should be 300 wide.
        File cropped = answer(self, "com.android.camera.action.CROP", 300, rgb);
        assertTrue(toast("上传成功 "));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), backend().store.images.get(m.iconPath));
        Bitmap shown = ((BitmapDrawable) ((ImageView) self.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        // The picture is opaque, so the pixel reads back with a full alpha byte: 0x3366CC gives
        // 0xFF3366CC.
        assertEquals(0xFF000000 | rgb, shown.getPixel(150, 150));
    }

    @Test
    public void voiceRowTurnsTheBroadcastOnAndOff() throws Exception {
        m = signIn();
        SelfCenterActivity self = me();
        // Each click flips the server-side speechType, "1" for on and "0" for off.
        click(self, R.id.lin_voice);
        assertTrue(toast("语音播报已开启"));
        assertEquals("1", m.speechType);
        click(self, R.id.lin_voice);
        assertTrue(toast("语音播报已关闭"));
        assertEquals("0", m.speechType);
    }

    @Test
    public void menuGatesStopWithTheirDialogs() throws Exception {
        m = signIn();
        SelfCenterActivity self = me();
        // An unverified merchant is stopped at the same dialog on all three rows.
        for (int id : new int[] {R.id.lin_code, R.id.text_tx, R.id.lin_jsk}) {
            click(self, id);
            assertEquals("您未实名认证", dialogText(R.id.txt_title));
            dialog().dismiss();
        }
        click(self, R.id.lin_code);
        dialog().findViewById(R.id.bt_bind).performClick();
        assertEquals(SmrzActivity.class.getName(), nextScreen());

        // authenticationStatus "2" makes the code row show only a pending toast.
        m.authenticationStatus = "2";
        reshow(self);
        click(self, R.id.lin_code);
        assertTrue(toast("认证中"));

        m.authenticationStatus = "1";
        reshow(self);
        for (int id : new int[] {R.id.lin_code, R.id.text_tx, R.id.lin_jsk}) {
            click(self, id);
            assertEquals("您未绑卡", dialogText(R.id.txt_title));
            dialog().dismiss();
        }

        // With settlementStatus "1" the card gate is passed, and the next gate is a dialog that
        // starts no screen.
        m.settlementStatus = "1";
        reshow(self);
        click(self, R.id.lin_code);
        assertEquals("您未进行子商户报备", dialogText(R.id.txt_title));
        assertNull(nextStarted());
    }

    @Test
    public void infoWithoutMerTypeStillShowsTheAuthStateAndClosesTheProgress() throws Exception {
        m = signIn();
        m.authenticationStatus = "1";
        // A missing merType must neither hide the auth state nor leave the progress dialog open.
        m.merType = null;
        SelfCenterActivity self = me();
        assertSoon(() -> "已认证".equals(text(self, R.id.tv_auth_state)));
        assertFalse(self.progressDialog.isShowing());
    }

    @Test
    public void logoutReturnsToLoginWithTheSavedPasswordGone() throws Exception {
        m = signIn();
        logsOut(me(), R.id.lin_out);
    }
}
