/*
 * Opens the homework list and detail screens from a VIP child's tab and checks them against the
 * server's seeded homework. The first test pages through ten and then twelve items, confirms that
 * a further scroll sends no request, and refreshes back to ten. It then checks the first detail's
 * question, answers, pictures and recording, and opens a third item that has no answers. The
 * second test adds an answer whose picture has no address straight to the detail adapter.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.AnswerBean;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.view.PlayBubble;

import org.junit.Test;

/** The homework pages, then a question with its answers, pictures and recordings. */
public class ChildHomeWorkTest extends AppTestBase {

    @Test
    public void homeworkPagesAndAQuestionWithItsAnswers() {
        ChildHomeWork homework = open(openMyChilder(true), R.id.textView_homework, ChildHomeWork.class);
        ListBaseAdapter rows = rows(list(homework));
        // The first page brings ten items and adapter state 1; scrolling to the end then adds two
        // more, twelve in all, with state 2.
        waitFor(() -> rows.getData().size() == 10);
        assertEquals(1, rows.getState());
        assertTrue(texts(homework).contains("3+5=? 请写出计算过程"));
        scrollToEnd(list(homework));
        waitFor(() -> rows.getData().size() == 12);
        assertEquals(2, rows.getState());
        // The log size is taken before the third scroll; it must not grow, because no further page
        // is requested.
        int requests = server.log().size();
        scrollToEnd(list(homework));
        waitFor(() -> true);
        assertEquals(requests, server.log().size());
        // The top-right button reloads from the first page, so the list drops back to ten items.
        homework.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> rows.getData().size() == 10);

        ChildHomeWorkDetail detail = openFirst(homework, ChildHomeWorkDetail.class);
        // Five rows: the question first, then the rows that reply to it.
        waitFor(() -> rows(list(detail)).getCount() == 5);
        View question = row(detail, 0), answer = row(detail, 1);
        assertTrue(texts(question).contains("3+5=? 请写出计算过程") && texts(question).contains("小明"));
        // The question row shows two pictures; the teacher's answer shows one picture and a
        // PlayBubble for its recording.
        assertEquals(2, ((ViewGroup) question.findViewById(R.id.linear_image_container)).getChildCount());
        assertTrue(texts(answer).contains("王老师") && texts(answer).contains("3+5=8，先数到3再往后数5个。"));
        assertEquals(1, ((ViewGroup) answer.findViewById(R.id.linear_image_container)).getChildCount());
        assertTrue(((ViewGroup) answer.findViewById(R.id.linearLayout_record)).getChildAt(0) instanceof PlayBubble);
        assertTrue(texts(row(detail, 3)).contains("我也算出来是8！"));

        ListView questions = list(homework).getRefreshableView();
        // In the list view's positions the header views come before the data, so the third item
        // sits at the header count plus 2.
        questions.performItemClick(null, questions.getHeaderViewsCount() + 2, 0);
        ChildHomeWorkDetail unanswered = started(homework, ChildHomeWorkDetail.class);
        waitFor(() -> texts(unanswered).contains("抄写单词 red, blue, green"));
        // The homework without answers still shows its text and keeps the error layout hidden.
        assertEquals(View.GONE, unanswered.findViewById(R.id.error_layout).getVisibility());
    }

    /** An answer picture without an address shows the loading picture; the question's row is recycled apart from the answers'. */
    @Test
    public void anAnswerPictureWithoutAddressAndTheQuestionRowsOwnType() {
        ChildHomeWork homework = open(openMyChilder(true), R.id.textView_homework, ChildHomeWork.class);
        waitFor(() -> ((ListBaseAdapter) rows(list(homework))).getData().size() == 10);
        ChildHomeWorkDetail detail = openFirst(homework, ChildHomeWorkDetail.class);
        ListBaseAdapter answers = rows(list(detail));
        waitFor(() -> answers.getCount() == 5);
        // Different view types keep the question row's layout from being reused for an answer row,
        // and the reverse.
        assertNotEquals(answers.getItemViewType(0), answers.getItemViewType(1));
        answers.addData(JSON.parseArray("[{\"nickname\":\"王老师\",\"acontent\":\"看图\",\"images\":[{}]}]", AnswerBean.class));
        ImageView picture = (ImageView) ((ViewGroup) row(detail, 4).findViewById(R.id.linear_image_container)).getChildAt(0);
        // With no picture address the image view must fall back to the image_loading drawable.
        assertEquals(R.drawable.image_loading, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
