package com.fendalin.aixue.prps.app.ui.child.learn;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.MyChilder;

import org.junit.After;
import org.junit.Test;

/** J27: the exam statistics of the three subjects and their total. */
public class EkaoRecordTest extends AppTestBase {

    @After
    public void resetVip() {
        server.setVip("C-0001", 0);
    }

    @Test
    public void examStatisticsPerSubjectAndTotal() {
        server.setVip("C-0001", 30);
        MyChilder children = openMyChilder();
        children.findViewById(R.id.textView_ekao).performClick();
        EkaoRecord ekao = startedFrom(children, EkaoRecord.class);
        int[][] ids = {{R.id.tv_left_language_num, R.id.tv_boby_language_num, R.id.tv_right_language_num},
                {R.id.tv_left_math_num, R.id.tv_body_math_num, R.id.tv_right_math_num},
                {R.id.tv_left_english_num, R.id.tv_body_english_num, R.id.tv_right_english_num},
                {R.id.tv_left_total_num, R.id.tv_body_total_num, R.id.tv_right_total_num}};
        String[][] want = {{"40", "34", "85%"}, {"50", "45", "90%"}, {"30", "21", "70%"}, {"120", "100", "83%"}};
        waitFor(() -> ((TextView) ekao.findViewById(R.id.tv_right_total_num)).getText().toString().equals("83%"));
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(want[i][j], ((TextView) ekao.findViewById(ids[i][j])).getText().toString());
            }
        }
        int requests = server.log().size();
        ekao.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> server.log().size() > requests);
        assertEquals(true, server.log().get(requests).contains("/prps/record/status"));
    }
}
