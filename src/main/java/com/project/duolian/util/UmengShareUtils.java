/*
 * Opens the system share chooser with a title and a text plus link. For type 2 it also attaches a
 * picture, copied into MediaStore so that the receiving app can read it through a content URI. The
 * chooser is started for a result, so the calling activity must pass its onActivityResult
 * arguments to authSSO, which deletes that copy; pictureUri carries the copy between the two
 * calls.
 */
package com.project.duolian.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Shares a link through the system share sheet. type 1 shares the text and link (the referral page);
 * type 2 also attaches the bitmap as the shared picture (the collection code snapshot).
 */
public class UmengShareUtils {
    private static final int TYPE_PICTURE = 2;
    private static final int REQUEST_SHARE = 0x5a1e;

    private Activity activity;
    private String title;
    private String url;
    private String text;
    private Bitmap bitmap;
    private int type;
    private Uri pictureUri;

    public UmengShareUtils(Activity activity, String title, String url, String text, Bitmap bitmap, int type) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.text = text;
        this.bitmap = bitmap;
        this.type = type;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and link are joined by one space; a null text or url shows as "null".
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        intent.setType("text/plain");
        if (type == TYPE_PICTURE && bitmap != null) {
            // insertImage returns null when the copy cannot be made, and the share then falls back
            // to text only.
            String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, text);
            if (inserted != null) {
                pictureUri = Uri.parse(inserted);
                intent.putExtra(Intent.EXTRA_STREAM, pictureUri);
                intent.setType("image/*");
                // Lets the receiving app read the content URI of the copy.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // REQUEST_SHARE lets authSSO tell this result apart from the activity's other requests.
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
    }

    /** Takes the share sheet's result: the picture copy made for it is no longer needed. */
    public void authSSO(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && pictureUri != null) {
            // Runs on any result code, cancel included; nulling the field makes a later call do
            // nothing.
            activity.getContentResolver().delete(pictureUri, null, null);
            pictureUri = null;
        }
    }
}
