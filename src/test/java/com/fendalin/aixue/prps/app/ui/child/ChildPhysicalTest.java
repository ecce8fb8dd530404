/*
 * Opens ChildPhysical for the first child and checks which check-up dots show, the toast for a
 * test not yet taken, and the IQ result page with its text and the chart value read by reflection.
 */
package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The last check-up and a result's chart. */
public class ChildPhysicalTest extends AppTestBase {

    @Test
    public void checkUpShowsTakenTestsAndOpensTheResultChart() {
        ChildPhysical physical = open(openMyChilder(true), R.id.relative_child_learninfo, ChildPhysical.class);
        waitFor(() -> text(physical, R.id.tv_user_name).equals("小明"));
        // Dots and expected visibilities are paired by index: only the body, EQ and IQ tests have
        // results.
        int[] dots = {R.id.iv_check_body_dot, R.id.iv_check_xl_dot, R.id.iv_check_gx_dot, R.id.iv_check_eq_dot, R.id.iv_check_iq_dot};
        int[] shown = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(shown[i], physical.findViewById(dots[i]).getVisibility());
        }
        // The second test, which has no result, shows a toast instead of opening a page.
        physical.findViewById(R.id.relative_xl).performClick();
        assertEquals("您的孩子还没有进行该项测试！", ShadowToast.getTextOfLatestToast());

        PhysicalResult result = open(physical, R.id.relative_iq, PhysicalResult.class);
        assertEquals("IQ测试结果", text(result, R.id.tv_top_center_text));
        assertEquals("IQ 良好，逻辑推理能力较强。", text(result, R.id.tv_text_result));
        // The chart keeps its value in a private field, mValue, read by reflection; it must be
        // exactly 78.
        assertEquals(78f, (float) ReflectionHelpers.getField(result.findViewById(R.id.test_result_chart), "mValue"), 0f);
    }
}
