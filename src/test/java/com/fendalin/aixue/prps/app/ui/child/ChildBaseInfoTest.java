package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.dialog.EditextDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17 and J18: the child's profile, its refresh and its edits. */
public class ChildBaseInfoTest extends AppTestBase {

    private ChildBaseInfo openProfile() {
        MyChilder children = openMyChilder();
        children.findViewById(R.id.relative_child_baseinfo).performClick();
        return startedFrom(children, ChildBaseInfo.class);
    }

    private static String text(ChildBaseInfo info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private void edit(String field, String value) {
        server.store().call("prps/mana/updateinfo", JSON.parseObject("{\"uguid\":\"C-0001\",\"" + field + "\":\"" + value + "\"}"));
    }

    @After
    public void restoreProfile() {
        edit("gcode", "2");
        edit("birthday", "2017-3-5");
        edit("school", "实验小学");
        for (String[] e : new String[][] {{"0101", "10000"}, {"0102", "20000"}, {"0103", "30000"}}) {
            server.store().call("prps/mana/updateinfo",
                    JSON.parseObject("{\"uguid\":\"C-0001\",\"editionCode\":\"" + e[0] + "\",\"subjectCode\":\"" + e[1] + "\"}"));
        }
    }

    @Test
    public void profileShowsTheChildAndRefreshesFromTheServer() {
        ChildBaseInfo info = openProfile();
        String shown = texts(info);
        for (String s : new String[] {"200001", "小明", "男", "2017-3-5", "128cm", "25kg", "未绑定", "2年级", "人教版", "实验小学", "120", "正常"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        edit("school", "第二实验小学");
        info.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_school).equals("第二实验小学"));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/sso/user/getNewestUserInfo") && l.contains("C-0001")));
    }

    @Test
    public void gradeBirthdayEditionsAndSchoolAreEdited() {
        ChildBaseInfo info = openProfile();

        info.findViewById(R.id.iv_update_child_grade).performClick();
        Dialog grade = ShadowDialog.getLatestDialog();
        ((Spinner) grade.findViewById(R.id.update_child_grade_spinner)).setSelection(4);
        waitFor(() -> true);
        grade.findViewById(R.id.comm_alert_dialog_button3).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_grade).equals("5年级"));
        assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.iv_update_child_birthday).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.my_time)).updateDate(2016, 10, 9);
        birthday.findViewById(R.id.comm_alert_dialog_button3).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_birthday).equals("2016-11-9"));

        int[][] editions = {{R.id.iv_update_child_chinese, R.id.tv_show_child_chinese, 1},
                {R.id.iv_update_child_math, R.id.tv_show_child_math, 2}, {R.id.iv_update_child_english, R.id.tv_show_child_english, 1}};
        for (int[] e : editions) {
            info.findViewById(e[0]).performClick();
            Dialog edition = ShadowDialog.getLatestDialog();
            ((Spinner) edition.findViewById(R.id.update_child_grade_spinner)).setSelection(e[2]);
            waitFor(() -> true);
            edition.findViewById(R.id.comm_alert_dialog_button3).performClick();
            waitFor(() -> text(info, e[1]).equals(e[2] == 1 ? "苏教版" : "沪教版"));
        }
        assertEquals("0201", server.store().child("C-0001").getString("chinese_code"));
        assertEquals("0203", server.store().child("C-0001").getString("english_code"));

        info.findViewById(R.id.iv_update_child_school).performClick();
        EditextDialog school = (EditextDialog) ShadowDialog.getLatestDialog();
        int requests = server.log().size();
        school.findViewById(R.id.dialog_generic_btn_button2).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(school.isShowing());
        assertEquals(requests, server.log().size());
        school.editText.setText("育英小学");
        school.findViewById(R.id.dialog_generic_btn_button2).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_school).equals("育英小学"));
    }
}
