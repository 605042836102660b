package com.project.duolian.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.home.FuzhuActivity;
import com.project.duolian.activity.home.FuzhuActivity_tow;
import com.project.duolian.activity.home.MoreActivity;
import com.project.duolian.activity.home.jyjl.TransactActivity;
import com.project.duolian.activity.home.up.BuyAgentActivity;
import com.project.duolian.activity.home.up.Cwhhr_Activity;
import com.project.duolian.activity.home.up.FlbActivity;
import com.project.duolian.activity.home.web.XYKtActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppDriver {

    private FuzhuActivity_tow openHome() throws Exception {
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.line_bottom2).performClick();
        idle();
        return (FuzhuActivity_tow) main.getLocalActivityManager().getCurrentActivity();
    }

    private static String authStatus() {
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), PreferencesUtils.AUTHENTICATIONSTATUS);
    }

    @Test
    public void homeShowsLevelAndUnreadCountAndOpensBanner() throws Exception {
        Store st = backend().store;
        Merchant m = signIn();
        m.merType = "22";
        m.authenticationStatus = "1";
        st.messages.add(new Store.Message(m, "a", "b"));
        st.messages.add(new Store.Message(m, "c", "d"));
        st.notices.add(new Store.Notice("t", "快报一条"));
        st.banners.add(new Store.Banner("default.png", backend().baseUrl() + "/promo", "活动页"));
        FuzhuActivity_tow home = openHome();
        final TextView nums = (TextView) home.findViewById(R.id.tv_nums);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.myviewpager);
        assertTrue(waitFor(() -> nums.getText().toString().equals("2") && pager.getChildCount() > 0
                && pager.getAdapter().getCount() == 1, 5000));
        assertEquals(R.drawable.img_type_22, shadowOf(((ImageView) home.findViewById(R.id.sy_iocn)).getDrawable()).getCreatedFromResId());
        assertEquals("代理收益", ((TextView) home.findViewById(R.id.mText_fz)).getText().toString());

        home.findViewById(R.id.tv_notice).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("快报一条", ((TextView) notice.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.cancel).performClick();

        pager.getChildAt(0).performClick();
        XYKtActivity page = follow(2000);
        assertEquals("活动页", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(backend().baseUrl() + "/promo", shadowOf((WebView) page.findViewById(R.id.contract_content)).getLastLoadedUrl());
    }

    @Test
    public void homeTilesWaitForVerificationAndCardAndCapTheBadge() throws Exception {
        Store st = backend().store;
        Merchant m = signIn();
        m.authenticationStatus = "2";
        for (int i = 0; i < 150; i++) {
            st.messages.add(new Store.Message(m, "m" + i, "x"));
        }
        FuzhuActivity_tow home = openHome();
        final TextView nums = (TextView) home.findViewById(R.id.tv_nums);
        assertTrue(waitFor(() -> nums.getText().toString().equals("99"), 5000));
        home.findViewById(R.id.sy_mLine_skjy).performClick();
        assertEquals("认证中", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        m.authenticationStatus = "-1";
        home = openHome();
        assertTrue(waitFor(() -> authStatus().equals("-1"), 5000));
        home.findViewById(R.id.rightButton).performClick();
        assertEquals("您未实名认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        assertNull(nextStarted());

        m.authenticationStatus = "1";
        home = openHome();
        assertTrue(waitFor(() -> authStatus().equals("1"), 5000));
        home.findViewById(R.id.sy_mLine_qbzh).performClick();
        assertEquals("您未绑卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        assertNull(nextStarted());
        home.findViewById(R.id.sy_mLine_skjy).performClick();
        assertTrue(follow(1000) instanceof TransactActivity);
    }

    @Test
    public void olderHomeOpensMoreManagerAndFeeLevelScreens() throws Exception {
        Merchant agent = signIn();
        agent.merType = "4";
        agent.creditType = "1";
        agent.authenticationStatus = "1";
        FuzhuActivity old = launch(new Intent(RuntimeEnvironment.getApplication(), FuzhuActivity.class));
        final TextView tie = (TextView) old.findViewById(R.id.mText_tie);
        assertTrue(waitFor(() -> tie.getText().toString().equals("更多"), 5000));
        old.findViewById(R.id.line_tie).performClick();
        MoreActivity more = follow(1000);
        more.findViewById(R.id.line_xyk).performClick();
        assertEquals("一键办卡", nextStarted().getStringExtra("text"));

        Merchant plain = signIn();
        plain.authenticationStatus = "1";
        old = launch(new Intent(RuntimeEnvironment.getApplication(), FuzhuActivity.class));
        final TextView fz = (TextView) old.findViewById(R.id.mText_fz);
        assertTrue(waitFor(() -> fz.getText().toString().equals("我的收益"), 5000));
        old.findViewById(R.id.mIma_upgrade).performClick();
        Cwhhr_Activity manager = follow(1000);
        manager.findViewById(R.id.mText_gm).performClick();
        assertEquals("24", nextStarted().getStringExtra("type"));
        old.findViewById(R.id.sy_mLine_fljb).performClick();
        FlbActivity fees = follow(1000);
        final ImageView level = (ImageView) fees.findViewById(R.id.mImage_gsjs_2);
        assertTrue(waitFor(() -> level.getDrawable() != null, 5000));
        level.performClick();
        assertEquals(BuyAgentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
