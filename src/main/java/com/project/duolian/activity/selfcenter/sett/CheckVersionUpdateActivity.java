/*
 * Shows update notes handed over by AppMessActivity and, on the next button, either downloads the
 * APK in-app or passes the URL to whatever app handles a VIEW intent. initView fills the views
 * from fields set in initLayout, so initLayout must run first. In-app downloads run on a
 * background thread through DownLoadManager, which is given a horizontal progress dialog, and then
 * hand the file to the system package installer.
 */
package com.project.duolian.activity.selfcenter.sett;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.DownLoadManager;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;

import java.io.File;

public class CheckVersionUpdateActivity extends BaseActivity {
    private TextView tv_title, tv_content;
    private ImageButton leftButton;
    private Button bt_reg3_next;
    private ProgressDialog pro;
    /**
     * Empty until initLayout overwrites both from the intent extras.
     */
    private String content = "", url = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.check_hasversion);
        // getExtras() expects the launching intent to carry extras; AppMessActivity sets both
        // "content" and "url".
        content = getIntent().getExtras().getString("content");
        url = getIntent().getExtras().getString("url");

    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_reg3_next = (Button) findViewById(R.id.bt_reg3_next);
        tv_content.setText(content);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("版本更新");

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        bt_reg3_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Own download host: fetch and install in-app; anything else opens in the browser
                if (url.contains("apk.example")) {
                    downLoadApk(url);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * The dialog is passed to getFileFromServer along with the URL; after the file returns, the
     * thread dismisses it, sleeps one second, then starts the installer.
     */
    private void downLoadApk(final String url) {
        pro = new ProgressDialog(getActivity());
        pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pro.setMessage("正在下载");
        pro.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        pro.show();
        new Thread() {
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(url, pro);
                    pro.dismiss();
                    sleep(1000);
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally runs on success and on failure alike, so the dialog is closed and
                    // the field cleared even when the download or install throws.
                    if (pro != null) {
                        pro.dismiss();
                        pro = null;
                    }
                }
            }
        }.start();
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        // The installer is launched in a new task with the APK file URI and the package-archive
        // MIME type, which selects the system package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
