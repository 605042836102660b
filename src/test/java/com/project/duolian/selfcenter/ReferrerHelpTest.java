/*
 * Tests the referrer list, the help pages and the feedback and cooperation forms under the me tab.
 * upline adds backend merchants that form the signed-in merchant's inviter chain, and the referrer
 * test checks how each is masked and whether its privacyType lets the user call. The help test
 * follows the assistant screen into a web page and the contact actions. The form test checks that
 * a feedback question matching a keyword goes to support and is never stored, while plain feedback
 * and a cooperation request are stored under this merchant, which mine reads back.
 */
package com.project.duolian.selfcenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.next.AdministratorActivity;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.activity.selfcenter.next.AssistantActivity;
import com.project.duolian.activity.selfcenter.next.CustomerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import standin.Merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReferrerHelpTest extends MeDriver {

    private static Merchant upline(String phone, String name, String type, String privacy) {
        // The upline is a new backend merchant with its own phone and the usual password.
        Merchant u = backend().store.addMerchant(phone, "123456");
        u.realName = name;
        u.merType = type;
        u.privacyType = privacy;
        // GregorianCalendar months count from zero, which the timestamp text in the list has to
        // match.
        u.createTime = new GregorianCalendar(2020, 4, 6, 9, 7).getTimeInMillis();
        return u;
    }

    @Test
    public void referrerAndUplineAreListedMaskedAndCalledAsTheirPrivacyAllows() throws Exception {
        SelfCenterActivity me = me();
        // Two levels of inviters. Per the asserts below, privacyType "1" lets a row dial, and "0"
        // shows the privacy dialog instead.
        m.inviter = upline("13712345678", "张三丰", "23", "0");
        m.inviter.inviter = upline("13887654321", "李四", "4", "1");
        AdministratorActivity admin = open(me, R.id.lin_tjr);
        ListView list = admin.findViewById(R.id.mListView_Admin);
        // The list fills asynchronously, so the test waits for both uplines before reading the
        // texts.
        assertSoon(() -> list.getAdapter().getCount() == 2);
        // Names keep the first and last character, with a two-character name becoming its first
        // character plus "*", and phones keep the first three and last four digits.
        assertTrue(visibleTexts(admin).endsWith("| 推荐人 | 钻石：张*丰 | 2020年05月06日 09:07 | 137****5678 | 代理商：李* | 2020年05月06日 09:07 | 138****4321 |"));

        list.getChildAt(1).findViewById(R.id.mLinear_opone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13887654321", call.getDataString());
        list.getChildAt(0).findViewById(R.id.mLinear_opone).performClick();
        // The privacy-protected row starts no call, only the dialog.
        assertNull(nextStarted());
        assertEquals("该上级设置了隐私权限，如需帮助请查看小助手", text(dialog(), R.id.message));
        dialog().findViewById(R.id.determine).performClick();
        assertEquals(AssistantActivity.class.getName(), nextScreen());
    }

    @Test
    public void helpPagesOpenInTheWebScreenAndContactCallsOpensTheSiteAndCopies() throws Exception {
        Activity assistant = open(me(), R.id.lin_assistant);
        click(assistant, R.id.lin_zsh);
        Intent help = nextStarted();
        // nextStarted only records the intent, so the help screen is launched here by hand.
        Activity page = launch(help);
        assertEquals("扫码支付子商户报备", text(page, R.id.tv_title));
        WebView web = (WebView) page.findViewById(R.id.contract_content);
        // The web view loads the URL passed in the intent's "content" extra.
        assertEquals(help.getStringExtra("content"), shadowOf(web).getLastLoadedUrl());
        // A link clicked inside the page is loaded in the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend().baseUrl() + "/help/2");
        assertEquals(backend().baseUrl() + "/help/2", shadowOf(web).getLastLoadedUrl());

        Activity contact = open(assistant, R.id.lin_lxfk);
        click(contact, R.id.mLin_kfrx);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + contact.getString(R.string.app_phone), call.getDataString());
        click(contact, R.id.mLin_url);
        assertEquals(contact.getString(R.string.app_url), nextStarted().getDataString());
        // The follow row starts no screen, only copies app_name to the clipboard.
        click(contact, R.id.mLin_wxgz);
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(contact.getString(R.string.app_name), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void feedbackAndCooperationAreStoredButKeywordQuestionsGoToSupport() throws Exception {
        SelfCenterActivity me = me();
        Activity suggest = open(me, R.id.lin_yjfk);
        // This question matches a support keyword, so confirming the dialog opens CustomerActivity
        // and nothing is stored.
        type(suggest, R.id.et_feedback, "提现慢怎么办");
        click(suggest, R.id.bt_feed_next);
        dialog().findViewById(R.id.determine).performClick();
        assertEquals(CustomerActivity.class.getName(), nextScreen());
        type(suggest, R.id.et_feedback, "希望增加夜间模式");
        click(suggest, R.id.bt_feed_next);
        assertTrue(toast("恭喜你反馈成功"));
        assertTrue(suggest.isFinishing());
        // Only the second text was stored for this merchant, which shows that the keyword question
        // never reached the backend.
        assertEquals(Collections.singletonList("希望增加夜间模式"), mine(backend().store.feedbacks, "msgCon"));

        Activity biz = open(me, R.id.lin_swhz);
        click(biz, R.id.rel_ser);
        // This popup choice shows one type label, which is stored as busType "2".
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        assertEquals("其他", text(biz, R.id.tv_khhs));
        type(biz, R.id.et_name, "王五");
        type(biz, R.id.et_phone, "13600000000");
        type(biz, R.id.et_net, "www.example.com");
        type(biz, R.id.et_detail, "门店收款合作");
        click(biz, R.id.bt_modifu);
        assertTrue(toast("恭喜你提交成功"));
        assertTrue(biz.isFinishing());
        assertEquals(Collections.singletonList("王五 13600000000 2 www.example.com 门店收款合作"),
                mine(backend().store.businesses, "contactor", "contactPhone", "busType", "companyNet", "busDesc"));
    }

    /** The given fields of this merchant's stored entries, space-joined per entry. */
    private List<String> mine(List<Map<String, Object>> entries, String... keys) {
        // Keeps only entries whose merId is this merchant's and joins the chosen values with
        // single spaces, so a missing key appears as "null".
        List<String> out = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            if (m.merId.equals(e.get("merId"))) {
                StringBuilder sb = new StringBuilder();
                for (String k : keys) {
                    sb.append(sb.length() == 0 ? "" : " ").append(e.get(k));
                }
                out.add(sb.toString());
            }
        }
        return out;
    }
}
