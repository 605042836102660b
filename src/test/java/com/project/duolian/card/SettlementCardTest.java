package com.project.duolian.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Card;
import standin.Merchant;
import standin.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettlementCardTest extends AppDriver {

    @Test
    public void addsASettlementCardThroughBothStepsThenSetsThePayPassword() throws Exception {
        final Merchant m = signIn();
        final WalletActivity wallet = launch(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        assertTrue(waitFor(() -> m.phone.equals(PreferencesUtils.getString(wallet, PreferencesUtils.PHONE)), 5000));
        wallet.findViewById(R.id.tv_changecard).performClick();
        CardListActivity cards = launch(nextStarted());
        cards.findViewById(R.id.rel_addcard).performClick();
        AddJskStep1Activity step1 = launch(nextStarted());
        text(step1, R.id.et_bankno, "6222020000005678");
        text(step1, R.id.et_bankno_ensure, "6222020000005670");
        text(step1, R.id.et_phoneno, "13800000001");
        step1.findViewById(R.id.bt_modifu).performClick();
        assertEquals("银行卡号不一致", ShadowToast.getTextOfLatestToast());
        text(step1, R.id.et_bankno_ensure, "6222020000005678");
        step1.findViewById(R.id.bt_modifu).performClick();
        AddJskStep2Activity step2 = follow(5000);
        assertEquals("工商银行", ((TextView) step2.findViewById(R.id.tvjsk_bank)).getText().toString());
        step2.findViewById(R.id.btaddcards).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_bind) != null, 5000));
        Card card = backend().store.cards.get(backend().store.cards.size() - 1);
        assertTrue(card.merchant == m && card.settlement && card.phone.equals("13800000001"));
        assertEquals("1", m.settlementStatus);

        Dialog setPwd = ShadowDialog.getLatestDialog();
        setPwd.findViewById(R.id.bt_bind).performClick();
        assertTrue(step1.isFinishing() && step2.isFinishing());
        AddPayPwdActivity pwd = launch(nextStarted());
        text(pwd, R.id.ac_add_paypwd, "246810");
        text(pwd, R.id.ac_add_ensurepaypwd, "246810");
        pwd.findViewById(R.id.bt_submitadd).performClick();
        assertTrue(waitFor(pwd::isFinishing, 5000));
        assertEquals("1", m.isSetTransPwd);
        assertEquals(MD5Util.md5("246810"), m.transPwd);
        assertEquals("1", PreferencesUtils.getString(pwd, PreferencesUtils.ISSETTRANSPWD));
    }

    @Test
    public void tappingAnotherCardMakesItTheSettlementCard() throws Exception {
        Merchant m = signIn();
        Card first = PayEndpoints.addCard(backend().store, m, "6222020000001111", m.phone, true);
        Card second = PayEndpoints.addCard(backend().store, m, "6228480000002222", m.phone, false);
        final CardListActivity cards = launch(new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class));
        final ListView list = (ListView) cards.findViewById(R.id.list_msg);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        list.performItemClick(null, 1, 0);
        assertTrue(waitFor(() -> "替换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(second.settlement);
        assertFalse(first.settlement);
        assertEquals("农业银行", m.bankName);
    }

    @Test
    public void addCardTakesTheBankPickedFromTheBankList() throws Exception {
        Merchant m = signIn();
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), PreferencesUtils.REALNAME, "张三");
        AddCardActivity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddCardActivity.class));
        text(add, R.id.et_bindcard_inputcard, "6227000000003333");
        text(add, R.id.et_bindcard_idno, "110101199001011234");
        text(add, R.id.et_bindcard_reverphone, "13800000002");
        text(add, R.id.et_bindcard_brank, "建设银行朝阳支行");
        add.findViewById(R.id.rel_ser).performClick();
        final BankListActivity banks = launch(nextStarted());
        final ListView list = (ListView) banks.findViewById(R.id.listview_bank);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 5000));
        list.performItemClick(null, 3, 0);
        assertTrue(banks.isFinishing());
        shadowOf(add).receiveResult(new Intent(add, BankListActivity.class), shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());
        assertEquals("建设银行", ((TextView) add.findViewById(R.id.tv_khhs)).getText().toString());
        add.findViewById(R.id.bt_addcard_ensure).performClick();
        assertTrue(waitFor(add::isFinishing, 5000));
        assertEquals("1", PreferencesUtils.getString(add, PreferencesUtils.SETTLEMENTSTATUS));
        assertEquals("建设银行", m.bankName);
    }

    private static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
