package com.project.duolian.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.qianbao.WalletActivity;
import com.project.duolian.activity.home.qianbao.WithDrawActivity;
import com.project.duolian.activity.home.qianbao.ZhuanhangActivity;
import com.project.duolian.activity.home.tixian.MessageListOldActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Merchant;
import standin.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppDriver {
    private Merchant m;
    private WalletActivity wallet;

    @Test
    public void walletShowsTheAccountAndTransfersToTheBill() throws Exception {
        openWallet();
        assertTrue(visibleTexts(wallet), visibleTexts(wallet).contains("工商银行 | 储蓄卡 | 尾号 1234"));
        wallet.findViewById(R.id.bt_zhuanzhang).performClick();
        ZhuanhangActivity zz = launch(nextStarted());
        type(zz, "50");
        zz.findViewById(R.id.bt_ensure_zhuanzhang).performClick();
        pay("123456");
        assertTrue(waitFor(zz::isFinishing, 5000));
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        assertEquals("450.00", m.avlAmt);

        wallet.findViewById(R.id.tv_zhangdan).performClick();
        assertTrue(visibleTexts(recordsScreen()).contains("¥50.00"));
    }

    @Test
    public void withdrawLowersTheBalanceAndListsTheRecordWithItsFee() throws Exception {
        WithDrawActivity wd = openWithdraw();
        type(wd, "100");
        assertEquals("2.00元", ((TextView) wd.findViewById(R.id.tv_fee2)).getText().toString());
        wd.findViewById(R.id.bt_ensure_withdraw).performClick();
        pay("12345");
        assertFalse(waitFor(wd::isFinishing, 1000));
        assertEquals("500.00", m.avlAmt);
        pay("6");
        assertTrue(waitFor(wd::isFinishing, 5000));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("400.00", m.avlAmt);

        openWithdraw().findViewById(R.id.rightButton).performClick();
        final ListView list = (ListView) recordsScreen().findViewById(R.id.homelistview);
        assertTrue(visibleTexts((Activity) list.getContext()).contains("¥100.00"));
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals("2.00", detail.getStringExtra("str6"));
        assertEquals("提现_现金", detail.getStringExtra("str4"));

        ((Activity) list.getContext()).findViewById(R.id.tv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_fl4).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 5000));
    }

    @Test
    public void withdrawRefusesOverTheBalanceUnderTheMinimumAndAWrongPassword() throws Exception {
        WithDrawActivity wd = openWithdraw();
        type(wd, "600");
        wd.findViewById(R.id.bt_ensure_withdraw).performClick();
        assertEquals("提现金额大于余额", ShadowToast.getTextOfLatestToast());
        type(wd, "5");
        wd.findViewById(R.id.bt_ensure_withdraw).performClick();
        assertEquals("提现金额不能为小于10.00元", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        type(wd, "100");
        wd.findViewById(R.id.bt_ensure_withdraw).performClick();
        pay("654321");
        assertTrue(waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(wd.isFinishing());
        assertEquals("500.00", m.avlAmt);
    }

    @Test
    public void walletGatesWithdrawalAndTransferInOrder() throws Exception {
        m = signIn();
        assertEquals("您未实名认证", gate(R.id.bt_withdraw));
        m.authenticationStatus = "2";
        assertEquals("认证中", gate(R.id.bt_withdraw));
        m.authenticationStatus = "1";
        assertEquals("您未绑卡", gate(R.id.bt_withdraw));
        assertEquals("您未设置支付密码", gate(R.id.bt_zhuanzhang));
        assertNull(nextStarted());
    }

    private String gate(int button) throws Exception {
        final WalletActivity w = launch(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        assertTrue(waitFor(() -> m.authenticationStatus.equals(
                PreferencesUtils.getString(w, PreferencesUtils.AUTHENTICATIONSTATUS)), 5000));
        w.findViewById(button).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.txt_title) == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        d.dismiss();
        return ((TextView) d.findViewById(R.id.txt_title)).getText().toString();
    }

    private void openWallet() throws Exception {
        m = signIn();
        m.authenticationStatus = "1";
        m.avlAmt = "500.00";
        m.transPwd = MD5Util.md5("123456");
        m.isSetTransPwd = "1";
        PayEndpoints.addCard(backend().store, m, "6222020000001234", m.phone, true);
        wallet = launch(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        assertTrue(waitFor(() -> "500.00".equals(PreferencesUtils.getString(wallet, PreferencesUtils.AVLAMT)), 5000));
    }

    private WithDrawActivity openWithdraw() throws Exception {
        if (wallet == null) {
            openWallet();
        }
        wallet.findViewById(R.id.bt_withdraw).performClick();
        final WithDrawActivity wd = launch(nextStarted());
        assertTrue(waitFor(() -> ((TextView) wd.findViewById(R.id.TextView)).getText().toString()
                .equals("单笔提现金额( 10.00 - 50000.00 )元"), 5000));
        return wd;
    }

    private MessageListOldActivity recordsScreen() throws Exception {
        final MessageListOldActivity mlo = launch(nextStarted());
        assertTrue(waitFor(() -> ((ListView) mlo.findViewById(R.id.homelistview)).getAdapter().getCount() > 2, 5000));
        return mlo;
    }

    private static void type(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.et_inputmoney)).setText(amount);
    }

    private static void pay(String pwd) {
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char d : pwd.toCharArray()) {
            press(pad.getContentView(), String.valueOf(d));
        }
    }

    private static boolean press(View v, String key) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(key)) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (press(((ViewGroup) v).getChildAt(i), key)) {
                    return true;
                }
            }
        }
        return false;
    }
}
