package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.RecordBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J21: the out-of-school records by period, with pull to refresh and more pages. */
public class OutsideLearnTest extends AppTestBase {

    static List<String> names(PullToRefreshListView list) {
        Adapter rows = rows(list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add(((RecordBean) rows.getItem(i)).getResource_name());
        }
        return out;
    }

    /** The request a list action sent: the first one after those already logged. */
    int sent(Runnable action) {
        int before = server.log().size();
        action.run();
        waitFor(() -> server.log().size() > before);
        waitFor(() -> true);
        return before;
    }

    @Test
    public void recordsByPeriodWithRefreshAndMorePages() {
        OutsideLearn learn = open(openMyChilder(true), R.id.textView_learn, OutsideLearn.class);
        PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
        waitFor(() -> names(list).size() == 2);
        assertEquals("[绘本《小王子》, 动画《西游记》第12集]", names(list).toString());
        assertTrue(texts(learn).contains("阅读了绘本"));
        learn.findViewById(R.id.tv_yesterday_location).performClick();
        waitFor(() -> names(list).toString().equals("[科普《恐龙的秘密》]"));
        learn.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> names(list).size() == 4);

        int last = sent(() -> scrollToEnd(list));
        assertTrue(server.log().get(last).contains("\"type\":\"1\"") && server.log().get(last).contains("\"page\":\"2\""));
        assertEquals(4, names(list).size());
        int refresh = sent(() -> pullDown(list));
        assertTrue(server.log().get(refresh).contains("\"page\":\"1\""));
        assertEquals(4, names(list).size());
    }
}
