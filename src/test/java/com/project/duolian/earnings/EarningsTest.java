/*
 * Tests the earnings screens: invitee counts per level tab, the invitee list with its call and
 * copy actions, and the commission history with its date filter. It also covers commission
 * withdrawal with its limits and password, and paging each list after a failed load. Helpers
 * create invitees and settled orders directly in st, the backend's own Store, so whatever the
 * tests put there is what the screens load. They then reach EarningsActivity through the home tab.
 */
package com.project.duolian.earnings;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evtevia.view.view.WheelView;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.shouyi.CumulativeActivity;
import com.project.duolian.activity.home.shouyi.Earning_Content;
import com.project.duolian.activity.home.shouyi.EarningsActivity;
import com.project.duolian.activity.home.tixian.ShareWithDrawActivity;
import com.project.duolian.activity.home.tixian.ShareWithDrawListActivity;
import com.project.duolian.activity.home.tixian.ShareWithDrawSuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.Merchant;
import standin.Order;
import standin.PayEndpoints;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EarningsTest extends AppDriver {

    private final Store st = backend().store;

    @Test
    public void inviterSeesInviteesAndCommissionOfTheirPaidOrders() throws Exception {
        Merchant a = verifiedMerchant();
        // b1 and ten more direct invitees are unverified ("0"), and c, invited by b1, is verified
        // ("1"), so the first tab must show 0 verified and 11 unverified.
        Merchant b1 = invitee(a, "0");
        Set<String> direct = new TreeSet<>();
        direct.add(masked(b1));
        for (int i = 0; i < 10; i++) {
            direct.add(masked(invitee(a, "0")));
        }
        Merchant c = invitee(b1, "1");
        // The 3000.00 and 2000.00 orders together bring a's total to 4.00, which the history later
        // lists as a 3.00 row and a 1.00 row.
        pay(b1, "3000.00");
        pay(c, "2000.00");

        EarningsActivity ear = earnings(a);
        assertTiles(ear, "0", "11");
        assertTrue(visibleTexts(ear).contains("累计获得奖金(元)：4.00"));
        showTab(ear, 1);
        assertTiles(ear, "1", "0");
        showTab(ear, 2);
        assertTiles(ear, "0", "10");

        showTab(ear, 0);
        Earning_Content ec = open(ear, R.id.mLin_earning_wsm);
        ListView list = ec.findViewById(R.id.homelistview);
        // Twelve rows are the header, the first ten invitees and the footer. The footer click
        // loads the eleventh invitee, making 13, so rows 1 to 11 then hold all of a's direct
        // invitees.
        assertSoon(() -> list.getCount() == 12);
        click(ec, R.id.xlistview_footer_content);
        assertSoon(() -> list.getCount() == 13);
        Set<String> shown = new TreeSet<>();
        View b1Row = null;
        for (int i = 1; i <= 11; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(text(row, R.id.mText_admin_phone));
            b1Row = masked(b1).equals(text(row, R.id.mText_admin_phone)) ? row : b1Row;
        }
        assertEquals(direct, shown);

        // With CALL_PHONE granted, bt_bind places an ACTION_CALL to the full number, while
        // bt_nobind copies the number to the clipboard.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        b1Row.findViewById(R.id.mLinear_opone).performClick();
        dialog().findViewById(R.id.bt_bind).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL + " tel:" + b1.phone, call.getAction() + " " + call.getData());
        b1Row.findViewById(R.id.mLinear_opone).performClick();
        dialog().findViewById(R.id.bt_nobind).performClick();
        assertEquals(b1.phone, app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        Calendar month = Calendar.getInstance();
        // This is midnight on the first of the current month. A commission 10 days earlier falls
        // in last month, while one 40 days earlier lies before last month's first, since no month
        // has 40 days.
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        long day = 24 * 3600 * 1000L;
        st.commissions.add(new Store.Commission(a, b1, new BigDecimal("0.70"), month.getTimeInMillis() - 10 * day));
        st.commissions.add(new Store.Commission(a, b1, new BigDecimal("0.40"), month.getTimeInMillis() - 40 * day));
        CumulativeActivity cum = open(ear, R.id.mText_mingxi);
        assertSoon(() -> visibleTexts(cum).contains("¥4.00"));
        assertTrue(visibleTexts(cum).contains("¥3.00 |") && visibleTexts(cum).contains("¥1.00 |"));

        // The wheel row at index 1 gets this month's first and the row at index 0 gets last
        // month's first. Only the 0.70 commission lies between them, so the 0.40 one and the rows
        // for the orders, dated now, drop out.
        click(cum, R.id.mImage_right);
        ViewGroup range = dialog().findViewById(R.id.wheelview_dialog_wheels);
        pick((ViewGroup) range.getChildAt(1), month);
        month.add(Calendar.MONTH, -1);
        pick((ViewGroup) range.getChildAt(0), month);
        dialog().findViewById(R.id.wheelview_dialog_ok).performClick();
        assertSoon(() -> visibleTexts(cum).contains("¥0.70 |"));
        String inRange = visibleTexts(cum);
        assertFalse(inRange.contains("¥0.40") || inRange.contains("¥3.00 |") || inRange.contains("¥1.00 |"));
    }

    @Test
    public void commissionWithdrawalAndItsRefusals() throws Exception {
        Merchant a = verifiedMerchant();
        // A 6,000,000.00 order by a verified invitee leaves a 6000.0 commission balance, as the
        // refusal text below shows.
        pay(invitee(a, "1"), "6000000.00");
        EarningsActivity ear = earnings(a);
        ShareWithDrawActivity swd = open(ear, R.id.line_withdraw);
        assertSoon(() -> visibleTexts(swd).contains("提现完成后10分钟内到结算卡"));

        // Each amount trips one rule: zero, under the 10.0 minimum, over the 6000.0 balance, and
        // over the 5000.0 maximum. 6000.01 breaks both upper limits but gets the balance message,
        // so that check comes first. None of them may open the password dialog.
        String[][] refused = {{"0", "提现金额不能为0"}, {"5", "不能低于最低限额10.0元"},
                {"6000.01", "最多可提现6000.0元"}, {"5500", "不能高于最高限额5000.0元"}};
        for (String[] r : refused) {
            withdraw(swd, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertNull(dialog());
        }

        withdraw(swd, "100");
        EditText pwd = dialog().findViewById(R.id.set_trade_passw_edit);
        // Six wrong digits are checked as soon as they are entered: a toast, no next screen and no
        // withdrawal recorded.
        pwd.setText("000000");
        assertTrue(toast("支付密码错误"));
        assertNull(nextStarted());
        assertTrue(rebateOuts(a).isEmpty());

        // The right password finishes the screen, opens the success screen and records exactly one
        // withdrawal of 100.
        pwd.setText(PAY_PWD);
        assertSoon(swd::isFinishing);
        assertEquals(ShareWithDrawSuccessActivity.class.getName(), nextScreen());
        assertEquals("[100]", rebateOuts(a).toString());

        ShareWithDrawListActivity records = open(open(ear, R.id.line_withdraw), R.id.tv_withdraw_record);
        assertSoon(() -> visibleTexts(records).contains("100.00元 |"));
    }

    @Test
    public void earningsTakeAMerchantWithoutALevelAndAnInviteeWithoutAPhone() throws Exception {
        Merchant a = verifiedMerchant();
        // A null level must give no level tabs, and an invitee with no phone must leave the call
        // button doing nothing; the phone is restored in finally.
        a.merType = null;
        Merchant b = invitee(a, "0");
        String phone = b.phone;
        b.phone = null;
        try {
            EarningsActivity ear = earnings(a);
            assertEquals(0, ((TabLayout) ear.findViewById(R.id.tl_tab)).getTabCount());
            assertTiles(ear, "0", "1");
            Earning_Content ec = open(ear, R.id.mLin_earning_wsm);
            ListView list = ec.findViewById(R.id.homelistview);
            // Three rows are the header, b and the footer, and an unchanged dialog afterwards
            // means the tap opened none.
            assertSoon(() -> list.getCount() == 3);
            Dialog before = dialog();
            list.getAdapter().getView(1, null, list).findViewById(R.id.mLinear_opone).performClick();
            assertSame(before, dialog());
        } finally {
            b.phone = phone;
        }
    }

    @Test
    public void commissionWithdrawalWhoseFeeInfoFailedTakesTheAmountWithoutAsking() throws Exception {
        EarningsActivity ear = earnings(verifiedMerchant());
        // With the backend offline, the fee information fails with the error toast. A withdrawal
        // then shows the typed amount as 100元 in tv_fee1 and asks for no password.
        ShareWithDrawActivity swd = offline(() -> {
            ShareWithDrawActivity s = open(ear, R.id.line_withdraw);
            assertTrue(toast(s.getString(R.string.error_prompt)));
            return s;
        });
        withdraw(swd, "100");
        assertEquals("100元", text(swd, R.id.tv_fee1));
        assertNull(dialog());
    }

    @Test
    public void commissionRecordsLoadMoreAfterAFailedOne() throws Exception {
        Merchant a = signIn();
        for (int i = 0; i < 11; i++) {
            st.rebateOuts.add(new Store.RebateOut(a, BigDecimal.TEN));
        }
        ShareWithDrawListActivity records = launch(ShareWithDrawListActivity.class);
        ListView lv = records.findViewById(R.id.lv_rebateout);
        // Twelve is ten records plus the list's header and footer, and the eleventh record arrives
        // only through the load after the failed one.
        assertSoon(() -> lv.getAdapter().getCount() == 12);
        loadMoreAfterAFailedOne(records);
        assertSoon(() -> lv.getAdapter().getCount() == 13);
    }

    @Test
    public void inviteeAndCommissionListsLoadMoreAfterAFailedOne() throws Exception {
        Merchant a = verifiedMerchant();
        for (int i = 0; i < 11; i++) {
            // Eleven invitees, each with a commission, push both the invitee list and the history
            // past one page.
            st.commissions.add(new Store.Commission(a, invitee(a, "0"), BigDecimal.ONE, System.currentTimeMillis()));
        }
        EarningsActivity ear = earnings(a);
        Earning_Content ec = open(ear, R.id.mLin_earning_wsm);
        ListView invitees = ec.findViewById(R.id.homelistview);
        assertSoon(() -> invitees.getCount() == 12);
        loadMoreAfterAFailedOne(ec);
        assertSoon(() -> invitees.getCount() == 13);

        CumulativeActivity cum = open(ear, R.id.mText_mingxi);
        ListView commissions = cum.findViewById(R.id.homelistview);
        assertSoon(() -> commissions.getCount() == 12);
        loadMoreAfterAFailedOne(cum);
        assertSoon(() -> commissions.getCount() == 13);
    }

    private Merchant invitee(Merchant inviter, String auth) {
        // Numbers count up from 13600000000 by the merchants already stored, so each invitee gets
        // its own; with five stored, the next is 13600000005.
        Merchant m = st.addMerchant(String.valueOf(13600000000L + st.merchants.size()), "123456");
        m.inviter = inviter;
        m.authenticationStatus = auth;
        return m;
    }

    /**
     * Keeps the first three and last three digits of an 11-digit phone: 13600000005 becomes
     * 136*****005.
     */
    private static String masked(Merchant m) {
        return m.phone.substring(0, 3) + "*****" + m.phone.substring(8);
    }

    private void pay(Merchant m, String amt) {
        // The order is settled at once, so its commissions exist before any screen loads.
        Order o = new Order(m, "500", "C", "10", new BigDecimal(amt), BigDecimal.ZERO);
        st.orders.add(o);
        PayEndpoints.settle(st, o);
    }

    private List<BigDecimal> rebateOuts(Merchant m) {
        List<BigDecimal> out = new ArrayList<>();
        for (Store.RebateOut o : st.rebateOuts) {
            // Matches by identity and keeps the Store's order, so toString gives a list such as
            // [100].
            if (o.merchant == m) {
                out.add(o.amt);
            }
        }
        return out;
    }

    private static EarningsActivity earnings(Merchant m) throws Exception {
        return open(tab(R.id.line_bottom2, m), R.id.sy_mLine_sy);
    }

    private static void showTab(EarningsActivity ear, int i) {
        // The click goes to the tab's own view, the custom view's parent, since clicking that view
        // is what selects a tab.
        TabLayout tabs = (TabLayout) ear.findViewById(R.id.tl_tab);
        ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
    }

    private static void assertTiles(EarningsActivity ear, String verified, String unverified) throws Exception {
        // Waits up to five seconds for the pair, then asserts, so a timeout reports the pair
        // actually shown.
        waitFor(() -> tiles(ear).equals(verified + "/" + unverified), 5000);
        assertEquals(verified + "/" + unverified, tiles(ear));
    }

    private static String tiles(EarningsActivity ear) {
        return text(ear, R.id.mText_earning_ysm) + "/" + text(ear, R.id.mText_earning_wsm);
    }

    /** Turns the year, month and day wheels of a DatePickerDialog2 row to the date. */
    private static void pick(ViewGroup row, Calendar date) {
        // Index 0 of the year wheel is ten years before the current year, months are zero-based
        // and day 1 is index 0, so 15 March this year gives {10, 2, 14}. Child 0 of the row is
        // skipped, so wheel i is child i + 1.
        int[] index = {date.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 10,
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) - 1};
        for (int i = 0; i < 3; i++) {
            ((WheelView) row.getChildAt(i + 1)).setSeletion(index[i]);
        }
    }

    private static void withdraw(ShareWithDrawActivity swd, String amt) {
        // Clearing Robolectric's latest dialog first means a null dialog() afterwards shows that
        // this attempt opened none.
        ShadowDialog.reset();
        type(swd, R.id.et_inputmoney, amt);
        click(swd, R.id.bt_sharewithdraw);
    }
}
