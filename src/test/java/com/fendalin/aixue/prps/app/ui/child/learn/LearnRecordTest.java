package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.RecordBean;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J21 (OutsideLearn) and J22 (LearnRecord): learning records by period, more pages, the last page, a refresh. */
public class LearnRecordTest extends AppTestBase {

    private static List<String> names(PullToRefreshListView list) {
        Adapter rows = rows(list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(((RecordBean) rows.getItem(i)).getResource_name());
        }
        return out;
    }

    /** Runs a list action and returns the log line of the request it sent. */
    private String sent(Runnable action) {
        int before = server.log().size();
        action.run();
        waitFor(() -> server.log().size() > before);
        waitFor(() -> true);
        return server.log().get(before);
    }

    @Test
    public void outOfSchoolRecordsByPeriodWithRefreshAndLastPage() {
        OutsideLearn learn = open(openMyChilder(true), R.id.textView_learn, OutsideLearn.class);
        PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
        waitFor(() -> names(list).toString().equals("[绘本《小王子》, 动画《西游记》第12集]"));
        assertTrue(texts(learn).contains("阅读了绘本"));
        learn.findViewById(R.id.tv_yesterday_location).performClick();
        waitFor(() -> names(list).toString().equals("[科普《恐龙的秘密》]"));
        learn.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> names(list).size() == 4);
        String more = sent(() -> scrollToEnd(list));
        assertTrue(more, more.contains("\"type\":\"1\"") && more.contains("\"page\":\"2\""));
        assertEquals(4, names(list).size());
        assertTrue(sent(() -> pullDown(list)).contains("\"page\":\"1\""));
        assertEquals(4, names(list).size());
    }

    @Test
    public void eachSubjectListsItsRecordsPageByPage() {
        MyChilder children = openMyChilder(true);
        int[] buttons = {R.id.textView_learn_chinese, R.id.textView_learn_math, R.id.textView_learn_english};
        String[] today = {"[第五课 古诗两首]", "[第二单元 乘法口诀, 第一单元 减法, 第一单元 加法]", "[Unit 3 Colours]"};
        LearnRecord math = null;
        for (int i = 0; i < 3; i++) {
            LearnRecord learn = open(children, buttons[i], LearnRecord.class);
            assertEquals("2 " + (i + 1) + "0000", learn.getIntent().getStringExtra("type") + " " + learn.getIntent().getStringExtra("subject_code"));
            PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
            String want = today[i];
            waitFor(() -> names(list).toString().equals(want));
            math = i == 1 ? learn : math;
        }

        PullToRefreshListView list = (PullToRefreshListView) math.findViewById(R.id.learn_listview);
        math.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> names(list).size() == 10);
        scrollToEnd(list);
        waitFor(() -> names(list).size() == 12);
        assertTrue(sent(() -> scrollToEnd(list)).contains("\"page\":\"3\""));
        assertEquals(12, names(list).size());
        pullDown(list);
        waitFor(() -> names(list).size() == 10);
        assertEquals("第二单元 乘法口诀", names(list).get(0));
    }
}
