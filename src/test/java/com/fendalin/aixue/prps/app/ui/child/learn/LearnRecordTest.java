package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;

/** J22: each subject's records by period, the last page and a refresh. */
public class LearnRecordTest extends AppTestBase {

    @After
    public void resetVip() {
        server.setVip("C-0001", 0);
    }

    @Test
    public void eachSubjectListsItsRecordsPageByPage() {
        server.setVip("C-0001", 30);
        MyChilder children = openMyChilder();
        int[] buttons = {R.id.textView_learn_chinese, R.id.textView_learn_math, R.id.textView_learn_english};
        String[] first = {"第五课 古诗两首", "第二单元 乘法口诀", "Unit 3 Colours"};
        String[] titles = {"语文", "数学", "英语"};
        LearnRecord math = null;
        for (int i = 0; i < 3; i++) {
            children.findViewById(buttons[i]).performClick();
            LearnRecord learn = startedFrom(children, LearnRecord.class);
            assertEquals(new String[] {"10000", "20000", "30000"}[i], learn.getIntent().getStringExtra("subject_code"));
            assertTrue(((TextView) learn.findViewById(R.id.tv_top_center_text)).getText().toString().contains(titles[i]));
            PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
            String want = first[i];
            waitFor(() -> !OutsideLearnTest.rows(list).isEmpty());
            assertEquals(want, OutsideLearnTest.rows(list).get(0));
            assertEquals(i == 1 ? 3 : 1, OutsideLearnTest.rows(list).size());
            math = i == 1 ? learn : math;
        }

        PullToRefreshListView list = (PullToRefreshListView) math.findViewById(R.id.learn_listview);
        math.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> OutsideLearnTest.rows(list).size() == 10);
        scrollToEnd(list);
        waitFor(() -> OutsideLearnTest.rows(list).size() == 12);
        int requests = server.log().size();
        scrollToEnd(list);
        waitFor(() -> server.log().size() > requests);
        waitFor(() -> true);
        assertTrue(server.log().get(requests).contains("\"page\":\"3\""));
        assertEquals(12, OutsideLearnTest.rows(list).size());
        pullDown(list);
        waitFor(() -> OutsideLearnTest.rows(list).size() == 10);
        assertEquals("第二单元 乘法口诀", OutsideLearnTest.rows(list).get(0));
    }
}
