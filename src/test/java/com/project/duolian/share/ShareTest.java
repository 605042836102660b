package com.project.duolian.share;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.project.duolian.AppDriver;
import com.project.duolian.MainActivity;
import com.project.duolian.R;
import com.project.duolian.activity.share.DocumentActivity;
import com.project.duolian.activity.share.ShareActivity;
import com.project.duolian.activity.share.ShareTgActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends AppDriver {

    private static ShareActivity shareTab(Merchant m) throws Exception {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), PreferencesUtils.AUTHENTICATIONSTATUS, m.authenticationStatus);
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.line_bottom3).performClick();
        idle();
        return (ShareActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    public static String qrText(ImageView iv) throws Exception {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void promotionQrAndWebShareCarryTheMerchantsLink() throws Exception {
        Merchant m = signIn();
        m.authenticationStatus = "1";
        String link = backend().baseUrl() + "/tg/" + m.inviteCode;
        ShareActivity share = shareTab(m);

        share.findViewById(R.id.mLin_fxewm).performClick();
        final ShareTgActivity2 tg = follow(3000);
        final ImageView qr = (ImageView) tg.findViewById(R.id.iv_tg_qrcode);
        assertTrue(waitFor(() -> qr.getDrawable() != null, 5000));
        assertEquals(link, qrText(qr));

        share.findViewById(R.id.mLin_fxweb).performClick();
        final Intent[] chooser = new Intent[1];
        assertTrue(waitFor(() -> (chooser[0] = nextStarted()) != null, 5000));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent sent = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
    }

    @Test
    public void feedPagesCopiesSavesAndOpensPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store st = backend().store;
        st.posts.clear();
        st.images.put("p1.png", Store.png(60, 40, 0xCC3333));
        st.images.put("p2.png", Store.png(40, 60, 0x33CC33));
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            Store.Post p = i == 0 ? new Store.Post("今日推荐：“新品”上架", "p1.png", "p2.png") : new Store.Post("第" + i + "条资讯");
            p.createTime = now - i * 60000L;
            st.posts.add(p);
        }
        Merchant m = signIn();
        m.authenticationStatus = "1";
        shareTab(m).findViewById(R.id.mLin_wak).performClick();
        ActivityController<DocumentActivity> c = Robolectric.buildActivity(DocumentActivity.class, nextStarted()).setup();
        final DocumentActivity doc = c.get();
        final ListView list = (ListView) doc.findViewById(R.id.homelistview);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12, 5000));
        loadMore(doc, list, 14);

        c.pause().resume();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12, 5000));
        loadMore(doc, list, 14);

        final View row = list.getAdapter().getView(1, null, list);
        assertEquals("今日推荐：\u201c新品\u201d上架", ((TextView) row.findViewById(R.id.mText_new_title)).getText().toString());
        row.findViewById(R.id.mText_new_fzwm).performClick();
        ClipboardManager cb = (ClipboardManager) doc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今日推荐：\u201c新品\u201d上架", cb.getPrimaryClip().getItemAt(0).getText().toString());

        File dir = new File(doc.getPath() + "/AppPicture");
        assertTrue(waitFor(() -> {
            row.findViewById(R.id.mText_new_bctp).performClick();
            return "全部保存完成".equals(ShadowToast.getTextOfLatestToast());
        }, 5000));
        assertEquals(2, dir.listFiles().length);

        row.findViewById(R.id.ImageView2).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(viewer.isShowing());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static void loadMore(DocumentActivity doc, final ListView list, final int rows) throws Exception {
        doc.findViewById(R.id.xlistview_footer_content).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows, 5000));
    }
}
