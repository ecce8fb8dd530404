package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.PhotoViewer;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;
import com.fendalin.aixue.prps.app.view.PlayBubble;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** J26: the child's shares, then one share with its comments. */
public class ChildShareTest extends AppTestBase {

    @After
    public void resetVip() {
        server.setVip("C-0001", 0);
    }

    @Test
    public void sharesAndAShareWithItsComments() {
        server.setVip("C-0001", 30);
        MyChilder children = openMyChilder();
        children.findViewById(R.id.textView_share).performClick();
        ChildShare shares = startedFrom(children, ChildShare.class);
        PullToRefreshListView list = (PullToRefreshListView) shares.findViewById(R.id.listview);
        ListBaseAdapter rows = ChildHomeWorkTest.adapter(list);
        waitFor(() -> rows.getData().size() == 3);
        assertEquals(2, rows.getState());
        String shown = texts(shares);
        assertTrue(shown, shown.contains("今天我画了一只小猫！") && shown.contains("我学会了骑自行车。"));

        ListView lv = list.getRefreshableView();
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        ChildShareDetail detail = startedFrom(shares, ChildShareDetail.class);
        PullToRefreshListView comments = (PullToRefreshListView) detail.findViewById(R.id.listview);
        ListBaseAdapter items = ChildHomeWorkTest.adapter(comments);
        waitFor(() -> items.getData().size() == 3);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("mana/getUserFun") && l.contains("\"fun_code\":\"F-0001\"")));
        View share = items.getView(0, null, comments.getRefreshableView());
        assertTrue(texts(share).contains("今天我画了一只小猫！"));
        assertTrue(((ViewGroup) share.findViewById(R.id.linearLayout_record)).getChildAt(0) instanceof PlayBubble);
        assertTrue(texts(items.getView(1, null, comments.getRefreshableView())).contains("画得真棒！"));
        View second = items.getView(2, null, comments.getRefreshableView());
        assertTrue(texts(second).contains("颜色搭配很好看。"));
        ((ViewGroup) second.findViewById(R.id.linear_image_container)).getChildAt(0).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewer.class.getName(), photo.getComponent().getClassName());
        assertTrue(((List<?>) photo.getSerializableExtra(PhotoViewer.BUNDLE_KEY_IMAGES)).size() == 1);

        detail.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> true);
        waitFor(() -> items.getData().size() == 3);
    }
}
