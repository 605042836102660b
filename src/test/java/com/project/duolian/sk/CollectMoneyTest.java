/*
 * Tests collecting money: the amount pad of New_Soukuan_Activity, the gates read from preferences,
 * choosing a channel in the popup of a wallet tab, the card pickers YlOnlineActivity2 and
 * YlOnlineActivity, adding a card, bank pages and the SMS confirm. backend().store is used to seed
 * cards, channels and bins, and to read back orders and balances. Most tests begin with ready()
 * and then pad(); cards() chains pad, pressKeys and choose to reach the card picker. A bank page
 * is completed by a GET of its link plus "/confirm" and then land(), which sends its WebView to
 * frontUrl. Tests that change channels, bins, t5Switch or endpoints restore them in finally
 * blocks.
 */
package com.project.duolian.sk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.sk.New_Soukuan_Activity;
import com.project.duolian.activity.sk.code.CodeActivity;
import com.project.duolian.activity.sk.sk.ShuomingActivity;
import com.project.duolian.activity.sk.td.ZtcOponActivity;
import com.project.duolian.activity.sk.yl.AddcardEnsureActivity;
import com.project.duolian.activity.sk.yl.YlAddcardActivity;
import com.project.duolian.activity.sk.yl.YlOnlineActivity;
import com.project.duolian.activity.sk.yl.YlOnlineActivity2;
import com.project.duolian.activity.sk.yl.YlPayResultActivity;
import com.project.duolian.activity.sk.yl.YlPayResultActivity2;
import com.project.duolian.activity.sk.yl.YlPayResultActivity_gz;
import com.project.duolian.activity.sk.yl.YlPayResultActivity_yl;
import com.project.duolian.activity.sk.yl.YlPaySuccessActivity;
import com.project.duolian.activity.sk.yl.YlSelectCardActivity;
import com.project.duolian.activity.sk.yl.YlSelectCardActivity2;
import com.project.duolian.activity.sk.yl.YlSelectCardActivity3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.Call;
import standin.Card;
import standin.Channel;
import standin.Merchant;
import standin.Order;
import standin.PayEndpoints;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CollectMoneyTest extends AppDriver {
    /**
     * Indexed by the digit itself: pressKeys uses DIGITS[k - '0'], so '7' taps R.id.line7.
     */
    private static final int[] DIGITS = {R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5,
            R.id.line6, R.id.line7, R.id.line8, R.id.line9};

    @Test
    public void padSumsItsTermsWithinItsRules() throws Exception {
        signIn();
        New_Soukuan_Activity ns = pad();
        // shown gives the total, then the expression; the third decimal in "12.567" is ignored, so
        // both read 12.56.
        pressKeys(ns, "12.567");
        assertEquals("12.56 12.56", shown(ns));
        // The second '+' is ignored, and the total becomes 12.56 + 3 = 15.56.
        pressKeys(ns, "++3");
        assertEquals("15.56 12.56+3", shown(ns));
        // '<' removes the 3, which leaves the trailing '+' and the total back at 12.56.
        pressKeys(ns, "<");
        assertEquals("12.56 12.56+", shown(ns));
        // A 0 that would start a new term is ignored.
        pressKeys(ns, "0");
        assertEquals("12.56 12.56+", shown(ns));
        // After a clear, the leading 0 of "05" is dropped, giving 5 and 5.00.
        pressKeys(ns, "C05");
        assertEquals("5.00 5", shown(ns));
        // The sixth 9 is refused: the amount stays 99999, and the 金额太大了 dialog opens.
        pressKeys(ns, "C999999");
        assertEquals("99999.00 99999", shown(ns));
        assertTrue(visibleTexts(dialog()).contains("金额太大了"));
    }

    @Test
    public void gatesStopThePaymentWithTheirDialogs() throws Exception {
        signIn();
        // The arguments are verification, settlement card and pay password; each step below passes
        // one more gate, showing that the gates are checked in this order.
        prefs("-1", "0", "0");
        New_Soukuan_Activity ns = pad();
        pressKeys(ns, "5");
        choose(ns, "微信", "手动提现");
        assertTrue(visibleTexts(dialog()).contains("您未实名认证"));
        prefs("2", "0", "0");
        choose(ns, "微信", "手动提现");
        assertTrue(toast("认证中"));
        prefs("1", "0", "0");
        choose(ns, "微信", "手动提现");
        assertTrue(visibleTexts(dialog()).contains("您未绑卡"));
        prefs("1", "1", "0");
        choose(ns, "微信", "手动提现");
        assertTrue(visibleTexts(dialog()).contains("您未设置支付密码"));
        prefs("1", "1", "1");
        // With every gate passed, 5 is below the channel's range, so the range toast appears.
        choose(ns, "微信", "手动提现");
        assertEquals("请输入：10.0元 - 5000.0元内金额", ShadowToast.getTextOfLatestToast());
        // With the amount cleared, the empty-amount toast appears and nothing is started.
        pressKeys(ns, "C");
        choose(ns, "微信", "手动提现");
        assertEquals("请输入交易金额", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        pressKeys(ns, "50");
        choose(ns, "微信", "手动提现");
        Intent code = nextStarted();
        assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
        // The extras carry the amount with two decimals, acctype "11" and Ztc "0".
        assertEquals("50.00 11 0", code.getStringExtra("money") + " " + code.getStringExtra("acctype") + " " + code.getStringExtra("Ztc"));

        Channel points = store().channels.stream().filter(ch -> ch.payTypeName.equals("银联积分")).findFirst().get();
        String[] hours = {points.startTime, points.endTime};
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The 银联积分 window is moved to begin two hours and end three hours after the current hour,
        // wrapping at 24, so the current time is always outside it; at 22h it becomes 0:00 to
        // 1:00. The old hours are restored in finally.
        points.startTime = (h + 2) % 24 + ":00";
        points.endTime = (h + 3) % 24 + ":00";
        try {
            pressKeys(ns, "C600");
            choose(ns, "银联", "银联积分");
            assertTrue(visibleTexts(dialog()).contains("本通道交易时间\n" + points.startTime + " - " + points.endTime));
            assertNull(nextStarted());
        } finally {
            points.startTime = hours[0];
            points.endTime = hours[1];
        }
    }

    @Test
    public void directTrainQrAfterFilingShowsThePayLink() throws Exception {
        Merchant m = ready();
        New_Soukuan_Activity ns = pad();
        pressKeys(ns, "88.5");
        PopupWindow w = confirm(ns, "微信");
        // The popup's right button opens ShuomingActivity.
        w.getContentView().findViewById(R.id.rightButton).performClick();
        assertEquals(ShuomingActivity.class.getName(), nextScreen());
        // 自动提现 without filing opens a dialog, and its bt_bind leads to the filing screen.
        choose(ns, "微信", "自动提现");
        assertTrue(visibleTexts(dialog()).contains("您未进行子商户报备"));
        dialog().findViewById(R.id.bt_bind).performClick();
        ZtcOponActivity filing = follow(1000);
        type(filing, R.id.et_merchantname, "张记小吃");
        type(filing, R.id.et_address, "幸福路1号");
        click(filing, R.id.bt_submit);
        assertSoon(filing::isFinishing);

        ns = pad();
        // pad clears THROUGHTRAIN and waits until it is set again, so this "1" comes from the
        // check made after filing.
        assertEquals("1", pref(PreferencesUtils.THROUGHTRAIN));
        pressKeys(ns, "88.5");
        choose(ns, "微信", "自动提现");
        CodeActivity code = follow(1000);
        ImageView qr = code.findViewById(R.id.iv_code);
        assertSoon(() -> qr.getDrawable() != null);
        // The QR text is the pay link, and order(link) finds the order made for it.
        String link = qrText(qr);
        Order o = order(link);
        assertEquals("88.50 300 0 I", o.amt + " " + o.orderType + " " + o.accType + " " + o.status);
        get(link + "/confirm");
        assertEquals("86.01", m.avlAmt);
    }

    @Test
    public void addedCardPaysThroughTheBankPage() throws Exception {
        Merchant m = ready();
        YlOnlineActivity2 cards = cards("300", "银联在线");
        YlAddcardActivity add = open(cards, R.id.mLin_addcard);
        // The reserved phone typed is the merchant's own.
        type(add, R.id.ac_add_address_et_reverphone, m.phone);
        type(add, R.id.ac_add_address_et_cardno, "9999001234567890");
        click(add, R.id.btaddcards);
        // This card number is refused with 暂不支持该银行卡 before bindAndPay types a card that is
        // accepted.
        assertTrue(toast("暂不支持该银行卡"));
        YlPayResultActivity page = bindAndPay(add);
        get(page.getIntent().getStringExtra("content") + "/confirm");
        land(page);
        assertTrue(follow(1000) instanceof YlPaySuccessActivity);
        assertEquals("298.50", m.avlAmt);
        // No log line may contain the bound card number, the merchant's phone or the amount
        // "300.00".
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("6222021234567890123") || item.msg.contains(m.phone)
                    || item.msg.contains("300.00"));
        }
    }

    @Test
    public void pointsChannelOpensQuickPayThenConfirmsBySmsCode() throws Exception {
        Merchant m = ready();
        // A card is added for this merchant directly in the store, so the picker lists it without
        // going through the add screen.
        Card card = PayEndpoints.addCard(store(), m, "6228480012340003", m.phone, false);
        YlOnlineActivity2 cards = cards("600", "银联积分");
        tapCard(cards, card);
        YlSelectCardActivity2 select = follow(1000);
        click(select, R.id.bt_ylnexts);
        YlPayResultActivity_yl page = follow(5000);
        get(page.getIntent().getStringExtra("content") + "/confirm");
        assertTrue(card.quickPayOpened);
        land(page);
        // After landing, the SMS screen opens; its transactionId extra names the order.
        YlSelectCardActivity3 sms = follow(5000);
        Order o = order(sms.getIntent().getStringExtra("transactionId"));
        EditText code = sms.findViewById(R.id.et_smscode);
        // The wrong code is "000000" unless that is the real code, in which case it is "111111",
        // so it always differs.
        code.setText(o.smsCode.equals("000000") ? "111111" : "000000");
        click(sms, R.id.bt_pay);
        assertTrue(toast("验证码错误"));
        // A wrong code leaves the order in status "I".
        assertEquals("I", o.status);
        code.setText(o.smsCode);
        click(sms, R.id.bt_pay);
        assertTrue(follow(5000) instanceof YlPaySuccessActivity);
        // The right code sets the order to "S" and credits the balance.
        assertEquals("S 593.92", o.status + " " + m.avlAmt);
    }

    @Test
    public void smallAmountBankPageKeepsItsOrderUntilQuickPayOpens() throws Exception {
        Merchant m = ready();
        Card card = PayEndpoints.addCard(store(), m, "6228480012340003", m.phone, false);
        tapCard(cards("300", "银联小额"), card);
        YlSelectCardActivity2 select = follow(1000);
        click(select, R.id.bt_ylnexts);
        YlPayResultActivity_gz page = follow(5000);
        Order o = order(page.getIntent().getStringExtra("content"));
        // Landing before any confirm opens the page again, with the same order as its orderNo,
        // rather than a new order.
        land(page);
        YlPayResultActivity_gz again = follow(5000);
        assertEquals(o, order(again.getIntent().getStringExtra("orderNo")));
        get(again.getIntent().getStringExtra("content") + "/confirm");
        land(again);
        YlSelectCardActivity3 sms = follow(5000);
        assertEquals(o.transactionId + " " + o.orderNum + " 300.00", sms.getIntent().getStringExtra("transactionId")
                + " " + sms.getIntent().getStringExtra("orderNo") + " " + sms.getIntent().getStringExtra("payAmount"));
    }

    @Test
    public void unionPayControlResultDecidesTheReturn() throws Exception {
        ready();
        YlOnlineActivity2 cards = cards("1000", "银联大额");
        // The last card in the store is the one ready() added.
        tapCard(cards, store().cards.get(store().cards.size() - 1));
        YlSelectCardActivity select = follow(1000);
        // The order count is taken before the tap, so the new order sits at index before, and its
        // via must be /createOnlineThroughBankPay.
        int before = store().orders.size();
        click(select, R.id.bt_ylnexts);
        assertSoon(() -> store().orders.size() > before);
        assertEquals("/createOnlineThroughBankPay", store().orders.get(before).via);
        for (String result : new String[] {"fail", "success"}) {
            // onActivityResult is protected in Activity, so it is called by reflection with
            // request code 10 and a pay_result extra.
            ReflectionHelpers.callInstanceMethod(select, "onActivityResult", ClassParameter.from(int.class, 10),
                    ClassParameter.from(int.class, Activity.RESULT_OK),
                    ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", result)));
            idle();
            Dialog d = dialog();
            assertTrue(visibleTexts(d).contains(result.equals("fail") ? "支付失败！" : "支付成功！"));
            ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_NEGATIVE).performClick();
            idle();
            // After failure the negative button starts nothing; after success it starts
            // MainActivity.
            assertEquals(result.equals("fail") ? null : MainActivity.class.getName(), nextScreen());
        }
        assertTrue(select.isFinishing());
    }

    @Test
    public void deletesACardButNotTheSettlementCard() throws Exception {
        Merchant m = ready();
        Card other = PayEndpoints.addCard(store(), m, "6225880012340002", m.phone, false);
        YlOnlineActivity2 cards = cards("300", "银联在线");
        ListView list = cards.findViewById(R.id.list_msg);
        // The list holds the card from ready() and the card added here.
        assertEquals(2, list.getAdapter().getCount());
        deleteRow(list, other);
        assertSoon(() -> list.getAdapter().getCount() == 1);
        assertFalse(store().cards.contains(other));
        // With the other card gone, the last card in the store is the one ready() added, and
        // deleting it is refused with a dialog.
        deleteRow(list, store().cards.get(store().cards.size() - 1));
        assertTrue(visibleTexts(dialog()).contains("结算卡不可删除"));
        idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void olderCardPickerHandsTheTappedCardOn() throws Exception {
        ready();
        Card card = store().cards.get(store().cards.size() - 1);
        YlOnlineActivity picker = launch(new Intent(app(), YlOnlineActivity.class)
                .putExtra("money", "100.00").putExtra("type", "300").putExtra("acctype", "11")
                .putExtra("name", "银联在线").putExtra("PayType", "500").putExtra("channelCode", "")
                .putExtra("unSupportCardName", ""));
        // Before any card is chosen, the next button is refused with 请选择付款卡.
        click(picker, R.id.bt_ylnexts);
        assertTrue(toast("请选择付款卡"));
        // The list is a private field named listview, read by reflection.
        ListView list = ReflectionHelpers.getField(picker, "listview");
        assertSoon(() -> list.getAdapter().getCount() == 1);
        // line_xzcard shows the list; tapping item 0 must start YlSelectCardActivity with that
        // card's cardId and the amount.
        click(picker, R.id.line_xzcard);
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted();
        assertEquals(YlSelectCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(card.cardId, next.getStringExtra("cardId"));
        assertEquals("100.00", next.getStringExtra("money"));
    }

    @Test
    public void olderCardPickerAddsACardAndPaysOnTheChosenChannel() throws Exception {
        Merchant m = ready();
        Channel online = store().channels.stream().filter(ch -> ch.payTypeName.equals("银联在线")).findFirst().get();
        YlOnlineActivity picker = launch(new Intent(app(), YlOnlineActivity.class)
                .putExtra("money", "300.00").putExtra("type", "10").putExtra("acctype", "11").putExtra("Ztc", "0")
                .putExtra("name", "银联在线").putExtra("PayType", "500").putExtra("agentType", "")
                .putExtra("channelCode", online.channelCode).putExtra("unSupportCardName", ""));
        click(picker, R.id.line_xzcard);
        // tv_msgdate in the popup leads to the add-card screen.
        popup().getContentView().findViewById(R.id.tv_msgdate).performClick();
        YlAddcardActivity add = launch(nextStarted());
        type(add, R.id.ac_add_address_et_reverphone, m.phone);
        YlPayResultActivity page = bindAndPay(add);
        Order o = order(page.getIntent().getStringExtra("content"));
        // The order must be made on the channel passed in the extras.
        assertEquals(online.channelCode, o.channel.channelCode);
        get(page.getIntent().getStringExtra("content") + "/confirm");
        assertEquals("S", o.status);
    }

    @Test
    public void walletTabsOpenTheirOwnChannelsPastAnUnknownTabAndWhenEmpty() throws Exception {
        ready();
        List<Channel> own = new ArrayList<>(store().channels);
        String t5 = store().t5Switch;
        // A channel with an unknown tab "400" is put first; choosing 银联在线 must still start with
        // its own channelCode "5001".
        store().channels.add(0, new Channel("400", "400", "其他", "4001", "2", "T1", "0.0050", "0", "10.00", "5000.00"));
        try {
            New_Soukuan_Activity ns = pad();
            pressKeys(ns, "300");
            choose(ns, "银联", "银联在线");
            assertEquals("5001", nextStarted().getStringExtra("channelCode"));
            // Once the tab-"300" channels are removed and t5Switch is "1", the 微信 popup must open
            // with zero rows.
            store().channels.removeIf(ch -> ch.tab.equals("300"));
            store().t5Switch = "1";
            ListView rows = confirm(ns, "微信").getContentView().findViewById(R.id.mListView_popup);
            assertEquals(0, rows.getAdapter().getCount());
        } finally {
            store().channels.clear();
            store().channels.addAll(own);
            store().t5Switch = t5;
        }
    }

    @Test
    public void cardWithoutABankNameIsBoundAndTakenByThePickers() throws Exception {
        Merchant m = ready();
        // The card below starts with this bin, whose bank name is empty.
        Card.Bin unnamed = new Card.Bin("620000", "999", "", "J");
        store().bins.add(unnamed);
        try {
            YlAddcardActivity add = open(cards("300", "银联小额"), R.id.mLin_addcard);
            type(add, R.id.ac_add_address_et_reverphone, m.phone);
            type(add, R.id.ac_add_address_et_cardno, "6200001234560004");
            click(add, R.id.btaddcards);
            AddcardEnsureActivity ensure = follow(5000);
            click(ensure, R.id.tv_ylpay_ensure);
            assertEquals(YlSelectCardActivity2.class.getName(), awaitStarted(5000).getComponent().getClassName());
        } finally {
            // The bin is only needed while binding; the bound card stays in the store.
            store().bins.remove(unnamed);
        }
        Card card = store().cards.get(store().cards.size() - 1);
        assertEquals("6200001234560004", card.cardNo);
        tapCard(cards("300", "银联小额"), card);
        assertEquals(YlSelectCardActivity2.class.getName(), nextScreen());
        // The older picker, opened with unSupportCardName "邮储。", must list both cards and accept
        // the unnamed one.
        YlOnlineActivity picker = launch(new Intent(app(), YlOnlineActivity.class)
                .putExtra("money", "300.00").putExtra("type", "10").putExtra("acctype", "0").putExtra("name", "银联小额")
                .putExtra("PayType", "520").putExtra("channelCode", "5801").putExtra("unSupportCardName", "邮储。"));
        ListView list = ReflectionHelpers.getField(picker, "listview");
        assertSoon(() -> list.getAdapter().getCount() == 2);
        int i = row(list, card);
        list.performItemClick(null, i, i);
        assertEquals(YlSelectCardActivity2.class.getName(), nextScreen());
    }

    @Test
    public void cardListReplyWithoutItsListEmptiesBothPickersAcrossAResume() throws Exception {
        Merchant m = ready();
        Card other = PayEndpoints.addCard(store(), m, "6225880012340002", m.phone, false);
        New_Soukuan_Activity ns = pad();
        pressKeys(ns, "300");
        choose(ns, "银联", "银联在线");
        ActivityController<YlOnlineActivity2> two = Robolectric.buildActivity(YlOnlineActivity2.class, nextStarted()).setup();
        ListView list = two.get().findViewById(R.id.list_msg);
        assertSoon(() -> list.getAdapter().getCount() == 2);
        // The card list answered without its ordersInfo field, the stand-in's own endpoint put back after.
        StandInServer.Endpoint own = backend().registerToken("/queryMerTransCard", c -> Call.ok());
        try {
            // The delete refreshes the list from the empty reply, so the list empties.
            deleteRow(list, other);
            assertSoon(() -> list.getAdapter().getCount() == 0);
            two.pause().resume();
            // The reply count is taken before the older picker is built, and at least two more
            // replies must arrive; the test passes if the resumes that follow throw nothing.
            int replied = replies("/queryMerTransCard");
            ActivityController<YlOnlineActivity> one = Robolectric.buildActivity(YlOnlineActivity.class, new Intent(app(), YlOnlineActivity.class)
                    .putExtra("money", "300.00").putExtra("type", "10").putExtra("acctype", "11").putExtra("name", "银联在线")
                    .putExtra("PayType", "500").putExtra("channelCode", "5001").putExtra("unSupportCardName", "")).setup();
            assertSoon(() -> replies("/queryMerTransCard") > replied + 1);
            one.pause().resume();
            idle();
        } finally {
            backend().registerToken("/queryMerTransCard", own);
        }
    }

    @Test
    public void bankPagesLoadTheLinksTheyFollowThemselves() throws Exception {
        // Each bank page class, launched on one link, must report that it handles another link and
        // load that link itself.
        for (Class<? extends Activity> cls : Arrays.asList(YlPayResultActivity2.class, YlPayResultActivity_gz.class,
                YlPayResultActivity_yl.class)) {
            Activity page = launch(new Intent(app(), cls).putExtra("content", backend().baseUrl() + "/payPage/0"));
            WebView web = page.findViewById(R.id.contract_content);
            String link = backend().baseUrl() + "/payPage/1";
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            assertEquals(link, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void pointsBankPageOpenedAgainKeepsItsChannel() throws Exception {
        Merchant m = ready();
        Card card = PayEndpoints.addCard(store(), m, "6228480012340003", m.phone, false);
        tapCard(cards("600", "银联积分"), card);
        YlSelectCardActivity2 select = follow(1000);
        click(select, R.id.bt_ylnexts);
        YlPayResultActivity_yl page = follow(5000);
        land(page);
        YlPayResultActivity_yl again = follow(5000);
        // The page opened again must keep channelCode "5802".
        assertEquals("5802", again.getIntent().getStringExtra("channelCode"));
    }

    // ---- the way there ----

    private static Store store() {
        return backend().store;
    }

    /** A signed-in merchant that may collect: verified, a settlement card bound, a pay password set (as login stores it). */
    private Merchant ready() {
        // verifiedMerchant gives the merchant; the card added here is the last one in the store,
        // which other tests rely on.
        Merchant m = verifiedMerchant();
        m.realName = "张三";
        PayEndpoints.addCard(store(), m, "6227000012340001", m.phone, true);
        prefs("1", "1", "1");
        putPref(PreferencesUtils.REALNAME, m.realName);
        return m;
    }

    private static void prefs(String auth, String settlement, String payPwd) {
        putPref(PreferencesUtils.AUTHENTICATIONSTATUS, auth);
        putPref(PreferencesUtils.SETTLEMENTSTATUS, settlement);
        putPref(PreferencesUtils.ISSETTRANSPWD, payPwd);
    }

    /** The collect tab once /channelList and /throughtrainCheck have answered. */
    private New_Soukuan_Activity pad() throws Exception {
        // THROUGHTRAIN is cleared so the wait only passes after a fresh answer has stored it, and
        // after the tab shows three wallet tabs.
        putPref(PreferencesUtils.THROUGHTRAIN, "");
        New_Soukuan_Activity ns = tab(R.id.line_bottom1, null);
        assertSoon(() -> ((TabLayout) ns.findViewById(R.id.tl_tab)).getTabCount() == 3 && !pref(PreferencesUtils.THROUGHTRAIN).isEmpty());
        return ns;
    }

    private static void pressKeys(Activity a, String keys) {
        for (char k : keys.toCharArray()) {
            // '.', '+', '<' and 'C' map to point, plus, delete and clear, and any other character
            // indexes DIGITS; a character that is not a digit, such as 'x', goes out of range and
            // throws.
            a.findViewById(k == '.' ? R.id.linepoint : k == '+' ? R.id.linejia : k == '<' ? R.id.linedel
                    : k == 'C' ? R.id.mImage_clea : DIGITS[k - '0']).performClick();
        }
    }

    private static String shown(Activity a) {
        return text(a, R.id.tv_money) + " " + text(a, R.id.tv_money2);
    }

    /** Selects the wallet tab, presses 确定 and waits for the channel rows of /channelDetails. */
    private static PopupWindow confirm(New_Soukuan_Activity ns, String tab) throws Exception {
        TabLayout tl = ns.findViewById(R.id.tl_tab);
        for (int i = 0; i < tl.getTabCount(); i++) {
            // Every tab whose custom view shows the text is clicked through its parent view.
            if (visibleTexts(tl.getTabAt(i).getCustomView()).contains(tab)) {
                ((View) tl.getTabAt(i).getCustomView().getParent()).performClick();
            }
        }
        idle();
        ns.findViewById(R.id.mLine_QueDing).performClick();
        PopupWindow w = popup();
        ListView rows = w.getContentView().findViewById(R.id.mListView_popup);
        // The rows arrive in the background, so the wait ends only once the popup list has an
        // adapter.
        assertSoon(() -> rows.getAdapter() != null);
        return w;
    }

    private static void choose(New_Soukuan_Activity ns, String tab, String row) throws Exception {
        ListView rows = confirm(ns, tab).getContentView().findViewById(R.id.mListView_popup);
        // The first row showing the channel name is clicked; the test fails if no row shows it.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View v = rows.getAdapter().getView(i, null, rows);
            if (visibleTexts(v).contains(row)) {
                v.findViewById(R.id.mLin_Sk_td).performClick();
                idle();
                return;
            }
        }
        fail("no channel " + row);
    }

    private YlOnlineActivity2 cards(String amount, String channel) throws Exception {
        New_Soukuan_Activity ns = pad();
        pressKeys(ns, amount);
        choose(ns, "银联", channel);
        YlOnlineActivity2 cards = follow(1000);
        assertSoon(() -> ((ListView) cards.findViewById(R.id.list_msg)).getAdapter() != null);
        return cards;
    }

    private static int row(ListView list, Card card) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the card's last four digits, and the first match wins; the
            // method throws if none matches.
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(card.cardNo.substring(card.cardNo.length() - 4))) {
                return i;
            }
        }
        throw new AssertionError("no card " + card.cardNo);
    }

    private static void tapCard(YlOnlineActivity2 cards, Card card) {
        ListView list = cards.findViewById(R.id.list_msg);
        int i = row(list, card);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Swipes the row open and taps its 删除 menu item. */
    private static void deleteRow(ListView list, Card card) {
        // Child 1 of the row holds the swipe menu, and its child 0 is the delete item.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(row(list, card), null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    /** Binds the ICBC debit card typed on the add-card screen, then pays from the select screen it opens for that
     *  card: the bank page of an order on it. */
    private static YlPayResultActivity bindAndPay(YlAddcardActivity add) throws Exception {
        // Typing this number replaces whatever was typed earlier; the ensure screen must show the
        // bank and card type, and the select screen must carry the newest card's cardId.
        type(add, R.id.ac_add_address_et_cardno, "6222021234567890123");
        click(add, R.id.btaddcards);
        AddcardEnsureActivity ensure = follow(5000);
        assertTrue(visibleTexts(ensure).contains("工商银行 | 储蓄卡"));
        click(ensure, R.id.tv_ylpay_ensure);
        YlSelectCardActivity select = follow(5000);
        Card card = store().cards.get(store().cards.size() - 1);
        assertEquals("6222021234567890123", card.cardNo);
        assertEquals(card.cardId, select.getIntent().getStringExtra("cardId"));
        click(select, R.id.bt_ylnexts);
        YlPayResultActivity page = follow(5000);
        assertEquals(card, order(page.getIntent().getStringExtra("content")).card);
        return page;
    }

    /** The bank page's last step: it sends the WebView to the frontUrl the app gave. */
    private static void land(Activity page) {
        WebView web = page.findViewById(R.id.contract_content);
        // frontUrl is passed to the WebViewClient as the next link, just as when the bank page
        // moves on to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getString(R.string.frontUrl));
    }
}
