package com.project.duolian.earnings;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.FuzhuActivity_tow;
import com.project.duolian.activity.home.shouyi.CumulativeActivity;
import com.project.duolian.activity.home.shouyi.Earning_Content;
import com.project.duolian.activity.home.shouyi.EarningsActivity;
import com.project.duolian.activity.home.tixian.ShareWithDrawActivity;
import com.project.duolian.activity.home.tixian.ShareWithDrawListActivity;
import com.project.duolian.activity.home.tixian.ShareWithDrawSuccessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.Merchant;
import standin.Order;
import standin.PayEndpoints;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EarningsTest extends AppDriver {

    private final Store st = backend().store;

    @Test
    public void inviterSeesInviteesAndCommissionOfTheirPaidOrders() throws Exception {
        Merchant a = verified();
        Merchant b1 = invitee(a, "0");
        Set<String> direct = new TreeSet<>();
        direct.add(masked(b1));
        for (int i = 0; i < 10; i++) {
            direct.add(masked(invitee(a, "0")));
        }
        Merchant c = invitee(b1, "1");
        pay(b1, "3000.00");
        pay(c, "2000.00");

        final EarningsActivity ear = earnings();
        assertTiles(ear, "0", "11");
        assertTrue(visibleTexts(ear).contains("累计获得奖金(元)：4.00"));
        tab(ear, 1);
        assertTiles(ear, "1", "0");
        tab(ear, 2);
        assertTiles(ear, "0", "10");

        tab(ear, 0);
        ear.findViewById(R.id.mLin_earning_wsm).performClick();
        final Earning_Content ec = follow(3000);
        final ListView list = (ListView) ec.findViewById(R.id.homelistview);
        assertTrue(waitFor(() -> list.getCount() == 12, 3000));
        ec.findViewById(R.id.xlistview_footer_content).performClick();
        assertTrue(waitFor(() -> list.getCount() == 13, 3000));
        Set<String> shown = new TreeSet<>();
        for (int i = 1; i <= 11; i++) {
            shown.add(tile(list.getAdapter().getView(i, null, list), R.id.mText_admin_phone));
        }
        assertEquals(direct, shown);

        ear.findViewById(R.id.mText_mingxi).performClick();
        final CumulativeActivity cum = follow(3000);
        assertTrue(waitFor(() -> visibleTexts(cum).contains("¥4.00"), 3000));
        assertTrue(visibleTexts(cum).contains("¥3.00 |") && visibleTexts(cum).contains("¥1.00 |"));
    }

    @Test
    public void commissionWithdrawalAndItsRefusals() throws Exception {
        Merchant a = verified();
        pay(invitee(a, "1"), "6000000.00");
        EarningsActivity ear = earnings();
        ear.findViewById(R.id.line_withdraw).performClick();
        final ShareWithDrawActivity swd = follow(3000);
        assertTrue(waitFor(() -> visibleTexts(swd).contains("提现完成后10分钟内到结算卡"), 3000));

        String[][] refused = {{"0", "提现金额不能为0"}, {"5", "不能低于最低限额10.0元"},
                {"6000.01", "最多可提现6000.0元"}, {"5500", "不能高于最高限额5000.0元"}};
        for (String[] r : refused) {
            withdraw(swd, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }

        withdraw(swd, "100");
        EditText pwd = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.set_trade_passw_edit);
        pwd.setText("000000");
        assertTrue(waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(nextStarted());
        assertTrue(rebateOuts(a).isEmpty());

        pwd.setText("135790");
        assertTrue(waitFor(() -> swd.isFinishing(), 3000));
        assertEquals(ShareWithDrawSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("[100]", rebateOuts(a).toString());

        ear.findViewById(R.id.line_withdraw).performClick();
        ShareWithDrawActivity again = follow(3000);
        again.findViewById(R.id.tv_withdraw_record).performClick();
        final ShareWithDrawListActivity records = follow(3000);
        assertTrue(waitFor(() -> visibleTexts(records).contains("100.00元 |"), 3000));
    }

    private Merchant verified() {
        Merchant a = signIn();
        a.authenticationStatus = "1";
        a.settlementStatus = "1";
        a.isSetTransPwd = "1";
        a.transPwd = MD5Util.md5("135790");
        return a;
    }

    private Merchant invitee(Merchant inviter, String auth) {
        Merchant m = st.addMerchant(String.valueOf(13600000000L + st.merchants.size()), "123456");
        m.inviter = inviter;
        m.authenticationStatus = auth;
        return m;
    }

    private static String masked(Merchant m) {
        return m.phone.substring(0, 3) + "*****" + m.phone.substring(8);
    }

    private void pay(Merchant m, String amt) {
        Order o = new Order(m, "500", "C", "10", new BigDecimal(amt), BigDecimal.ZERO);
        st.orders.add(o);
        PayEndpoints.settle(st, o);
    }

    private List<BigDecimal> rebateOuts(Merchant m) {
        List<BigDecimal> out = new ArrayList<>();
        for (Store.RebateOut o : st.rebateOuts) {
            if (o.merchant == m) {
                out.add(o.amt);
            }
        }
        return out;
    }

    private EarningsActivity earnings() throws Exception {
        final Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), FuzhuActivity_tow.class));
        assertTrue(waitFor(() -> !PreferencesUtils.getString(home, PreferencesUtils.MERTYPE).isEmpty(), 3000));
        home.findViewById(R.id.sy_mLine_sy).performClick();
        return follow(3000);
    }

    private static void tab(EarningsActivity ear, int i) {
        TabLayout tabs = (TabLayout) ear.findViewById(R.id.tl_tab);
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
    }

    private static void assertTiles(final EarningsActivity ear, final String verified, final String unverified) throws Exception {
        waitFor(() -> tile(ear, R.id.mText_earning_ysm).equals(verified) && tile(ear, R.id.mText_earning_wsm).equals(unverified), 3000);
        assertEquals(verified + "/" + unverified, tile(ear, R.id.mText_earning_ysm) + "/" + tile(ear, R.id.mText_earning_wsm));
    }

    private static String tile(Activity a, int id) {
        return tile(a.getWindow().getDecorView(), id);
    }

    private static String tile(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void withdraw(ShareWithDrawActivity swd, String amt) {
        ShadowDialog.reset();
        ((EditText) swd.findViewById(R.id.et_inputmoney)).setText(amt);
        swd.findViewById(R.id.bt_sharewithdraw).performClick();
        idle();
    }
}
