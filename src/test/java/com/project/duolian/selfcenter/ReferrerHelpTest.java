package com.project.duolian.selfcenter;

import android.content.Intent;
import android.widget.ListView;

import com.project.duolian.R;
import com.project.duolian.activity.selfcenter.next.AdministratorActivity;
import com.project.duolian.activity.selfcenter.next.AssistantActivity;

import org.junit.Test;

import java.util.GregorianCalendar;

import standin.Merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReferrerHelpTest extends SelfDriver {

    private static Merchant upline(String phone, String name, String type, String privacy) {
        Merchant u = backend().store.addMerchant(phone, "123456");
        u.realName = name;
        u.merType = type;
        u.privacyType = privacy;
        u.createTime = new GregorianCalendar(2020, 4, 6, 9, 7).getTimeInMillis();
        return u;
    }

    @Test
    public void referrerAndUplineAreListedMaskedAndCalledAsTheirPrivacyAllows() throws Exception {
        m = signIn();
        m.authenticationStatus = "1";
        m.inviter = upline("13712345678", "张三丰", "23", "0");
        m.inviter.inviter = upline("13887654321", "李四", "4", "1");
        AdministratorActivity admin = open(me(), R.id.lin_tjr);
        ListView list = (ListView) admin.findViewById(R.id.mListView_Admin);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        assertTrue(visibleTexts(admin).endsWith("| 推荐人 | 张*丰 | 2020年05月06日 09:07 | 137****5678 | 李* | 2020年05月06日 09:07 | 138****4321 |"));

        list.getChildAt(1).findViewById(R.id.mLinear_opone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13887654321", call.getDataString());
        list.getChildAt(0).findViewById(R.id.mLinear_opone).performClick();
        assertNull(nextStarted());
        assertEquals("该上级设置了隐私权限，如需帮助请查看小助手", text(dialog(), R.id.message));
        dialog().findViewById(R.id.determine).performClick();
        assertEquals(AssistantActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
