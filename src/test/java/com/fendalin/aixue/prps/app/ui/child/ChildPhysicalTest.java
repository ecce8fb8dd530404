package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J20: the last check-up and a result's chart. */
public class ChildPhysicalTest extends AppTestBase {

    @After
    public void resetVip() {
        server.setVip("C-0001", 0);
    }

    @Test
    public void checkUpShowsTakenTestsAndOpensTheResultChart() {
        server.setVip("C-0001", 30);
        MyChilder children = openMyChilder();
        children.findViewById(R.id.relative_child_learninfo).performClick();
        ChildPhysical physical = startedFrom(children, ChildPhysical.class);
        waitFor(() -> ((TextView) physical.findViewById(R.id.tv_user_name)).getText().toString().equals("小明"));
        int[] dots = {R.id.iv_check_body_dot, R.id.iv_check_xl_dot, R.id.iv_check_gx_dot, R.id.iv_check_eq_dot, R.id.iv_check_iq_dot};
        int[] shown = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(shown[i], physical.findViewById(dots[i]).getVisibility());
        }

        physical.findViewById(R.id.relative_xl).performClick();
        assertEquals("您的孩子还没有进行该项测试！", ShadowToast.getTextOfLatestToast());

        physical.findViewById(R.id.relative_iq).performClick();
        PhysicalResult result = startedFrom(physical, PhysicalResult.class);
        assertEquals("IQ测试结果", ((TextView) result.findViewById(R.id.tv_top_center_text)).getText().toString());
        assertEquals("IQ 良好，逻辑推理能力较强。", ((TextView) result.findViewById(R.id.tv_text_result)).getText().toString());
        assertEquals(78f, (float) ReflectionHelpers.getField(result.findViewById(R.id.test_result_chart), "mValue"), 0f);
    }
}
