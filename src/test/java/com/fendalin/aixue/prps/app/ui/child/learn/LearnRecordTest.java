package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** J22: each subject's records by period, the last page and a refresh. */
public class LearnRecordTest extends AppTestBase {

    @Test
    public void eachSubjectListsItsRecordsPageByPage() {
        MyChilder children = openMyChilder(true);
        int[] buttons = {R.id.textView_learn_chinese, R.id.textView_learn_math, R.id.textView_learn_english};
        String[] today = {"[第五课 古诗两首]", "[第二单元 乘法口诀, 第一单元 减法, 第一单元 加法]", "[Unit 3 Colours]"};
        LearnRecord math = null;
        for (int i = 0; i < 3; i++) {
            LearnRecord learn = open(children, buttons[i], LearnRecord.class);
            assertEquals("2 " + (i + 1) + "0000", learn.getIntent().getStringExtra("type") + " " + learn.getIntent().getStringExtra("subject_code"));
            assertTrue(text(learn, R.id.tv_top_center_text).startsWith(new String[] {"语文", "数学", "英语"}[i]));
            PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
            String want = today[i];
            waitFor(() -> OutsideLearnTest.names(list).toString().equals(want));
            math = i == 1 ? learn : math;
        }

        PullToRefreshListView list = (PullToRefreshListView) math.findViewById(R.id.learn_listview);
        math.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> OutsideLearnTest.names(list).size() == 10);
        scrollToEnd(list);
        waitFor(() -> OutsideLearnTest.names(list).size() == 12);
        int before = server.log().size();
        scrollToEnd(list);
        waitFor(() -> server.log().size() > before);
        waitFor(() -> true);
        assertTrue(server.log().get(before).contains("\"page\":\"3\""));
        assertEquals(12, OutsideLearnTest.names(list).size());
        pullDown(list);
        waitFor(() -> OutsideLearnTest.names(list).size() == 10);
        assertEquals("第二单元 乘法口诀", OutsideLearnTest.names(list).get(0));
    }
}
