/*
 * Drives the level purchase screens for a verified merchant whose merType each test sets. It
 * covers paying from the balance, paying by UnionPay or a QR code, the fee table's starting tab,
 * and the sizes of the level images. verified sets merType on verifiedMerchant, and makeMoney
 * opens the level screen from the home tab and waits for that screen's own merchant-info reply
 * before a test goes on.
 */
package com.project.duolian.level;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.up.BuyAgentActivity;
import com.project.duolian.activity.home.up.Cwhhr_Activity;
import com.project.duolian.activity.home.up.FlbActivity;
import com.project.duolian.activity.home.up.MakeMoneyActivity;
import com.project.duolian.activity.home.up.ScheduleActivity;
import com.project.duolian.activity.sk.code.CodeActivity;
import com.project.duolian.activity.sk.yl.YlOnlineActivity2;
import com.project.duolian.util.Utils;

import org.junit.Test;

import java.util.HashMap;

import standin.Merchant;
import standin.Order;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelTest extends AppDriver {

    @Test
    public void buyLevelFromTheBalance() throws Exception {
        Merchant a = verified("24");
        // A balance of 500.00 is not enough: the purchase is refused, merType stays 24 and the
        // success image stays hidden.
        a.avlAmt = "500.00";
        BuyAgentActivity buy = open(makeMoney(a), R.id.mImage_gsjs_2);
        assertEquals("普通用户", text(buy, R.id.tv_user));

        click(buy, R.id.rel_walletpay);
        payPad(PAY_PWD);
        assertTrue(toast("余额不足"));
        assertEquals("24", a.merType);
        assertEquals(View.GONE, buy.findViewById(R.id.mImage_cg).getVisibility());

        // With 1000.00 the purchase goes through: merType becomes 22 and 20.00 is left, so the
        // price taken is 980.00.
        a.avlAmt = "1000.00";
        click(buy, R.id.rel_walletpay);
        payPad(PAY_PWD);
        assertTrue(toast("购买成功"));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.mImage_cg).getVisibility());
        assertEquals("22", a.merType);
        assertEquals("20.00", a.avlAmt);
    }

    @Test
    public void unionPayOpensTheCardPaymentAndThePaidQrCodeRaisesTheLevel() throws Exception {
        Merchant m = verified("23");
        Activity rules = open(makeMoney(m), R.id.rightButton);
        BuyAgentActivity buy = open(rules, R.id.mText_gm);
        YlOnlineActivity2 yl = open(buy, R.id.rel_ylpay);
        assertEquals("实时入账", text(yl, R.id.mText_onlie_type));

        CodeActivity code = open(buy, R.id.rel_wepay);
        ImageView qr = code.findViewById(R.id.iv_code);
        assertSoon(() -> qr.getDrawable() != null);
        String link = qrText(qr);
        // The QR link names an order in the backend. Creating that order does not change merType
        // yet; only the GET on the link plus /confirm does.
        Order o = order(link);
        assertEquals("20 22 666", o.transPayType + " " + o.agentType + " " + o.amt);
        assertEquals("23", m.merType);
        get(link + "/confirm");
        assertEquals("22", m.merType);
    }

    @Test
    public void feeTableTabsStartAtTheMerchantsLevel() throws Exception {
        // Each pair is a merType and the tab index the fee table must open on. For example,
        // merType 5 opens tab 2 in both the ViewPager and the TabLayout.
        String[][] levels = {{"24", "0"}, {"21", "1"}, {"5", "2"}, {"4", "3"}};
        for (String[] level : levels) {
            ScheduleActivity sch = open(makeMoney(verified(level[0])), R.id.mImage_gsjs_0);
            idle();
            int start = Integer.parseInt(level[1]);
            assertEquals(start, ((ViewPager) sch.findViewById(R.id.vp)).getCurrentItem());
            assertEquals(start, ((TabLayout) sch.findViewById(R.id.tl_tab)).getSelectedTabPosition());
        }
    }

    @Test
    public void levelScreensTakeAnInfoReplyWithoutMerTypeAndKeepTheirImagesInShape() throws Exception {
        int w = Utils.getScreenWidth(app());
        // verified(null) leaves merType out, so the info reply carries none and the screens must
        // still load.
        MakeMoneyActivity mm = makeMoney(verified(null));
        ImageView level = mm.findViewById(R.id.mImage_gsjs_2);
        assertSoon(() -> level.getDrawable() != null && !mm.progressDialog.isShowing());
        // Each height is the screen width times a ratio over 75, multiplied first so that integer
        // division drops only the final fraction. With a width of 750 this gives 550.
        assertEquals(w * 55 / 75, mm.findViewById(R.id.mImage_gsjs_1).getLayoutParams().height);
        ScheduleActivity sch = open(mm, R.id.mImage_gsjs_0);
        idle();
        assertEquals(w * 101 / 75, sch.findViewById(R.id.mImage_schedule_frag).getLayoutParams().height);
        Activity rules = open(mm, R.id.rightButton);
        assertEquals(w * 350 / 75, rules.findViewById(R.id.mImage_gsjs).getLayoutParams().height);

        FlbActivity fees = launch(FlbActivity.class);
        ImageView feeLevel = fees.findViewById(R.id.mImage_gsjs_2);
        assertSoon(() -> feeLevel.getDrawable() != null && !fees.progressDialog.isShowing());
        assertEquals(w * 108 / 75, fees.findViewById(R.id.mImage_gsjs_1).getLayoutParams().height);
        Cwhhr_Activity manager = launch(Cwhhr_Activity.class);
        assertEquals(w * 125 / 75, manager.findViewById(R.id.mImage_gsjs).getLayoutParams().height);
    }

    @Test
    public void aBalancePurchaseReplyWithoutAResultCodeClosesThePad() throws Exception {
        Merchant a = verified("24");
        a.avlAmt = "1000.00";
        BuyAgentActivity buy = open(makeMoney(a), R.id.mImage_gsjs_2);
        // The purchase endpoint answers an empty map with no result code. The endpoint returned by
        // register is put back in finally, so later tests get the earlier handler.
        StandInServer.Endpoint pay = backend().register("/payAgentByBill", c -> new HashMap<>());
        try {
            click(buy, R.id.rel_walletpay);
            payPad(PAY_PWD);
            assertSoon(() -> !popup().isShowing());
        } finally {
            backend().register("/payAgentByBill", pay);
        }
        // Without a result code the pad closes, but no purchase is made.
        assertEquals(View.GONE, buy.findViewById(R.id.mImage_cg).getVisibility());
        assertEquals("24", a.merType);
    }

    private static Merchant verified(String merType) {
        Merchant a = verifiedMerchant();
        a.merType = merType;
        return a;
    }

    /** The level screen from the home tile, once its own /queryMerInfo answer is in. */
    private static MakeMoneyActivity makeMoney(Merchant m) throws Exception {
        Activity home = tab(R.id.line_bottom2, m);
        // The reply count is taken before the screen opens, so only a reply made after opening
        // ends the wait, not one that was already counted.
        int before = replies("/queryMerInfo");
        MakeMoneyActivity mm = open(home, R.id.sy_mLine_fljb);
        assertSoon(() -> replies("/queryMerInfo") > before);
        return mm;
    }
}
