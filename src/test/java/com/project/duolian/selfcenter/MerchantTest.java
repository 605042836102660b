/*
 * Tests the merchant form and the collection QR code reached from the me tab's code row. pick
 * drives the address wheels in a popup by scrolling to a row, and photo fills an image slot
 * through the dialog and the camera answer in MeDriver. The form test checks that each missing
 * field is refused with a toast, then checks what the backend stored and that the code row reports
 * the pending state. The QR test decodes the shown code and follows the save and share actions.
 */
package com.project.duolian.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evtevia.view.view.WheelView;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.activity.selfcenter.business.AddBusinessInfoActivity;
import com.project.duolian.activity.selfcenter.code.MyCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.Merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MerchantTest extends MeDriver {

    private static Merchant verifiedWithCard() {
        Merchant card = verifiedMerchant();
        card.throughTrain = "000";
        return card;
    }

    /** Opens a wheel, turns it to the index-th entry (0 leaves it as it opens) and confirms. */
    private static void pick(Activity biz, int row, int index) throws Exception {
        // The popup open before the click is kept, so the wait below ends only when a new one
        // appears.
        PopupWindow before = popup();
        click(biz, row);
        assertSoon(() -> popup() != before);
        View content = popup().getContentView();
        if (index > 0) {
            WheelView wheel = (WheelView) content.findViewById(R.id.wheel_view_wv);
            // Scrolls by index row heights, taking the height of the wheel's first row; index 2
            // moves two rows down.
            wheel.scrollTo(0, index * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
            // A touch-up lets the wheel settle on the row it is scrolled to, and the 200 ms idle
            // lets that settle run.
            wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        content.findViewById(R.id.tv_msgdate).performClick();
    }

    private static void photo(Activity biz, int slot, int rgb) throws Exception {
        click(biz, slot);
        dialog().findViewById(R.id.iv_idcard).performClick();
        cameraShoots(biz, rgb);
    }

    @Test
    public void merchantFormWithWheelsAndPhotosIsSubmittedForReview() throws Exception {
        m = verifiedWithCard();
        SelfCenterActivity self = me();
        click(self, R.id.lin_code);
        assertEquals("您未开通商户认证", dialogText(R.id.txt_title));
        dialog().findViewById(R.id.bt_bind).performClick();
        AddBusinessInfoActivity biz = follow(3000);
        type(biz, R.id.et_dpname, "老王便利店");
        type(biz, R.id.et_address, "解放路8号");
        click(biz, R.id.bt_submit);
        assertTrue(toast("请输入地址"));

        // The indexes 18, 2 and 2 are the rows that give the province, city and district asserted
        // just below.
        pick(biz, R.id.rel_province, 18);
        pick(biz, R.id.rel_city, 2);
        pick(biz, R.id.rel_area, 2);
        assertEquals("广东省深圳市南山区", text(biz, R.id.tv_selecps) + text(biz, R.id.tv_seleccs) + text(biz, R.id.tv_selectarea));

        photo(biz, R.id.img_sl_sfzz, 0x112233);
        photo(biz, R.id.img_sl_sfzf, 0x223344);
        // Submitting with only the ID photos is refused for the missing license photo.
        click(biz, R.id.bt_submit);
        assertTrue(toast("请传营业执照"));
        photo(biz, R.id.img_sl_zz, 0x334455);
        photo(biz, R.id.img_sl_dn, 0x445566);
        photo(biz, R.id.img_sl_md, 0x556677);
        assertTrue(((ImageView) biz.findViewById(R.id.img_sl_md)).getDrawable() != null);
        click(biz, R.id.bt_submit);
        assertTrue(toast("提交成功"));
        assertTrue(biz.isFinishing());
        assertEquals("广东省深圳市南山区解放路8号", m.shop.get("address"));
        assertEquals("老王便利店", m.merchantName);
        // The license path saved for the shop points at an image the backend store holds.
        assertTrue(backend().store.images.containsKey((String) m.shop.get("licensePath")));

        reshow(self);
        click(self, R.id.lin_code);
        // After submission, the code row only reports that verification is pending.
        assertTrue(toast("商户认证中"));
    }

    @Test
    public void collectionQrShowsTheMerchantsLinkAndSavesAndShares() throws Exception {
        m = verifiedWithCard();
        // With merchantType "1", the code row opens MyCodeActivity instead of a dialog.
        m.merchantType = "1";
        SelfCenterActivity self = me();
        click(self, R.id.lin_code);
        MyCodeActivity code = follow(3000);
        ImageView qr = code.findViewById(R.id.ivewm);
        assertSoon(() -> qr.getDrawable() != null);
        String link = backend().baseUrl() + "/pay/" + m.merCode;
        // The QR code encodes the backend base URL plus "/pay/" and the merchant code.
        assertEquals(link, qrText(qr));

        click(code, R.id.tvssave);
        assertTrue(toast("保存成功"));
        // Saving writes MyCode.png under the screen's getPath() with "MyCode" appended.
        assertTrue(new File(code.getPath() + "MyCode", "MyCode.png").length() > 0);

        click(code, R.id.tv_sharess);
        // Sharing goes through a chooser, so the real share intent sits in EXTRA_INTENT, and its
        // text ends with the pay link.
        Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
    }
}
