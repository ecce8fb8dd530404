/*
 * Exercises the two learning-record screens, the out-of-school one and the per-subject one, each
 * showing a pull-to-refresh list fed page by page from the test's server. Tests switch periods
 * with the yesterday and week tabs, scroll to the end for the next page, pull down to go back to
 * page 1, and read each request's log line to see which page it asked for. Two tests call a
 * screen's listener and reply handler methods directly, so replies and repeated triggers are timed
 * exactly. The last checks how the adapter shows a record whose time has no clock part.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.RecordBean;
import com.fendalin.aixue.prps.app.ui.adapter.LearnRecordAdapter;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OutsideLearn and LearnRecord: learning records by period, more pages, the last page, a refresh. */
public class LearnRecordTest extends AppTestBase {

    /**
     * Collects the resource names in adapter order; tests compare its toString form with the
     * expected bracketed lists.
     */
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
        // The log entry at the old size is the first request sent after the action, the one the
        // caller inspects.
        int before = server.log().size();
        action.run();
        waitFor(() -> server.log().size() > before);
        // One more turn after the request is logged, so callers can check rows as soon as this
        // returns.
        waitFor(() -> true);
        return server.log().get(before);
    }

    @Test
    public void outOfSchoolRecordsByPeriodWithRefreshAndLastPage() {
        OutsideLearn learn = open(openMyChilder(true), R.id.textView_learn, OutsideLearn.class);
        PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
        // Today holds two records; the wait also proves their order.
        waitFor(() -> names(list).toString().equals("[绘本《小王子》, 动画《西游记》第12集]"));
        assertTrue(texts(learn).contains("阅读了绘本"));
        learn.findViewById(R.id.tv_yesterday_location).performClick();
        waitFor(() -> names(list).toString().equals("[科普《恐龙的秘密》]"));
        learn.findViewById(R.id.tv_weeked_location).performClick();
        // The week holds 4 records, fewer than a full page.
        waitFor(() -> names(list).size() == 4);
        String more = sent(() -> scrollToEnd(list));
        // Scrolling to the end of the 4 week rows asks for page 2 with type 1.
        assertTrue(more, more.contains("\"type\":\"1\"") && more.contains("\"page\":\"2\""));
        // Page 2 brings nothing, so the list stays at 4.
        assertEquals(4, names(list).size());
        // A pull-down asks for page 1 again, and the list stays at 4 because the page replaces the
        // rows rather than adding to them.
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
            // Each subject screen gets type "2" and a subject code of the button index plus one
            // followed by four zeros: Chinese 10000, math 20000, English 30000.
            assertEquals("2 " + (i + 1) + "0000", learn.getIntent().getStringExtra("type") + " " + learn.getIntent().getStringExtra("subject_code"));
            PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
            String want = today[i];
            waitFor(() -> names(list).toString().equals(want));
            // Keeps the math screen, whose week spans more than one page, for the paging checks
            // below.
            math = i == 1 ? learn : math;
        }

        PullToRefreshListView list = (PullToRefreshListView) math.findViewById(R.id.learn_listview);
        math.findViewById(R.id.tv_weeked_location).performClick();
        // Math's week has 12 records: page 1 gives 10, page 2 the other 2.
        waitFor(() -> names(list).size() == 10);
        scrollToEnd(list);
        waitFor(() -> names(list).size() == 12);
        // Page 3 is asked for and comes back empty, leaving 12.
        assertTrue(sent(() -> scrollToEnd(list)).contains("\"page\":\"3\""));
        assertEquals(12, names(list).size());
        pullDown(list);
        waitFor(() -> names(list).size() == 10);
        // The pull-down reloads page 1 alone, back to 10 rows, starting with the same record as
        // today's list.
        assertEquals("第二单元 乘法口诀", names(list).get(0));
    }

    /** A reply that can't be read ends the loading dialog with the error toast; a failed pull-down ends its spinner. */
    @Test
    public void anUnreadableOrFailedReplyEndsTheDialogAndTheSpinner() {
        MyChilder children = openMyChilder(true);
        LearnRecord math = open(children, R.id.textView_learn_math, LearnRecord.class);
        endsDialogAndSpinner(math, math.handler);
        OutsideLearn outside = open(children, R.id.textView_learn, OutsideLearn.class);
        endsDialogAndSpinner(outside, outside.handler);
    }

    /**
     * Works for either screen, since both use the same list id and a handler field that receives
     * their replies.
     */
    private static void endsDialogAndSpinner(Activity screen, AsyncHttpResponseHandler reply) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.learn_listview);
        waitFor(() -> names(list).size() > 0);
        // The test then drives the handler itself, so its reply comes from this test rather than
        // the network.
        screen.findViewById(R.id.iv_top_right_set).performClick(); // reloads behind the loading dialog
        reply.onStart();
        // The body is not a Des3 reply, so reading it fails and the error path must close the
        // dialog and show the toast.
        reply.onSuccess("<html>502 Bad Gateway</html>"); // no Des3 reply
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发生错误！", ShadowToast.getTextOfLatestToast());
        // A pull-down sets the list refreshing; a connection failure handed to the same handler
        // must end that state.
        pullDown(list);
        assertTrue(list.isRefreshing());
        reply.onFailure(new ConnectException("Connection refused"), null);
        assertFalse(list.isRefreshing());
    }

    /** The last row showing while a page or a pull-down is pending asks nothing; an empty page is asked again, not the next. */
    @Test
    public void pagesComeOneAtATimeAndAnEmptyPageIsAskedAgain() {
        MyChilder children = openMyChilder(true);
        pageByPage(open(children, R.id.textView_learn_math, LearnRecord.class), 10, 12, "3");
        pageByPage(open(children, R.id.textView_learn, OutsideLearn.class), 4, 4, "2");
    }

    @SuppressWarnings("unchecked")
    private void pageByPage(Activity screen, int firstPage, int all, String emptyPage) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.learn_listview);
        // The screens themselves are the list's listeners, so calling them directly fires the
        // events without any scrolling.
        PullToRefreshBase.OnLastItemVisibleListener lastRow = (PullToRefreshBase.OnLastItemVisibleListener) screen;
        PullToRefreshBase.OnRefreshListener<ListView> pulled = (PullToRefreshBase.OnRefreshListener<ListView>) screen;
        waitFor(() -> names(list).size() > 0);
        screen.findViewById(R.id.tv_weeked_location).performClick();
        waitFor(() -> names(list).size() == firstPage);
        // Only one request may go out for both calls: had the second asked for page 2 again, math
        // would end at 10 + 2 + 2 = 14 rows, not 12.
        sent(() -> {
            lastRow.onLastItemVisible();
            lastRow.onLastItemVisible(); // again before page 2 came
        });
        settle();
        assertEquals(all, names(list).size());
        // Both scrolls must ask for the same empty page, so an empty reply leaves the page counter
        // where it was.
        for (int i = 0; i < 2; i++) {
            assertTrue(sent(() -> scrollToEnd(list)).contains("\"page\":\"" + emptyPage + "\""));
            settle();
        }
        // The last-row call while the refresh's page 1 is pending must fetch nothing, or the list
        // would end with more than firstPage rows.
        sent(() -> {
            pulled.onRefresh(list);
            lastRow.onLastItemVisible(); // while the pull-down's page 1 is pending
        });
        settle();
        assertEquals(firstPage, names(list).size());
    }

    private static void settle() {
        // Done when the request executor has no active task and the main looper is idle, so every
        // reply has reached the list.
        waitFor(() -> requests().getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A record whose time is a date alone shows that date. */
    @Test
    public void aRecordWithADateAloneIsShown() {
        OutsideLearn learn = open(openMyChilder(true), R.id.textView_learn, OutsideLearn.class);
        PullToRefreshListView list = (PullToRefreshListView) learn.findViewById(R.id.learn_listview);
        waitFor(() -> names(list).size() == 2);
        LearnRecordAdapter rows = rows(list);
        // The added record lands at index 2, after today's two rows, and its time is a date with
        // no clock part.
        rows.addData(JSON.parseArray("[{\"resource_name\":\"绘本《三只小猪》\",\"operator_desc\":\"阅读了绘本\",\"time\":\"2026-12-16\"}]", RecordBean.class));
        assertTrue(texts(rows.getView(2, null, list.getRefreshableView())).contains("2026-12-16"));
        // Passes as long as clear() on an adapter built with a null list returns without throwing.
        new LearnRecordAdapter(learn, null).clear(); // an adapter made without a list
    }
}
