/*
 * Tests the two home screens, FuzhuActivity and FuzhuActivity_tow, against the backend: the level
 * icon and labels, the unread badge, the notice and the banner. It also checks which tiles need
 * verification or a bound card, and how the screens cope with missing or late data. Merchant
 * fields are changed before each launch, so a screen sees the state set just before it opens.
 */
package com.project.duolian.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.FuzhuActivity;
import com.project.duolian.activity.home.FuzhuActivity_tow;
import com.project.duolian.activity.home.MoreActivity;
import com.project.duolian.activity.home.jyjl.TransactActivity;
import com.project.duolian.activity.home.up.BuyAgentActivity;
import com.project.duolian.activity.home.up.Cwhhr_Activity;
import com.project.duolian.activity.home.up.FlbActivity;
import com.project.duolian.activity.home.up.MakeMoneyActivity;
import com.project.duolian.activity.home.web.XYKtActivity;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.Merchant;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppDriver {

    @Test
    public void homeShowsLevelAndUnreadCountAndOpensBanner() throws Exception {
        Store st = backend().store;
        Merchant m = signIn();
        // Level 22 must pick the img_type_22 icon and the 代理收益 tile label.
        m.merType = "22";
        m.authenticationStatus = "1";
        st.messages.add(new Store.Message(m, "a", "b"));
        st.messages.add(new Store.Message(m, "c", "d"));
        st.notices.add(new Store.Notice("t", "快报一条"));
        st.banners.add(new Store.Banner("default.png", backend().baseUrl() + "/promo", "活动页"));
        FuzhuActivity_tow home = tab(R.id.line_bottom2, m);
        ViewPager pager = home.findViewById(R.id.myviewpager);
        // Waits for all of the screen's loads: two unread messages, one banner page in the pager
        // and the notice text.
        assertSoon(() -> text(home, R.id.tv_nums).equals("2") && pager.getChildCount() > 0 && pager.getAdapter().getCount() == 1
                && text(home, R.id.tv_notice).startsWith("快报一条"));
        assertEquals(R.drawable.img_type_22, shadowOf(((ImageView) home.findViewById(R.id.sy_iocn)).getDrawable()).getCreatedFromResId());
        assertEquals("代理收益", text(home, R.id.mText_fz));

        click(home, R.id.tv_notice);
        assertEquals("快报一条", text(dialog(), R.id.message));
        dialog().findViewById(R.id.cancel).performClick();

        // Clicking the banner opens its link in XYKtActivity, titled with the banner's title.
        pager.getChildAt(0).performClick();
        XYKtActivity page = follow(2000);
        assertEquals("活动页", text(page, R.id.tv_title));
        assertEquals(backend().baseUrl() + "/promo", shadowOf((WebView) page.findViewById(R.id.contract_content)).getLastLoadedUrl());
    }

    @Test
    public void homeTilesWaitForVerificationAndCardButCustomerServiceDoesNotAndCapTheBadge() throws Exception {
        Store st = backend().store;
        Merchant m = signIn();
        m.authenticationStatus = "2";
        // 150 unread messages must show as 99 on the badge.
        for (int i = 0; i < 150; i++) {
            st.messages.add(new Store.Message(m, "m" + i, "x"));
        }
        FuzhuActivity_tow home = tab(R.id.line_bottom2, m);
        assertEquals("99", text(home, R.id.tv_nums));
        // Status 2 blocks this tile with a toast, but customer service still opens.
        click(home, R.id.sy_mLine_skjy);
        assertTrue(toast("认证中"));
        assertNull(nextStarted());
        click(home, R.id.line_jieqian);
        assertEquals(CustomerActivity.class.getName(), nextScreen());

        // Status -1 shows the not-verified dialog from the top-right button and starts nothing.
        m.authenticationStatus = "-1";
        home = tab(R.id.line_bottom2, m);
        click(home, R.id.rightButton);
        assertEquals("您未实名认证", dialogText(R.id.txt_title));
        assertNull(nextStarted());

        // Verified but with no card, the wallet tile asks for a card to be bound while the
        // transactions tile opens directly.
        m.authenticationStatus = "1";
        home = tab(R.id.line_bottom2, m);
        click(home, R.id.sy_mLine_qbzh);
        assertEquals("您未绑卡", dialogText(R.id.txt_title));
        assertNull(nextStarted());
        click(home, R.id.sy_mLine_skjy);
        assertTrue(follow(1000) instanceof TransactActivity);
        // This tile first shows an unfinished-feature dialog; confirming closes it and then opens
        // MakeMoneyActivity.
        click(home, R.id.sy_mLine_yjdh);
        assertEquals("正在完善中", dialogText(R.id.message));
        dialog().findViewById(R.id.determine).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(MakeMoneyActivity.class.getName(), nextScreen());
    }

    @Test
    public void olderHomeOpensMoreManagerAndFeeLevelScreens() throws Exception {
        Merchant agent = signIn();
        // Level 4 with credit type 1 turns the older screen's tile into 更多, which opens
        // MoreActivity.
        agent.merType = "4";
        agent.creditType = "1";
        agent.authenticationStatus = "1";
        FuzhuActivity old = launchLoaded(FuzhuActivity.class, agent);
        assertEquals("更多", text(old, R.id.mText_tie));
        MoreActivity more = open(old, R.id.line_tie);
        click(more, R.id.line_xyk);
        assertEquals("一键办卡", nextStarted().getStringExtra("text"));

        // A plain merchant sees 我的收益 instead, and the manager screen's buy button sends type 24.
        Merchant plain = signIn();
        plain.authenticationStatus = "1";
        old = launchLoaded(FuzhuActivity.class, plain);
        assertEquals("我的收益", text(old, R.id.mText_fz));
        Cwhhr_Activity manager = open(old, R.id.mIma_upgrade);
        click(manager, R.id.mText_gm);
        assertEquals("24", nextStarted().getStringExtra("type"));
        FlbActivity fees = open(old, R.id.sy_mLine_fljb);
        ImageView level = fees.findViewById(R.id.mImage_gsjs_2);
        // The level image loads later, and clicking it opens the agent purchase screen.
        assertSoon(() -> level.getDrawable() != null);
        level.performClick();
        assertEquals(BuyAgentActivity.class.getName(), nextScreen());
    }

    @Test
    public void homeScreensTakeAnInfoReplyWithoutMerType() throws Exception {
        Merchant m = signIn();
        m.merType = null;
        m.authenticationStatus = "1";
        backend().store.messages.add(new Store.Message(m, "a", "b"));
        FuzhuActivity old = launchLoaded(FuzhuActivity.class, m);
        // A missing merType must not leave either home screen stuck: the badge fills in and the
        // progress dialog closes.
        assertSoon(() -> "1".equals(text(old, R.id.tv_nums)) && !old.progressDialog.isShowing());
        FuzhuActivity_tow home = tab(R.id.line_bottom2, m);
        assertSoon(() -> "1".equals(text(home, R.id.tv_nums)) && !home.progressDialog.isShowing());
    }

    @Test
    public void noticeTapBeforeTheNoticesArriveWaitsForThem() throws Exception {
        signIn();
        CountDownLatch held = new CountDownLatch(1);
        // register hands back the endpoint it replaces. The one-element array lets the new handler
        // call that old endpoint, which is known only after register returns, once the latch is
        // released.
        StandInServer.Endpoint[] notices = new StandInServer.Endpoint[1];
        notices[0] = backend().register("/getTextList", c -> {
            held.await();
            return notices[0].handle(c);
        });
        List<Activity> homes = new ArrayList<>();
        try {
            for (Class<? extends Activity> cls : Arrays.asList(FuzhuActivity.class, FuzhuActivity_tow.class)) {
                // Tapping the notice before its text arrives must open no dialog on either home
                // screen.
                Activity home = launch(cls);
                Dialog before = dialog();
                click(home, R.id.tv_notice);
                assertSame(before, dialog());
                homes.add(home);
            }
        } finally {
            // Restoring the endpoint and releasing the latch in finally frees the held requests
            // even if an assertion fails.
            backend().register("/getTextList", notices[0]);
            held.countDown();
        }
        // Once released, each screen shows the notice, and tapping it opens the 钱袋快报 dialog.
        for (Activity home : homes) {
            assertSoon(() -> text(home, R.id.tv_notice).length() > 0);
            click(home, R.id.tv_notice);
            assertEquals("钱袋快报", dialogText(R.id.title));
            dialog().findViewById(R.id.cancel).performClick();
        }
    }
}
