/*
 * Drives real-name verification from the me tab through step screens 1 to 3, then checks the
 * merchant record, the stored preference and the status screen the app opens afterwards. stepOne
 * leaves the step-1 screen filled; stepsTwoAndThree must be given that same screen, because it
 * goes on from there to confirm at step 3. The refusal tests re-register backend endpoints to
 * answer with a refusal, and put the previous endpoint back in a finally block so later tests get
 * the normal replies. Each test signs in afresh, and the assertions read the record signIn
 * returned.
 */
package com.project.duolian.selfcenter;

import android.view.View;

import com.evtevia.view.util.PreferencesUtils;
import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.SelfCenterActivity;
import com.project.duolian.activity.selfcenter.shiming.AuthFailActivity;
import com.project.duolian.activity.selfcenter.smrz.SmrzActivity;
import com.project.duolian.activity.selfcenter.smrz.auto.SmrzStep1Activity;
import com.project.duolian.activity.selfcenter.smrz.auto.SmrzStep2Activity;
import com.project.duolian.activity.selfcenter.smrz.auto.SmrzStep3Activity;
import com.project.duolian.activity.selfcenter.smrz.ren.SmrzRgshStepActivity;

import org.junit.Test;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VerificationTest extends MeDriver {

    /** Step 1 from the me tab with the name, the ID number and the card number typed and the agreement ticked. */
    private static SmrzStep1Activity stepOne(SelfCenterActivity self, String name, String cardNo) throws Exception {
        click(self, R.id.rel_auths);
        // The step-1 screen is opened by tapping bt_zdsh on the screen that follow returns after
        // the tap on rel_auths. ID_NO is typed here, so a test that checks bad ID numbers
        // overwrites that field afterwards.
        SmrzStep1Activity s1 = open(follow(3000), R.id.bt_zdsh);
        type(s1, R.id.et_smrz_name, name);
        type(s1, R.id.et_smrz_idno, ID_NO);
        type(s1, R.id.et_smrz_cardno, cardNo);
        click(s1, R.id.iv_check);
        return s1;
    }

    /** Goes on from step 1 with a credit card, types the phone, security code and expiry at step 2 and confirms at step 3. */
    private static SmrzStep3Activity stepsTwoAndThree(SmrzStep1Activity s1, String name) throws Exception {
        // Whatever card stepOne typed is replaced by this credit card number, so the card passed
        // to stepOne only matters for checks made before this call.
        type(s1, R.id.et_smrz_cardno, "4367421234567890");
        click(s1, R.id.bt_step2_next);
        SmrzStep2Activity s2 = follow(5000);
        // Step 2 must show this bank name for the card number before any field is typed.
        assertEquals("建设银行", text(s2, R.id.tv_khhs));
        type(s2, R.id.et_phoneno, "13800138000");
        type(s2, R.id.et_aqmcode, "123");
        type(s2, R.id.et_year, "0828");
        SmrzStep3Activity s3 = open(s2, R.id.bt_next4);
        // The six summary fields are joined into one string, so one assertion checks that every
        // typed value came through in order; for "张三" the expected text is 张三, then ID_NO, then
        // the card number, and so on.
        assertEquals(name + ID_NO + "4367421234567890" + "13800138000" + "123" + "0828", text(s3, R.id.tv_name)
                + text(s3, R.id.tv_idno) + text(s3, R.id.tv_cardno) + text(s3, R.id.tv_phoneno)
                + text(s3, R.id.tv_aqm) + text(s3, R.id.tv_yxq));
        // Callers check the outcome themselves (a toast or a dialog), so the step-3 screen is
        // returned for them to inspect.
        click(s3, R.id.tv_ensure);
        return s3;
    }

    @Test
    public void stepsOneToThreeVerifyTheMerchant() throws Exception {
        m = signIn();
        SelfCenterActivity self = me();
        SmrzStep1Activity s1 = stepOne(self, "张三", "6222020200112233445");
        // Each pair is a bad ID number and the toast it must raise; nextStarted is null
        // afterwards, so none of the three gets past step 1.
        for (String[] bad : new String[][] {{"110105199003071238", "身份证号码校验位错误，不是有效的身份证号码"},
                {"110105199002301234", "身份证号码出生日期无效"}, {"110105209903071234", "身份证号码出生日期不能晚于今天"}}) {
            type(s1, R.id.et_smrz_idno, bad[0]);
            click(s1, R.id.bt_step2_next);
            assertTrue(toast(bad[1]));
        }
        assertNull(nextStarted());
        // With a valid ID, the next check is reached: the debit-style card from stepOne raises
        // 请输入信用卡, and still no screen starts.
        type(s1, R.id.et_smrz_idno, ID_NO);
        click(s1, R.id.bt_step2_next);
        assertTrue(toast("请输入信用卡"));
        assertNull(nextStarted());
        // The thread count is taken before the network steps, so the flow as a whole may add at
        // most 4 threads.
        long threads = volleyThreads();
        SmrzStep3Activity s3 = stepsTwoAndThree(s1, "张三");
        assertTrue(toast("认证成功"));
        assertTrue(volleyThreads() - threads <= 4);
        assertSoon(s3::isFinishing);
        assertEquals("1", m.authenticationStatus);
        assertEquals("张三", m.realName);
        // The cvv and expiryDate in the application must be exactly the "123" and "0828" typed at
        // step 2.
        assertEquals("123 0828", m.authApplication.get("cvv") + " " + m.authApplication.get("expiryDate"));
        assertEquals("1", pref(PreferencesUtils.AUTHENTICATIONSTATUS));

        // A second tap on rel_auths now opens AuthFailActivity with the passed text, the ID masked
        // to its first four and last four characters, and the failure line hidden.
        click(self, R.id.rel_auths);
        AuthFailActivity af = follow(3000);
        assertSoon(() -> "实名认证已通过审核".equals(text(af, R.id.tvstatus0)));
        assertEquals("1101**********1239", text(af, R.id.tv_idno));
        assertEquals(View.GONE, af.findViewById(R.id.line_authfail1).getVisibility());
    }

    @Test
    public void refusalsWithoutADescriptionStillShowTheFailureDialog() throws Exception {
        m = signIn();
        SelfCenterActivity self = me();
        // This reply carries respCode "001" and nothing else, with no description field, so the
        // dialog content is expected to be the empty string.
        StandInServer.Endpoint refuse = c -> Map.<String, Object>of("respCode", "001");
        SmrzStep1Activity s1;
        // register returns the endpoint it replaced, and the finally block puts that one back.
        StandInServer.Endpoint validate = backend().register("/validateBankCode", refuse);
        try {
            s1 = stepOne(self, "张三", "4367421234567890");
            click(s1, R.id.bt_step2_next);
            assertSoon(() -> "".equals(dialogText(R.id.txt_content)));
        } finally {
            backend().register("/validateBankCode", validate);
        }
        // The first dialog is dismissed so the next check reads a new one; s1 is still open, so
        // stepsTwoAndThree carries on from it.
        dialog().dismiss();
        // The second refusal comes only after step 3 is confirmed, which checks the same
        // empty-description case at the end of the flow.
        StandInServer.Endpoint apply = backend().register("/applyAuthentication", refuse);
        try {
            stepsTwoAndThree(s1, "张三");
            assertSoon(() -> "".equals(dialogText(R.id.txt_content)));
        } finally {
            backend().register("/applyAuthentication", apply);
        }
    }

    @Test
    public void refusedShowsItsReasonsThenManualReviewIsPending() throws Exception {
        m = signIn();
        SelfCenterActivity self = me();
        // The empty card number is harmless, because stepsTwoAndThree types the credit card; the
        // name "Tom" is what the backend refuses.
        SmrzStep3Activity s3 = stepsTwoAndThree(stepOne(self, "Tom", ""), "Tom");
        assertSoon(() -> "姓名与身份证号不匹配".equals(dialogText(R.id.txt_content)));
        assertEquals("0", m.authenticationStatus);
        // bt_rebind in the refusal dialog must close step 3.
        dialog().findViewById(R.id.bt_rebind).performClick();
        assertTrue(s3.isFinishing());

        // reshow is called before each tap on rel_auths, so the me tab acts on the status the last
        // step left.
        reshow(self);
        click(self, R.id.rel_auths);
        AuthFailActivity af = follow(3000);
        // The reasons are numbered with "1、" and each ends with a newline.
        assertSoon(() -> "1、姓名与身份证号不匹配\n".equals(text(af, R.id.tvfail)));
        assertEquals("实名认证审核失败", text(af, R.id.tvstatus0));
        assertEquals(View.VISIBLE, af.findViewById(R.id.line_authfail1).getVisibility());

        SmrzActivity smrz = open(af, R.id.bt_loginout);
        SmrzRgshStepActivity rg = open(smrz, R.id.bt_rgsh);
        type(rg, R.id.et_rgsh_name, "汤姆");
        type(rg, R.id.et_rgsh_idno, ID_NO);
        // Submitting before any photo is taken is refused with the front-photo toast.
        click(rg, R.id.bt_rgsh_submit);
        assertTrue(toast("请传身份证正面照"));
        click(rg, R.id.img_rgsh_sfzz);
        cameraShoots(rg, 0x2255AA);
        click(rg, R.id.img_rgsh_sfzf);
        cameraShoots(rg, 0xAA5522);
        click(rg, R.id.bt_rgsh_submit);
        assertTrue(toast("提交成功，请等待审核"));
        // A successful submit closes both the manual-review screen and SmrzActivity, and sets the
        // status to "2".
        assertTrue(rg.isFinishing() && smrz.isFinishing());
        assertEquals("2", m.authenticationStatus);
        // backIDPath in the application must name an image the store holds, which proves the back
        // photo was uploaded.
        assertTrue(backend().store.images.containsKey((String) m.authApplication.get("backIDPath")));

        reshow(self);
        click(self, R.id.rel_auths);
        // With status "2", the tap only shows 认证中 and starts nothing.
        assertTrue(toast("认证中"));
        assertNull(nextStarted());
    }
}
