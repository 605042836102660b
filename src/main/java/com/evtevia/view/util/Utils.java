/*
 * Two standalone helpers: one returns an activity's simple class name, the other decodes a raw
 * image resource with a smaller pixel format.
 */
package com.evtevia.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Small activity and bitmap helpers. */
public class Utils {

    public static String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /** Decodes a raw image resource as RGB_565 (half the memory of ARGB_8888). */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so transparent areas of the image are not kept.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // A failure while closing is ignored; the decoded bitmap, or null if decoding failed, is
        // returned either way.
        try {
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }
}
