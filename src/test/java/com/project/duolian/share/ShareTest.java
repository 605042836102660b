/*
 * Tests the share tab: the promotion QR and web share link, the screen opened with a name extra,
 * and the news feed in DocumentActivity with paging, copying, saving pictures, the picture viewer,
 * long titles and a refused reload. Feed tests clear backend().store.posts and seed posts and
 * images first, so row counts and files are predictable. shareTab has to follow signIn, because it
 * writes the verified status both into the record and into the preferences before the tab is
 * built. row, saves and loadMore wrap the waits that the feed needs while it loads in the
 * background.
 */
package com.project.duolian.share;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.share.DocumentActivity;
import com.project.duolian.activity.share.ShareActivity;
import com.project.duolian.activity.share.ShareTgActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import standin.Merchant;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends AppDriver {

    /** The share tab of a verified merchant (the tab reads the state the other tabs stored). */
    private static ShareActivity shareTab(Merchant m) throws Exception {
        // The record and the preference are both set, since the tab reads the stored preference.
        m.authenticationStatus = "1";
        putPref(PreferencesUtils.AUTHENTICATIONSTATUS, m.authenticationStatus);
        return tab(R.id.line_bottom3, null);
    }

    @Test
    public void promotionQrAndWebShareCarryTheMerchantsLink() throws Exception {
        Merchant m = signIn();
        ShareActivity share = shareTab(m);
        // The expected link is the backend base URL plus "/tg/" plus the merchant's inviteCode.
        String link = backend().baseUrl() + "/tg/" + m.inviteCode;

        assertEquals(link, promotionQr(share));

        click(share, R.id.mLin_fxweb);
        // Web share must start a chooser that wraps an ACTION_SEND whose text ends with a space
        // and the link.
        Intent chooser = awaitStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));

        // A second merchant must get a QR with their own invite code, so the tab cannot keep
        // showing the first merchant's link.
        Merchant next = signIn();
        assertEquals(backend().baseUrl() + "/tg/" + next.inviteCode, promotionQr(shareTab(next)));
    }

    @Test
    public void openedWithANameTheScreenHidesTheFeedRowAndGoesBack() throws Exception {
        // The screen is launched directly with a "name" extra, without signing in.
        ShareActivity share = launch(new Intent(app(), ShareActivity.class).putExtra("name", "分享"));
        assertEquals(View.GONE, share.findViewById(R.id.mLin_wak).getVisibility());
        click(share, R.id.leftButton);
        assertTrue(share.isFinishing());
    }

    /**
     * The QR is drawn in the background, so the helper waits for a drawable before qrText reads
     * it.
     */
    private static String promotionQr(ShareActivity share) throws Exception {
        ShareTgActivity2 tg = open(share, R.id.mLin_fxewm);
        ImageView qr = tg.findViewById(R.id.iv_tg_qrcode);
        assertSoon(() -> qr.getDrawable() != null);
        return qrText(qr);
    }

    @Test
    public void feedPagesCopiesSavesAndOpensPictures() throws Exception {
        Store st = backend().store;
        st.posts.clear();
        // The two images have different sizes and colours; only the first post carries them.
        st.images.put("p1.png", Store.png(60, 40, 0xCC3333));
        st.images.put("p2.png", Store.png(40, 60, 0x33CC33));
        long now = System.currentTimeMillis();
        // Twelve posts are made one minute apart, so post 0 is the newest; for example, post 3
        // gets now minus 180000 ms.
        for (int i = 0; i < 12; i++) {
            Store.Post p = i == 0 ? new Store.Post("今日推荐：“新品”上架", "p1.png", "p2.png") : new Store.Post("第" + i + "条资讯");
            p.createTime = now - i * 60000L;
            st.posts.add(p);
        }
        click(shareTab(signIn()), R.id.mLin_wak);
        ActivityController<DocumentActivity> c = Robolectric.buildActivity(DocumentActivity.class, nextStarted()).setup();
        DocumentActivity doc = c.get();
        ListView list = doc.findViewById(R.id.homelistview);
        // The adapter count is 12 for the first page and 14 after one load more.
        assertSoon(() -> list.getAdapter().getCount() == 12);
        loadMore(doc, list, 14);

        // Pausing and resuming reloads from the first page, so the count drops back to 12 and load
        // more must work again.
        c.pause().resume();
        assertSoon(() -> list.getAdapter().getCount() == 12);
        loadMore(doc, list, 14);

        // Position 1 of the adapter, not 0, holds the newest post.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("今日推荐：\u201c新品\u201d上架", text(row, R.id.mText_new_title));
        row.findViewById(R.id.mText_new_fzwm).performClick();
        ClipboardManager cb = (ClipboardManager) doc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今日推荐：\u201c新品\u201d上架", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // Saved pictures go to AppPicture under doc.getPath(); the newest post has two pictures,
        // so two files are expected.
        File dir = new File(doc.getPath() + "/AppPicture");
        saves(row);
        assertEquals(2, dir.listFiles().length);

        // Tapping the second picture opens a viewer dialog whose pager holds both pictures and
        // starts on index 1.
        row.findViewById(R.id.ImageView2).performClick();
        Dialog viewer = dialog();
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(viewer.isShowing());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void feedSavesPastAFailedPictureTogglesEachRowAndClosesItsProgressOnARefusal() throws Exception {
        Store st = backend().store;
        st.posts.clear();
        st.images.put("p1.png", Store.png(60, 40, 0xCC3333));
        Store.Post shortPost = new Store.Post("短讯", "p1.png");
        // The short post's createTime is one minute before its default value.
        shortPost.createTime -= 60000L;
        st.posts.add(shortPost);
        // The 300-character title is long enough to need 更多; the store has no image named
        // gone.png, so one of its pictures cannot load.
        st.posts.add(new Store.Post(String.join("", Collections.nCopies(300, "长")), "p1.png", "gone.png"));
        click(shareTab(signIn()), R.id.mLin_wak);
        ActivityController<DocumentActivity> c = Robolectric.buildActivity(DocumentActivity.class, nextStarted()).setup();
        DocumentActivity doc = c.get();
        ListView list = doc.findViewById(R.id.homelistview);
        // Rows are found among the children on screen by their title prefix, and row returns null
        // until the feed has drawn them.
        assertSoon(() -> row(list, "短讯") != null);
        View longRow = row(list, "长长");
        View shortRow = row(list, "短讯");
        // The wait lets pending work settle before the 更多 text is read.
        idle();

        TextView more = longRow.findViewById(R.id.mText_new_mroe);
        assertEquals("更多", more.getText().toString());
        // Tapping switches the label to 收回 and lifts the title's line limit to Integer.MAX_VALUE.
        more.performClick();
        assertEquals("收回", more.getText().toString());
        assertEquals(Integer.MAX_VALUE, ((TextView) longRow.findViewById(R.id.mText_new_title)).getMaxLines());

        File dir = new File(doc.getPath() + "/AppPicture");
        saves(shortRow);
        saves(longRow);
        // Each post contributes one saved file, the long post's failed picture none, giving two
        // files; so saving goes on past the failure.
        assertEquals(2, dir.listFiles().length);

        // While the feed endpoint refuses, the reload on resume must still close its progress
        // dialog; the old endpoint is put back in finally.
        StandInServer.Endpoint feed = backend().register("/NewsInforQueryThere", x -> Map.<String, Object>of("respCode", "001"));
        try {
            c.pause().resume();
            assertSoon(() -> !doc.progressDialog.isShowing());
        } finally {
            backend().register("/NewsInforQueryThere", feed);
        }
    }

    @Test
    public void feedLoadMoreAfterAFailedOneAsksForTheSamePage() throws Exception {
        Store st = backend().store;
        st.posts.clear();
        for (int i = 0; i < 12; i++) {
            Store.Post p = new Store.Post("第" + i + "条资讯");
            // Here each post is moved back from its default createTime, i minutes each.
            p.createTime -= i * 60000L;
            st.posts.add(p);
        }
        click(shareTab(signIn()), R.id.mLin_wak);
        DocumentActivity doc = launch(nextStarted());
        ListView list = doc.findViewById(R.id.homelistview);
        assertSoon(() -> list.getAdapter().getCount() == 12);
        // After the helper, the count must reach 14, the same count one successful load more gives
        // in the first feed test.
        loadMoreAfterAFailedOne(doc);
        assertSoon(() -> list.getAdapter().getCount() == 14);
    }

    /** The row on screen whose title starts with the text. */
    private static View row(ListView list, String title) {
        // Only the rows currently laid out are searched, not every adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = text(list.getChildAt(i), R.id.mText_new_title);
            if (t != null && t.startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row's save once no picture is loading any more and waits until the saving is done. */
    private static void saves(View row) throws Exception {
        // The tap is repeated inside the wait until the latest toast is "正在保存", because the save
        // is only accepted once no picture is loading; the test then waits for "全部保存完成".
        assertSoon(() -> {
            row.findViewById(R.id.mText_new_bctp).performClick();
            return "正在保存".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(toast("全部保存完成"));
    }

    private static void loadMore(DocumentActivity doc, ListView list, int rows) throws Exception {
        // The tap goes to the list footer, and the wait ends when the adapter reaches the given
        // count.
        click(doc, R.id.xlistview_footer_content);
        assertSoon(() -> list.getAdapter().getCount() == rows);
    }
}
