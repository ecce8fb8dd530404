/*
 * Opens the exam statistics screen from the child menu, reads twelve numbers, three per subject
 * and three for the total, then checks that the top-right button asks the server again. The
 * expected line bears out its arithmetic: 34/40 = 85%, 45/50 = 90%, 21/30 = 70%, the totals
 * 40+50+30 = 120 and 34+45+21 = 100, and 100/120 = 83.3% shown as 83%.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;

import org.junit.Test;

/** The exam statistics of the three subjects and their total. */
public class EkaoRecordTest extends AppTestBase {

    @Test
    public void examStatisticsPerSubjectAndTotal() {
        EkaoRecord ekao = open(openMyChilder(true), R.id.textView_ekao, EkaoRecord.class);
        int[] ids = {R.id.tv_left_language_num, R.id.tv_boby_language_num, R.id.tv_right_language_num,
                R.id.tv_left_math_num, R.id.tv_body_math_num, R.id.tv_right_math_num,
                R.id.tv_left_english_num, R.id.tv_body_english_num, R.id.tv_right_english_num,
                R.id.tv_left_total_num, R.id.tv_body_total_num, R.id.tv_right_total_num};
        // The total's percentage depends on all three subjects, so the numbers are read only once
        // it shows.
        waitFor(() -> text(ekao, R.id.tv_right_total_num).equals("83%"));
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(text(ekao, id)).append(' ');
        }
        assertEquals("40 34 85% 50 45 90% 30 21 70% 120 100 83% ", shown.toString());
        int requests = server.log().size();
        ekao.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> server.log().size() > requests);
        // The first request logged after the tap must be the statistics call.
        assertTrue(server.log().get(requests).contains("/prps/record/status"));
    }
}
