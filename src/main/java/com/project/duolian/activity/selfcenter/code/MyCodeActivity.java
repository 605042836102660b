/*
 * Shows a merchant's collection QR code. initView scales two header images to the screen width and
 * then posts the merchant id and app type with the stored token. On a response whose respCode is
 * "000", the returned payUrl is encoded into a 150×150 black-and-white bitmap, and only then does
 * the code attach the save and share click handlers. Saving and sharing both capture the whole
 * `main` layout as a bitmap, so they include the QR image and everything else that layout draws.
 * The share helper created at that point also receives every activity result.
 */
package com.project.duolian.activity.selfcenter.code;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.AuthUtils;
import com.project.duolian.util.UmengShareUtils;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 收款码的页面
* */
public class MyCodeActivity extends BaseActivity {

    private TextView tv_title;
    private ImageButton leftButton;
    private LinearLayout main;
    private TextView tv_share;
    private TextView tv_save;
    private TextView tv_sharess;
    /**
     * Size in pixels of both the QR matrix requested from the encoder and the bitmap built from
     * it; the pixel array and both loops rely on these matching the matrix size.
     */
    private int QR_WIDTH = 150;
    private int QR_HEIGHT = 150;
    private ImageView ivewm;
    private TextView tvssave;
    /**
     * Created only in createQRImage, after a successful response; onActivityResult calls it.
     */
    private UmengShareUtils umengShareUtils;

    private ImageView ivicon;
    private ImageView ivicon1;

    @Override
    public void initLayout() {
        setContentView(R.layout.myfkcode);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        main = (LinearLayout) findViewById(R.id.main);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tvssave = (TextView) findViewById(R.id.tvssave);
        tv_sharess = (TextView) findViewById(R.id.tv_sharess);
        ivewm = (ImageView) findViewById(R.id.ivewm);
        // The ids cross: field ivicon holds view emicon1, and field ivicon1 holds view ivicon.
        ivicon = (ImageView) findViewById(R.id.emicon1);
        ivicon1 = (ImageView) findViewById(R.id.ivicon);
        // Arguments are the design height and then the design width, so these keep a 309:702 and a
        // 150:702 aspect ratio at full screen width.
        setScaledSize(ivicon,309,702);
        setScaledSize(ivicon1,150,702);

        leftButton = (ImageButton) findViewById(R.id.leftButton1);
        tv_title.setText("聚合收款码");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is sent once, when the views are set up; the QR image appears only after the
        // asynchronous response.
        try {
            sendCollectionCodeRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置控件的大小
     */
    public void setScaledSize(View view, int height, int width) {
        // The cast requires the view's parent to be a LinearLayout; other LayoutParams types throw
        // ClassCastException. Example on a 1080 px screen with height 309 and width 702: 1080 /
        // 702 * 309 = 475.4, stored as 475.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        if(width - Utils.getScreenWidth(getActivity())>0){
            // The values are converted to double so the ratio is not cut by integer division.
            // Example: on a 480 px screen, 480 / 702 * 309 = 211.3, and the int cast truncates it
            // to 211.
            llp.height = (int) (Double.valueOf("" + Utils.getScreenWidth(getActivity())) / Double.valueOf("" + width) * Double.valueOf("" + height));
        }else{
            llp.height = (int) (Double.valueOf("" + Utils.getScreenWidth(getActivity())) / Double.valueOf("" + width) * Double.valueOf("" + height));
        }
        view.setLayoutParams(llp);

    }

    /*
    * 收款码的请求
    * */
    public void sendCollectionCodeRequest() throws JSONException {
        // Both callbacks dismiss the dialog, so it is hidden whether the request succeeds or
        // fails.
        progressDialog.show();
        String url = UrlConstants.getCollectionCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(MyCodeActivity.this, PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        HttpRequest httpRequest = new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                Log.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // A respCode other than "000", or a missing one, leaves the screen without a QR
                // image and shows no message.
                if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
                    createQRImage(mapdata.get("payUrl").toString());

                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                showToast(MyCodeActivity.this, MyCodeActivity.this.getResources().getString(R.string.error_prompt));
            }
        };
        httpRequest.postToken(url, localAjaxParams, PreferencesUtils.getString(MyCodeActivity.this, PreferencesUtils.TOKEN));
    }

    /**
     *
     * @param url 地址
     */
    public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Pixels are stored row by row: module (x, y) goes to index y * 150 + x, so (3, 2)
            // lands at 303. Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // 显示到一个ImageView上面
            ivewm.setImageBitmap(bitmap);

            // Takes a fresh snapshot of main at click time; the success toast shows only when
            // saveFile throws no IOException.
            tvssave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveFile(convertViewToBitmap(main));
                        Toast.makeText(MyCodeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The share image is captured once here, when the QR is first shown, so later changes
            // to main are not in the shared picture. main must already have a non-zero size,
            // because Bitmap.createBitmap rejects zero dimensions.
            umengShareUtils = new UmengShareUtils(this, getString(R.string.app_name), url, getString(R.string.app_name), convertViewToBitmap(main),2);
            tv_sharess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Auth state "-1" opens the verification dialog, "2" shows an in-progress
                    // toast, and any other value shares.
                    String authState = PreferencesUtils.getString(MyCodeActivity.this, PreferencesUtils.AUTHENTICATIONSTATUS);
                    if (authState.equals("-1")) {
                        AuthUtils.showAuthDialog(getActivity());
                    } else if (authState.equals("2")) {
                        showToast(getActivity(), "认证中");
                    } else {
                        umengShareUtils.share();
                    }
                }
            });
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存文件的方法，运用了系统的媒体库扫描
     */
    public void saveFile(Bitmap bm) throws IOException {
        // The folder and file name are fixed, so each save replaces the previous image; the bitmap
        // is written as JPEG at quality 80.
        String subForder = getPath() + "MyCode";
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, "MyCode.png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // 最后通知图库更新，意图为发送广播
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share helper built in createQRImage.
        umengShareUtils.authSSO(requestCode, resultCode, data);
    }

    // 将视图生成位图
    public Bitmap convertViewToBitmap(View view) {
        // Draws the view at its current laid-out size into a new ARGB_8888 bitmap, so the view
        // must already be measured and laid out.
        Bitmap bitmap = Bitmap
                .createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
