package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.RecordBean;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** J21: the out-of-school records by period, with pull to refresh and more pages. */
public class OutsideLearnTest extends AppTestBase {

    @After
    public void resetVip() {
        server.setVip("C-0001", 0);
    }

    static List<String> rows(PullToRefreshListView list) {
        Adapter a = list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((RecordBean) a.getItem(i)).getResource_name());
        }
        return out;
    }

    @Test
    public void recordsByPeriodWithRefreshAndMorePages() {
        server.setVip("C-0001", 30);
        MyChilder children = openMyChilder();
        children.findViewById(R.id.textView_learn).performClick();
        OutsideLearn learn = startedFrom(children, OutsideLearn.class);
        PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[绘本《小王子》, 动画《西游记》第12集]", rows(list).toString());
        assertTrue(texts(learn).contains("阅读了绘本"));

        learn.findViewById(R.id.tv_yesterday_location).performClick();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("[科普《恐龙的秘密》]", rows(list).toString());
        learn.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> rows(list).size() == 4);

        int requests = server.log().size();
        scrollToEnd(list);
        waitFor(() -> server.log().size() > requests);
        waitFor(() -> true);
        assertTrue(server.log().get(requests).contains("\"page\":\"2\""));
        assertEquals(4, rows(list).size());

        int before = server.log().size();
        pullDown(list);
        waitFor(() -> server.log().size() > before);
        waitFor(() -> true);
        assertTrue(server.log().get(before).contains("\"page\":\"1\""));
        assertEquals(4, rows(list).size());
    }
}
