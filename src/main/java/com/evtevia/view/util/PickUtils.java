/*
 * Starts the camera, the gallery or a square crop with startActivityForResult, each under its own
 * request code, and keeps the output locations in static fields until the results return.
 * pickPicture holds the shot's path and tempPicture the crop file. Each launch overwrites the
 * previous value, so only the most recent request can be matched. rotatePhotoAndSave rewrites the
 * camera shot in place, upright and scaled down.
 */
package com.evtevia.view.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Avatar picking: camera shot, gallery pick, square crop; pickPicture is the shot's path, tempPicture the crop. */
public class PickUtils {
    private static final int REQUEST_TAKE_PHOTO = 168;
    private static final int REQUEST_PICK_PHOTO = 169;
    private static final int REQUEST_CROP_PHOTO = 170;

    /**
     * Both are held only in memory and stay null until the matching launch method runs.
     */
    public static String pickPicture;
    public static File tempPicture;

    private static File pictureDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "picture");
        dir.mkdirs();
        return dir;
    }

    public static void doTakePhoto(Activity activity) {
        // The timestamp gives every shot a new file in the picture directory.
        pickPicture = new File(pictureDir(), "photo_" + System.currentTimeMillis() + ".jpg").getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pickPicture)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void doPickPhotoFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    public static void doCropPhoto(Activity activity, Uri uri) {
        tempPicture = new File(pictureDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read a content URI that came from the gallery.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Requests a square crop scaled to 300 by 300 pixels, written as JPEG to tempPicture
        // rather than returned in the result data.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPicture));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /** Turns the camera shot upright according to its EXIF orientation and writes it back, scaled to the screen width. */
    public static void rotatePhotoAndSave(String path, Activity activity) {
        try {
            int degree;
            // EXIF orientations other than the three rotations, including a missing tag, leave the
            // image unrotated.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            options.inSampleSize = 1;
            // The sample size doubles while the shorter side would still be at least the screen
            // width after a further halving. With a 3000x4000 shot on a 1080 px screen, 3000/2 =
            // 1500 passes and 3000/4 = 750 does not, so the image decodes at 1500x2000.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screenWidth) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // If the file cannot be decoded, it is left untouched.
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The original file is overwritten. The new JPEG carries no EXIF data, so viewers will
            // not rotate it a second time.
            FileOutputStream out = new FileOutputStream(path);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are only printed, and the caller is not told whether the file changed.
            e.printStackTrace();
        }
    }
}
