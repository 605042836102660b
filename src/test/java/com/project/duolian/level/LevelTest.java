package com.project.duolian.level;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.FuzhuActivity_tow;
import com.project.duolian.activity.home.up.BuyAgentActivity;
import com.project.duolian.activity.home.up.MakeMoneyActivity;
import com.project.duolian.activity.home.up.ScheduleActivity;
import com.project.duolian.activity.sk.yl.YlOnlineActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelTest extends AppDriver {

    @Test
    public void buyLevelFromTheBalance() throws Exception {
        Merchant a = verified("24");
        a.avlAmt = "500.00";
        final BuyAgentActivity buy = buyFrom(makeMoney(), R.id.mImage_gsjs_2);
        assertEquals("普通用户", ((TextView) buy.findViewById(R.id.tv_user)).getText().toString());

        payWithPassword(buy);
        assertTrue(waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("24", a.merType);
        assertEquals(View.GONE, buy.findViewById(R.id.mImage_cg).getVisibility());

        a.avlAmt = "1000.00";
        payWithPassword(buy);
        assertTrue(waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.mImage_cg).getVisibility());
        assertEquals("22", a.merType);
        assertEquals("20.00", a.avlAmt);
    }

    @Test
    public void unionPayPurchaseOpensTheCardPayment() throws Exception {
        verified("23");
        MakeMoneyActivity mm = makeMoney();
        mm.findViewById(R.id.rightButton).performClick();
        Activity rules = follow(3000);
        BuyAgentActivity buy = buyFrom(rules, R.id.mText_gm);
        buy.findViewById(R.id.rel_ylpay).performClick();
        YlOnlineActivity2 yl = follow(3000);
        assertEquals("实时入账", ((TextView) yl.findViewById(R.id.mText_onlie_type)).getText().toString());
    }

    @Test
    public void feeTableTabsStartAtTheMerchantsLevel() throws Exception {
        String[][] levels = {{"24", "0"}, {"21", "1"}, {"5", "2"}, {"4", "3"}};
        for (String[] level : levels) {
            verified(level[0]);
            makeMoney().findViewById(R.id.mImage_gsjs_0).performClick();
            ScheduleActivity sch = follow(3000);
            idle();
            int start = Integer.parseInt(level[1]);
            assertEquals(start, ((ViewPager) sch.findViewById(R.id.vp)).getCurrentItem());
            assertEquals(start, ((TabLayout) sch.findViewById(R.id.tl_tab)).getSelectedTabPosition());
        }
    }

    private static Merchant verified(String merType) {
        Merchant a = signIn();
        a.merType = merType;
        a.authenticationStatus = "1";
        a.settlementStatus = "1";
        a.isSetTransPwd = "1";
        a.transPwd = MD5Util.md5("135790");
        return a;
    }

    private static MakeMoneyActivity makeMoney() throws Exception {
        final Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), FuzhuActivity_tow.class));
        assertTrue(waitFor(() -> !PreferencesUtils.getString(home, PreferencesUtils.MERTYPE).isEmpty(), 3000));
        home.findViewById(R.id.sy_mLine_fljb).performClick();
        MakeMoneyActivity mm = follow(3000);
        waitFor(() -> false, 500);
        return mm;
    }

    private static BuyAgentActivity buyFrom(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return follow(3000);
    }

    private static void payWithPassword(BuyAgentActivity buy) {
        buy.findViewById(R.id.rel_walletpay).performClick();
        PopupWindow pan = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char digit : "135790".toCharArray()) {
            press(pan.getContentView(), String.valueOf(digit));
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
