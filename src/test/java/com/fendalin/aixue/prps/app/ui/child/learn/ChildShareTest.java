/*
 * Drives the child's share list and a share's detail screen, checking their rows against the
 * replies of the test's server. The first test goes from the share list into the first share,
 * checks its three rows, the PlayBubble in the record area and the PhotoViewer an image tap
 * starts, then reloads the detail. The second test opens the second share and checks that comments
 * page in once each and in order, and that a pull-down goes back to the first page. The last test
 * parses a reply with no data directly.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.CommentBean;
import com.fendalin.aixue.prps.app.entity.ShareList;
import com.fendalin.aixue.prps.app.ui.PhotoViewer;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.view.PlayBubble;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The child's shares, then one share with its comments. */
public class ChildShareTest extends AppTestBase {

    @Test
    public void sharesAndAShareWithItsComments() {
        ChildShare shares = open(openMyChilder(true), R.id.textView_share, ChildShare.class);
        ListBaseAdapter rows = rows(list(shares));
        // Both share texts are matched below, so the wait for 3 rows keeps them from being read
        // before the reply fills the adapter.
        waitFor(() -> rows.getData().size() == 3);
        // 2 is the adapter state expected once this list has loaded; the comment paging test
        // checks the same value after all its comments are in.
        assertEquals(2, rows.getState());
        assertTrue(texts(shares).contains("今天我画了一只小猫！") && texts(shares).contains("我学会了骑自行车。"));

        ChildShareDetail detail = openFirst(shares, ChildShareDetail.class);
        ListBaseAdapter items = rows(list(detail));
        // 3 rows: the share itself at index 0, then its two comments at 1 and 2.
        waitFor(() -> items.getData().size() == 3);
        assertTrue(texts(row(detail, 0)).contains("今天我画了一只小猫！"));
        assertTrue(((ViewGroup) row(detail, 0).findViewById(R.id.linearLayout_record)).getChildAt(0) instanceof PlayBubble);
        assertTrue(texts(row(detail, 1)).contains("画得真棒！"));
        assertTrue(texts(row(detail, 2)).contains("颜色搭配很好看。"));
        ((ViewGroup) row(detail, 2).findViewById(R.id.linear_image_container)).getChildAt(0).performClick();
        // Tapping the first image of the third row must start PhotoViewer with a list holding
        // exactly one image.
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, ((List<?>) photo.getSerializableExtra(PhotoViewer.BUNDLE_KEY_IMAGES)).size());

        // The count is taken before the tap so the wait below can tell when the reload has reached
        // the server.
        int requests = server.log().size();
        detail.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> server.log().size() > requests);
        // The log grows when the request arrives, which can be before the reply is applied; the
        // extra wait gives the screen one more turn before the count is checked.
        waitFor(() -> true);
        // Still 3 after the reload: the fresh page replaces the old rows instead of being appended
        // to them, which would give 6.
        assertEquals(3, items.getData().size());
    }

    @Test
    public void commentsComePageByPageEachOnceAndInOrder() {
        ChildShare shares = open(openMyChilder(true), R.id.textView_share, ChildShare.class);
        waitFor(() -> ((ListBaseAdapter) rows(list(shares))).getData().size() == 3);
        ListView v = list(shares).getRefreshableView();
        // Item positions count header views, so headers + 1 is the second share, whose text opens
        // the expected list below.
        v.performItemClick(null, v.getHeaderViewsCount() + 1, 1);
        ChildShareDetail detail = started(shares, ChildShareDetail.class);
        ListBaseAdapter items = rows(list(detail));
        List<String> all = Arrays.asList("我学会了骑自行车。", "宝贝真勇敢！", "骑得越来越稳了。", "下次去公园骑吧。", "记得戴好头盔。",
                "爸爸为你骄傲！", "摔倒了也没哭，真棒。", "明天再练一会儿。", "可以试试拐弯了。", "奶奶也想看你骑车。", "进步好快呀！",
                "周末一起骑车去。", "坚持就是胜利！"); // the share, then its 12 comments
        // The first page holds 11 items: the share plus its first 10 comments.
        waitFor(() -> items.getData().size() == 11);
        scrollToEnd(list(detail));
        waitFor(() -> items.getData().size() > 11);
        // After the scroll all 13 are in, 11 + 2, and the equality proves each comment appears
        // once and in server order.
        assertEquals(all, contents(items));
        assertEquals(2, items.getState());
        pullDown(list(detail));
        // A pull-down reloads page 1 alone, so the list drops back from 13 to the first 11.
        waitFor(() -> items.getData().size() == 11);
        assertEquals(all.subList(0, 11), contents(items));
    }

    private static List<String> contents(ListBaseAdapter items) {
        // Every item, the share row included, is read as a CommentBean, which is why the share's
        // own text is the first entry.
        return items.getData().stream().map(c -> ((CommentBean) c).getComment_content()).collect(Collectors.toList());
    }

    /** A reply of code 200 without data (a child who shared nothing) gives no shares, not a failed load. */
    @Test
    public void aReplyWithoutDataIsNoShares() {
        assertTrue(ShareList.parse(null).getList().isEmpty());
    }
}
