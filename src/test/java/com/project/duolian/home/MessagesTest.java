/*
 * Signs in, seeds the backend store with twelve messages and one notice for the merchant, and
 * drives the message list through paging, the unread count, the detail screen and the notice tab.
 * The second test launches the list with no network and then checks that load more still finishes,
 * with the footer hint set back.
 */
package com.project.duolian.home;

import android.widget.ListView;

import com.project.duolian.AppDriver;
import com.project.duolian.R;
import com.project.duolian.activity.home.mess.MsgContentActivity;
import com.project.duolian.activity.home.mess.MsgListActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends AppDriver {

    @Test
    public void messagesPageAndOpenWithTitleTextAndDate() throws Exception {
        Store st = backend().store;
        Merchant m = signIn();
        // The first message is kept so its creation time can be formatted and compared with the
        // date the detail screen shows.
        Store.Message first = new Store.Message(m, "消息0", "内容0");
        st.messages.add(first);
        for (int i = 1; i < 12; i++) {
            st.messages.add(new Store.Message(m, "消息" + i, "内容" + i));
        }
        st.notices.add(new Store.Notice("公告标题", "公告内容"));
        MsgListActivity list = launch(MsgListActivity.class);
        ListView lv = list.findViewById(R.id.list_msg);
        // The adapter count includes two entries besides the rows, as rowsAre in TransactionsTest
        // relies on. A count of 12 therefore means the first page shows ten of the twelve
        // messages, and 14 after load more means all twelve are shown.
        assertSoon(() -> lv.getAdapter().getCount() == 12);
        click(list, R.id.xlistview_footer_content);
        assertSoon(() -> lv.getAdapter().getCount() == 14);
        // Listing the messages must leave none of this merchant's messages unread.
        assertEquals(0, st.unread(m));

        // Position 12 is the twelfth row, and the assertions below require it to be the message
        // that was added first.
        lv.performItemClick(null, 12, 12);
        MsgContentActivity msg = follow(1000);
        assertEquals("消息0", text(msg, R.id.tv_msgtitle));
        assertEquals("内容0", text(msg, R.id.tv_msgcontent));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(first.time)), text(msg, R.id.tv_msgdate));

        click(list, R.id.tv_title2);
        assertSoon(() -> "公告标题".equals(((Map<?, ?>) lv.getAdapter().getItem(1)).get("title")));
        lv.performItemClick(null, 1, 1);
        assertEquals("公告内容", text(follow(1000), R.id.tv_msgcontent));
    }

    @Test
    public void loadMoreAfterAFailedFirstPageFinishes() throws Exception {
        signIn();
        MsgListActivity list = offline(() -> {
            MsgListActivity l = launch(MsgListActivity.class);
            assertTrue(toast(l.getString(R.string.error_prompt)));
            return l;
        });
        click(list, R.id.xlistview_footer_content);
        assertTrue(toast("暂无数据"));
        assertEquals("查看更多", text(list, R.id.xlistview_footer_hint));
    }
}
