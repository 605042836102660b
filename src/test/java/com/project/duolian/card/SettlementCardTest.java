/*
 * Drives the settlement-card screens against the backend: adding a card through two steps and then
 * setting a pay password, switching which card settles, deleting the last card, and picking a bank
 * for AddCardActivity. Each test signs in and works the views through AppDriver helpers. It then
 * checks both the screens and the records in the backend's Store.
 */
package com.project.duolian.card;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.card.AddCardActivity;
import com.project.duolian.activity.home.card.AddJskStep1Activity;
import com.project.duolian.activity.home.card.AddJskStep2Activity;
import com.project.duolian.activity.home.card.AddPayPwdActivity;
import com.project.duolian.activity.home.card.BankListActivity;
import com.project.duolian.activity.home.card.CardListActivity;
import com.project.duolian.activity.home.qianbao.WalletActivity;

import org.junit.Test;

import standin.Call;
import standin.Card;
import standin.Merchant;
import standin.PayEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettlementCardTest extends AppDriver {

    @Test
    public void addsASettlementCardThroughBothStepsThenSetsThePayPassword() throws Exception {
        Merchant m = signIn();
        CardListActivity cards = open(launchLoaded(WalletActivity.class, m), R.id.tv_changecard);
        AddJskStep1Activity step1 = open(cards, R.id.rel_addcard);
        type(step1, R.id.et_bankno, "6222020000005678");
        // The confirmation differs in its last digit, so the first submit must stop at the
        // mismatch toast.
        type(step1, R.id.et_bankno_ensure, "6222020000005670");
        type(step1, R.id.et_phoneno, "13800000001");
        click(step1, R.id.bt_modifu);
        assertTrue(toast("银行卡号不一致"));
        type(step1, R.id.et_bankno_ensure, "6222020000005678");
        click(step1, R.id.bt_modifu);
        // Once the numbers match, the submit starts step two, which shows the bank found for the
        // number.
        AddJskStep2Activity step2 = follow(5000);
        assertEquals("工商银行", text(step2, R.id.tvjsk_bank));
        click(step2, R.id.btaddcards);
        // Adding the card shows a dialog whose bt_bind button leads on to the pay password, and
        // the card must be in the Store by then.
        assertSoon(() -> dialog().findViewById(R.id.bt_bind) != null);
        // The newest card is the last one in the Store's list.
        Card card = backend().store.cards.get(backend().store.cards.size() - 1);
        assertTrue(card.merchant == m && card.settlement && card.phone.equals("13800000001"));
        assertEquals("1", m.settlementStatus);

        dialog().findViewById(R.id.bt_bind).performClick();
        // Confirming closes both steps before the password screen is started.
        assertTrue(step1.isFinishing() && step2.isFinishing());
        // The intent started by the dialog button is launched as the password screen.
        AddPayPwdActivity pwd = launch(nextStarted());
        type(pwd, R.id.ac_add_paypwd, "246810");
        type(pwd, R.id.ac_add_ensurepaypwd, "246810");
        click(pwd, R.id.bt_submitadd);
        assertSoon(pwd::isFinishing);
        assertEquals("1", m.isSetTransPwd);
        // The backend keeps the MD5 of the password, not the digits typed.
        assertEquals(MD5Util.md5("246810"), m.transPwd);
        assertEquals("1", pref(PreferencesUtils.ISSETTRANSPWD));
    }

    @Test
    public void tappingAnotherCardMakesItTheSettlementCard() throws Exception {
        Merchant m = signIn();
        // first is created as the settlement card and second is not.
        Card first = PayEndpoints.addCard(backend().store, m, "6222020000001111", m.phone, true);
        Card second = PayEndpoints.addCard(backend().store, m, "6228480000002222", m.phone, false);
        CardListActivity cards = launch(CardListActivity.class);
        ListView list = cards.findViewById(R.id.list_msg);
        assertSoon(() -> list.getAdapter().getCount() == 2);
        // Tapping position 1 picks second, so the merchant's bank name switches to that card's
        // bank.
        list.performItemClick(null, 1, 0);
        assertTrue(toast("替换成功"));
        assertTrue(second.settlement);
        assertFalse(first.settlement);
        assertEquals("农业银行", m.bankName);
    }

    @Test
    public void deletingTheLastCardEmptiesTheListWhenTheReplyHasNoCardList() throws Exception {
        Merchant m = signIn();
        PayEndpoints.addCard(backend().store, m, "6228480000002222", m.phone, false);
        CardListActivity cards = launch(CardListActivity.class);
        ListView list = cards.findViewById(R.id.list_msg);
        assertSoon(() -> list.getAdapter().getCount() == 1);
        // For this test the card-list endpoint replies with a bare ok and no card list.
        // registerToken hands back the endpoint it replaced, and the finally block puts that
        // endpoint back even if an assertion fails.
        StandInServer.Endpoint own = backend().registerToken("/queryMerTransCard", c -> Call.ok());
        try {
            // The adapter builds the row without any layout pass. The control clicked is the first
            // child of the row's second child.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
            ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
            assertSoon(() -> list.getAdapter().getCount() == 0);
        } finally {
            backend().registerToken("/queryMerTransCard", own);
        }
    }

    @Test
    public void addCardTakesTheBankPickedFromTheBankList() throws Exception {
        Merchant m = signIn();
        putPref(PreferencesUtils.REALNAME, "张三");
        AddCardActivity add = launch(AddCardActivity.class);
        type(add, R.id.et_bindcard_inputcard, "6227000000003333");
        type(add, R.id.et_bindcard_idno, "110101199001011234");
        type(add, R.id.et_bindcard_reverphone, "13800000002");
        type(add, R.id.et_bindcard_brank, "建设银行朝阳支行");
        click(add, R.id.bt_addcard_ensure);
        assertTrue(toast("请选择开户银行"));
        // The missing bank must stop the submit before any request is sent.
        assertEquals(0, requests("/updateSettlementBankCard"));
        BankListActivity banks = open(add, R.id.rel_ser);
        ListView list = banks.findViewById(R.id.listview_bank);
        assertSoon(() -> list.getAdapter().getCount() > 3);
        // The item at position 3 must come back to the add screen as 建设银行.
        list.performItemClick(null, 3, 0);
        assertTrue(banks.isFinishing());
        // Robolectric does not deliver a finished activity's result on its own, so the code and
        // intent that BankListActivity set are handed to AddCardActivity here.
        shadowOf(add).receiveResult(new Intent(add, BankListActivity.class), shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());
        assertEquals("建设银行", text(add, R.id.tv_khhs));
        click(add, R.id.bt_addcard_ensure);
        assertSoon(add::isFinishing);
        // A successful add stores settlement status 1 locally and sets the merchant's bank name on
        // the backend.
        assertEquals("1", pref(PreferencesUtils.SETTLEMENTSTATUS));
        assertEquals("建设银行", m.bankName);
    }
}
