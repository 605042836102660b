/*
 * Walks a merchant through the wallet: the bound card, a transfer to the bill, withdrawal with its
 * checks and fee, paging through bills, and the gates that stop unready merchants. openWallet sets
 * up the state most tests share: a verified merchant with 500.00 and a card ending 1234. It keeps
 * that merchant and the open WalletActivity in fields that later steps read. Money moves go
 * through the pay pad after a screen's submit button. Results are checked both on screen (toasts,
 * list rows, detail extras) and in the merchant's avlAmt in the backend store.
 */
package com.project.duolian.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.qianbao.WalletActivity;
import com.project.duolian.activity.home.qianbao.WithDrawActivity;
import com.project.duolian.activity.home.qianbao.ZhuanhangActivity;
import com.project.duolian.activity.home.tixian.MessageListOldActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import standin.Merchant;
import standin.Order;
import standin.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppDriver {
    /**
     * Set by openWallet or, in the gate test, by signIn; tests change its fields directly to shape
     * what the wallet sees, and read avlAmt back to check the effect of a payment.
     */
    private Merchant m;
    /**
     * The wallet screen from openWallet; the transfer, withdrawal and bill screens are all opened
     * from it.
     */
    private WalletActivity wallet;

    @Test
    public void walletShowsTheAccountAndTransfersToTheBill() throws Exception {
        openWallet();
        // The card added with a number ending 1234 must appear as bank, card kind and last four
        // digits; if it is missing, the failure message lists the visible texts.
        assertTrue(visibleTexts(wallet), visibleTexts(wallet).contains("工商银行 | 储蓄卡 | 尾号 1234"));
        ZhuanhangActivity zz = open(wallet, R.id.bt_zhuanzhang);
        type(zz, R.id.et_inputmoney, "50");
        // Once the pay pad accepts the password, 500.00 minus 50 leaves 450.00, and the bill list
        // then carries a 50.00 entry.
        click(zz, R.id.bt_ensure_zhuanzhang);
        payPad(PAY_PWD);
        assertTrue(toast("转账成功"));
        assertTrue(zz.isFinishing());
        assertEquals("450.00", m.avlAmt);

        assertTrue(visibleTexts(recordsScreen(wallet, R.id.tv_zhangdan)).contains("¥50.00"));
    }

    @Test
    public void withdrawRefusesOverTheBalanceUnderTheMinimumAndAWrongPasswordThenListsTheRecordWithItsFee() throws Exception {
        openWallet();
        WithDrawActivity wd = openWithdraw();
        // 600 is over the 500.00 balance and 5 is under the 10.00 minimum; both are refused by
        // toast before any pay pad opens.
        type(wd, R.id.et_inputmoney, "600");
        click(wd, R.id.bt_ensure_withdraw);
        assertTrue(toast("提现金额大于余额"));
        type(wd, R.id.et_inputmoney, "5");
        click(wd, R.id.bt_ensure_withdraw);
        assertTrue(toast("提现金额不能为小于10.00元"));
        assertNull(popup());

        type(wd, R.id.et_inputmoney, "100");
        // Typing 100 shows a 2.00元 fee; a wrong password is refused and the screen stays open for
        // another try.
        assertEquals("2.00元", text(wd, R.id.tv_fee2));
        click(wd, R.id.bt_ensure_withdraw);
        payPad("654321");
        assertTrue(toast("支付密码错误"));
        assertFalse(wd.isFinishing());
        click(wd, R.id.bt_ensure_withdraw);
        // Five digits send nothing: the one /doLiq so far is the refused attempt, and a new
        // request goes out only after the last digit.
        payPad(PAY_PWD.substring(0, 5));
        assertEquals(1, requests("/doLiq"));
        payPad(PAY_PWD.substring(5));
        assertTrue(toast("提现成功"));
        assertTrue(wd.isFinishing());
        // The balance drops by the 100 alone, from 500.00 to 400.00, so the 2.00 fee is not taken
        // from avlAmt.
        assertEquals("400.00", m.avlAmt);

        ListView list = recordsScreen(openWithdraw(), R.id.rightButton).findViewById(R.id.homelistview);
        assertTrue(visibleTexts(list.getContext()).contains("¥100.00"));
        // Opening the record's detail passes the fee in str6 and the kind of record in str4.
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals("2.00", detail.getStringExtra("str6"));
        assertEquals("提现_现金", detail.getStringExtra("str4"));

        // Choosing tv_fl4 from the filter popup reloads the list, which must then hold two rows.
        click((Activity) list.getContext(), R.id.tv_right);
        popup().getContentView().findViewById(R.id.tv_fl4).performClick();
        assertSoon(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void withdrawWhoseFeeInfoFailedTakesTheAmountWithoutPayingOut() throws Exception {
        openWallet();
        // The screen is opened offline, so its fee info fails with the error prompt; the fee line
        // then shows the whole 100元, and submitting opens no pay pad.
        WithDrawActivity wd = offline(() -> {
            WithDrawActivity w = open(wallet, R.id.bt_withdraw);
            assertTrue(toast(w.getString(R.string.error_prompt)));
            return w;
        });
        type(wd, R.id.et_inputmoney, "100");
        assertEquals("100元", text(wd, R.id.tv_fee1));
        click(wd, R.id.bt_ensure_withdraw);
        assertNull(popup());
    }

    @Test
    public void billsLoadMoreAfterAFailedOneAndEachRecordShowsOnlyItsOwnDetails() throws Exception {
        openWallet();
        // One full order with accType 1, nine small ones, and a last one with null in its third
        // argument and in accType make eleven bills. The screen shows twelve rows, and one more
        // after loading more past a failed load.
        Order full = bill(new Order(m, "800", "D", "10", new BigDecimal("30.00"), BigDecimal.ZERO));
        full.accType = "1";
        for (int i = 0; i < 9; i++) {
            bill(new Order(m, "800", "D", "10", BigDecimal.ONE, BigDecimal.ZERO));
        }
        bill(new Order(m, "800", null, "10", BigDecimal.TEN, BigDecimal.ZERO)).accType = null;
        MessageListOldActivity bills = recordsScreen(wallet, R.id.tv_zhangdan);
        ListView list = bills.findViewById(R.id.homelistview);
        assertEquals(12, list.getAdapter().getCount());
        loadMoreAfterAFailedOne(bills);
        assertSoon(() -> list.getAdapter().getCount() == 13);

        // The bare last record must show only its own 10.00元, with nothing carried over from the
        // full record before it.
        assertBareRecordAfterAFullOne(list, "10.00元");
    }

    /**
     * Adds the order to the backend store and returns it, so a caller can still change its fields
     * before the screen loads, as with accType above.
     */
    private Order bill(Order o) {
        backend().store.orders.add(o);
        return o;
    }

    @Test
    public void walletGatesWithdrawalAndTransferInOrder() throws Exception {
        // Each gate is checked on a freshly launched wallet: unverified, status 2, status 1
        // without a card, and then transfer without a pay password; no gate may start a screen.
        m = signIn();
        assertEquals("您未实名认证", gate(R.id.bt_withdraw));
        m.authenticationStatus = "2";
        assertEquals("认证中", gate(R.id.bt_withdraw));
        m.authenticationStatus = "1";
        assertEquals("您未绑卡", gate(R.id.bt_withdraw));
        assertEquals("您未设置支付密码", gate(R.id.bt_zhuanzhang));
        assertNull(nextStarted());
    }

    /** The title of the dialog, or else the toast, that the button of a new wallet screen stops with. */
    private String gate(int button) throws Exception {
        click(launchLoaded(WalletActivity.class, m), button);
        String title = dialogText(R.id.txt_title);
        if (title == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // Dismissing the dialog keeps a later gate that ends in a toast from finding this title
        // again.
        dialog().dismiss();
        return title;
    }

    private void openWallet() throws Exception {
        // The 500.00 balance is the base for the 450.00 and 400.00 checks; the card ends in 1234,
        // which the wallet must show.
        m = verifiedMerchant();
        m.avlAmt = "500.00";
        PayEndpoints.addCard(backend().store, m, "6222020000001234", m.phone, true);
        wallet = launchLoaded(WalletActivity.class, m);
    }

    private WithDrawActivity openWithdraw() throws Exception {
        WithDrawActivity wd = open(wallet, R.id.bt_withdraw);
        // Waits until the limits read 10.00 to 50000.00, so the typed amounts are checked against
        // loaded limits.
        assertSoon(() -> text(wd, R.id.TextView).equals("单笔提现金额( 10.00 - 50000.00 )元"));
        return wd;
    }

    private static MessageListOldActivity recordsScreen(Activity from, int button) throws Exception {
        MessageListOldActivity mlo = open(from, button);
        // Waits for more than two rows, so the list has loaded before the caller reads it.
        assertSoon(() -> ((ListView) mlo.findViewById(R.id.homelistview)).getAdapter().getCount() > 2);
        return mlo;
    }
}
