/*
 * Seeds orders in the backend store and drives the transaction list, its filter screen and the
 * order detail. The order helper adds an order dated some days back at noon, and pickDate sets a
 * date through the filter's wheel dialog. confirm hands the filter's result back to the list by
 * hand, and rowsAre compares the listed order numbers with the expected orders in sequence.
 */
package com.project.duolian.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtevia.view.view.WheelView;
import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.jyjl.MessageContentActivity;
import com.project.duolian.activity.home.jyjl.SearchActivity;
import com.project.duolian.activity.home.jyjl.TransactActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import standin.Merchant;
import standin.Order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TransactionsTest extends AppDriver {

    /**
     * Every order gets a fee of 0.50 and the string argument "10". It is dated with the yyyyMMdd
     * of the day daysAgo back followed by 120000, so daysAgo 1 gives yesterday's date and then
     * 120000.
     */
    private static Order order(Merchant m, String type, String cd, String amt, String status, int daysAgo) {
        Order o = new Order(m, type, cd, "10", new BigDecimal(amt), new BigDecimal("0.50"));
        o.status = status;
        o.createDateTime = new SimpleDateFormat("yyyyMMdd").format(day(-daysAgo).getTime()) + "120000";
        backend().store.orders.add(o);
        return o;
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    private static void pickDate(SearchActivity s, int field, Calendar c) {
        s.findViewById(field).performClick();
        Dialog d = dialog();
        ViewGroup row = (ViewGroup) ((ViewGroup) d.findViewById(R.id.wheelview_dialog_wheels)).getChildAt(0);
        // The year wheel is taken to start ten years before the current year, so this year is
        // index 10 and last year is 9. The month uses Calendar's 0-based month, and the day is the
        // day of month minus one, so the 5th is index 4.
        int[] index = {c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 10, c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH) - 1};
        for (int i = 0; i < 3; i++) {
            ((WheelView) row.getChildAt(i)).setSeletion(index[i]);
        }
        d.findViewById(R.id.wheelview_dialog_ok).performClick();
    }

    /**
     * Robolectric does not deliver an activity result on its own. The code and intent that
     * SearchActivity set are therefore passed to TransactActivity through receiveResult, which
     * runs its result handling.
     */
    private static void confirm(TransactActivity t, SearchActivity s) {
        s.findViewById(R.id.mRela_search_confirm).performClick();
        ShadowActivity ss = shadowOf(s);
        shadowOf(t).receiveResult(new Intent(t, SearchActivity.class), ss.getResultCode(), ss.getResultIntent());
    }

    /**
     * Data rows sit at positions 1 to n, with one extra entry before and one after. For example,
     * one expected order means a count of 3 with that order at position 1, and with no orders it
     * checks only for an empty list.
     */
    private static boolean rowsAre(ListView lv, Order... orders) {
        if (lv.getAdapter().getCount() != orders.length + 2) {
            return false;
        }
        for (int i = 0; i < orders.length; i++) {
            if (!orders[i].orderNum.equals(((Map<?, ?>) lv.getAdapter().getItem(i + 1)).get("orderNum"))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void transactionsPageFilterByStatusTypeAndDatesAndOpenDetail() throws Exception {
        Merchant m = signIn();
        Order pendingYesterday = order(m, "900", "C", "70.00", "I", 1);
        Order failed = order(m, "900", "C", "50.00", "F", 0);
        order(m, "700", "D", "20.00", "S", 0);
        for (int i = 0; i < 11; i++) {
            order(m, "300", "C", "100.00", "S", 0);
        }
        TransactActivity t = launch(TransactActivity.class);
        ListView lv = t.findViewById(R.id.homelistview);
        // Fourteen orders are seeded. The first page shows ten rows (count 12), and load more
        // brings in all fourteen (count 16).
        assertSoon(() -> lv.getAdapter().getCount() == 12);
        // Both totals equal only the eleven 100.00 orders, which is 1100.00, so the failed order,
        // the pending one and the 20.00 one must not be counted.
        assertEquals("¥1100.00", text(t, R.id.mText_transact_today));
        assertEquals("¥1100.00", text(t, R.id.mText_transact_months));
        click(t, R.id.xlistview_footer_content);
        assertSoon(() -> lv.getAdapter().getCount() == 16);

        SearchActivity s = open(t, R.id.mLin_transact_sx);
        s.findViewById(R.id.mRela_search_wx).performClick();
        confirm(t, s);
        // After the mRela_search_wx filter the list shows a full page of ten rows, and the tenth
        // row is of type 300.
        assertSoon(() -> lv.getAdapter().getCount() == 12 && "300".equals(((Map<?, ?>) lv.getAdapter().getItem(10)).get("orderType")));

        s = open(t, R.id.mLin_transact_sx);
        s.findViewById(R.id.mRela_search_sk_F).performClick();
        s.findViewById(R.id.mRela_search_jd).performClick();
        confirm(t, s);
        assertSoon(() -> rowsAre(lv, failed));

        s = open(t, R.id.mLin_transact_sx);
        s.findViewById(R.id.mRela_search_sk_I).performClick();
        s.findViewById(R.id.mRela_search_jd).performClick();
        confirm(t, s);
        assertSoon(() -> rowsAre(lv));
        s = open(t, R.id.mLin_transact_sx);
        s.findViewById(R.id.mRela_search_sk_I).performClick();
        pickDate(s, R.id.mLin_search_start_date, day(-1));
        confirm(t, s);
        assertSoon(() -> rowsAre(lv, pendingYesterday));

        // Row 1 is now pendingYesterday, so the detail screen must show its amount, type, status
        // and number.
        lv.performItemClick(null, 1, 1);
        MessageContentActivity detail = follow(1000);
        assertEquals("70.00元", text(detail, R.id.tv_content_amount));
        assertEquals("京东_二维码", text(detail, R.id.tv_content_type).trim());
        assertEquals("待处理", text(detail, R.id.tv_content_status));
        assertEquals(pendingYesterday.orderNum, text(detail, R.id.tv_content_ordernum));
    }

    @Test
    public void loadMoreAfterAFailedOneAndARecordWithoutItsOptionalFields() throws Exception {
        Merchant m = signIn();
        Order full = order(m, "900", "C", "70.00", "S", 0);
        full.accType = "1";
        for (int i = 0; i < 9; i++) {
            order(m, "300", "C", "100.00", "S", 0);
        }
        // bare has none of the optional fields: cd, the string argument and accType are null, and
        // the fee is zero.
        Order bare = new Order(m, "300", null, null, new BigDecimal("5.00"), BigDecimal.ZERO);
        bare.accType = null;
        backend().store.orders.add(bare);
        TransactActivity t = launch(TransactActivity.class);
        ListView lv = t.findViewById(R.id.homelistview);
        // Eleven orders are stored and the first page shows ten of them. After the load more that
        // follows a failed one, a count of 13 means the eleventh row has appeared, and that row
        // must be full.
        assertSoon(() -> lv.getAdapter().getCount() == 12);
        loadMoreAfterAFailedOne(t);
        assertSoon(() -> lv.getAdapter().getCount() == 13 && full.orderNum.equals(((Map<?, ?>) lv.getAdapter().getItem(11)).get("orderNum")));

        assertBareRecordAfterAFullOne(lv, "5.00元");
    }

    @Test
    public void filterKeepsDatesInOrderAndClearResetsThem() throws Exception {
        signIn();
        SearchActivity s = launch(SearchActivity.class);
        String today = new SimpleDateFormat("yyyyMMdd").format(day(0).getTime());
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(day(1).getTime());
        // The start date is set to tomorrow and the end date to yesterday, so the end falls before
        // the start. The screen then shows the toast and sets the end equal to the start.
        pickDate(s, R.id.mLin_search_start_date, day(1));
        pickDate(s, R.id.mLin_search_end_date, day(-1));
        assertEquals("结束时间不得小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(text(s, R.id.mText_search_start_date), text(s, R.id.mText_search_end_date));

        // Clearing resets the range. The result intent then carries today and tomorrow, each as
        // yyyyMMdd followed by 0000.
        s.findViewById(R.id.mRela_search_clear).performClick();
        s.findViewById(R.id.mRela_search_confirm).performClick();
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(today + "0000", result.getStringExtra("startDate"));
        assertEquals(tomorrow + "0000", result.getStringExtra("endDate"));
    }
}
