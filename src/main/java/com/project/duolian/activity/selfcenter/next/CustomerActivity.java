/*
 * Contact screen with three rows. One row opens the address from the app_url resource in an
 * external viewer. One passes the app_name resource to Utils.setCopy_Text. One places a direct
 * call to the app_phone number. initView looks up the views, then initData sets the title and
 * registers this activity as the listener for the back button and the three rows. onClick
 * dispatches by view id. The call goes ahead only when Utils.Permission_CALL_PHONE returns true;
 * otherwise a toast asks for the permission.
 */
package com.project.duolian.activity.selfcenter.next;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.util.Utils;

/**
 * 联系我们
 */
public class CustomerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton leftButton;

    private LinearLayout mLin_kfrx, mLin_kfwx, mLin_url, mLin_wxgz;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_customer);

    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        mLin_kfrx = (LinearLayout) findViewById(R.id.mLin_kfrx);
        mLin_wxgz = (LinearLayout) findViewById(R.id.mLin_wxgz);
        mLin_url = (LinearLayout) findViewById(R.id.mLin_url);

        // initData must run after the lookups above, because it sets text and listeners on those
        // views.
        initData();
    }

    public void initData() {
        tv_title.setText("联系我们");
        leftButton.setOnClickListener(this);
        mLin_kfrx.setOnClickListener(this);
        mLin_wxgz.setOnClickListener(this);
        mLin_url.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.mLin_url:
                // 通过Intent打开系统浏览器，用Uri打开外部连接
                Intent intent = new Intent();
                // A VIEW action with the parsed URI as data lets the system choose which installed
                // activity opens the address.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(getResources().getString(R.string.app_url));
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.mLin_wxgz:
                Utils.setCopy_Text(getActivity(), getResources().getString(R.string.app_name));
                break;
            case R.id.mLin_kfrx:

                callService();
                break;
        }

    }

    /**
     * 直接拨打客服电话（需要电话权限）
     */
    private void callService() {

        // ACTION_CALL dials without a confirmation step and needs the call-phone permission, which
        // is why the check comes first.
        if (Utils.Permission_CALL_PHONE(getActivity())) {
            String number = getResources().getString(R.string.app_phone);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            // The "tel:" prefix turns the resource string into a phone URI, for example "tel:"
            // followed by the digits.
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } else {
            showToast(getActivity(), "请开启电话权限");
        }

    }


    private void startQQ(String mQqNum) {
        // The chat intent is started only when checkApkExist finds that package; otherwise a short
        // toast is shown.
        if (checkApkExist(this, "com.tencent.mobileqq")) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + mQqNum + "&version=1")));
        } else {
            Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName ：应用包名
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without querying the package manager.
        if (packageName == null || "".equals(packageName))

            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which is
            // mapped to false. A successful lookup returns true.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
