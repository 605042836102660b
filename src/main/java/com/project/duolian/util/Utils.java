/*
 * Static helpers the screens share: loading dialogs, toasts, clipboard copies, runtime permission
 * checks, screen and version facts, phone and date formatting, ListView sizing, asset reading,
 * image decoding, QR code drawing and saving pictures under PICTURE_DIR.
 */
package com.project.duolian.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.duolian.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;

/** Static helpers shared by the screens. */
public class Utils {

    /**
     * AppDriver.logged filters the log by this tag, so renaming it breaks the request and reply
     * counts in the tests.
     */
    private static final String TAG = "Utils";
    /** Relative on purpose: AddBusinessInfoActivity uploads "mnt/sdcard/picture/" + name (an app's working dir is "/"). */
    public static final String PICTURE_DIR = "mnt/sdcard/picture/";
    /**
     * Sent with each permission request; the user's answer reaches the activity's
     * onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Upper bound in pixels for the longer side of a picture that getimage decodes.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    public static Dialog createLoadingDialog2(Context context) {
        Dialog dialog = new Dialog(context);
        // No title and a transparent window background, so only the spinner shows. It is not
        // cancelable, so the back key cannot close it and the caller must dismiss it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context) {
        // Same dialog as createLoadingDialog2.
        return createLoadingDialog2(context);
    }

    public static Activity getCurrentActivity() {
        return BaseApplication.getInstance().getCurrentActivity();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isMobileNO(String mobile) {
        // matches needs the whole text to fit: 11 digits, the first a 1 and the second 3 to 9.
        // Spaces or a country prefix fail.
        return mobile.matches("1[3-9]\\d{9}");
    }

    /** "yyyyMMddHHmmss" -> "yyyy-MM-dd HH:mm:ss"; any other text is shown as it is. */
    public static String getDateString(String date) {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // Strict parsing rejects values such as month 13 instead of rolling them into the next
        // year, so such text comes back unchanged.
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** type 1: a phone number, otherwise any text. */
    public static void setCopy_Text(Context context, String text, int type) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // type 1 picks the phone-number message; any other value picks the general one.
        showToast(context, type == 1 ? "号码已复制" : "已复制到剪贴板");
    }

    public static void setCopy_Text(Context context, String text) {
        // Same as type 0, the general message.
        setCopy_Text(context, text, 0);
    }

    public static boolean Permission_CALL_PHONE(Activity activity) {
        return checkPermission(activity, android.Manifest.permission.CALL_PHONE);
    }

    public static boolean Permission_CAMERA(Activity activity) {
        return checkPermission(activity, android.Manifest.permission.CAMERA);
    }

    /** Whether the permission is granted; asks for it when it is not. */
    private static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asking returns false at once. The user's answer comes later through
        // onRequestPermissionsResult with REQUEST_PERMISSION, so callers have to try again from
        // there.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        return false;
    }

    public static void backgroundAlpha(Activity activity, float alpha) {
        AuthUtils.backgroundAlpha(activity, alpha);
    }

    public static void GoneRuan(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view in the
        // window has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this case is not expected and is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Sets the ListView's height to the sum of its rows, for a list inside a scrolling parent. */
    public static void setListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is built new, without a recycled view. measure(0, 0) is MeasureSpec
            // UNSPECIFIED on both sides, so each row reports its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: 3 rows of 100 px with a 2 px divider give
        // 300 + 2 * 2 = 304. An empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static String getJsonFromAssets(Context context, String fileName) {
        try {
            // The whole file is read before decoding, so a UTF-8 character split across two
            // 4096-byte reads is not broken.
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /** Decodes the image file sampled down so that its longer side is at most MAX_IMAGE_SIDE. */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the size and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample until the longer side fits. For 4000 x 3000 the longer side goes
        // 4000, 2000, then 1000 at sample 4, giving about 1000 x 750. A file that cannot be
        // decoded reports -1 sizes, so the loop is skipped and the second decode returns null.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** A size x size QR code of the text, black on white; null when it cannot be encoded. */
    public static Bitmap createQRImage(String text, int size) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The hint makes the writer encode the text as UTF-8, so non-ASCII text survives.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major: pixel (x, y) goes at y * size + x, matching the stride of size
                    // passed to setPixels.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void SaveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(PICTURE_DIR, fileName);
        // Creates PICTURE_DIR and any missing parents first.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Always JPEG at quality 90, whatever extension the file name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // Failures are only logged, so callers get no sign that the file is missing.
            Log.e(TAG, "SaveBitmap " + file, e);
        }
    }

    public static void logRequest(String url) {
        // AppDriver.requests counts this exact message, so changing its wording breaks the tests.
        Log.i(TAG, "request: " + url);
    }

    public static void logResponse(String url) {
        // AppDriver.replies counts this exact message.
        Log.i(TAG, "response: " + url);
    }
}
