/*
 * Opens ChildBaseInfo for child C-0001 and checks the profile fields, a refresh after a
 * server-side change, and the edit dialogs for grade, birthday, textbook editions and school. It
 * also calls UIHelper.updateVersion directly. Edits go to the shared stub server, so
 * restoreProfile writes the original grade, birthday, school and editions back after every test.
 */
package com.fendalin.aixue.prps.app.ui.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.dialog.EditextDialog;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The child's profile, its refresh and its edits. */
public class ChildBaseInfoTest extends AppTestBase {

    /**
     * Posts to updateinfo for C-0001 directly in the server store. fields is spliced into the JSON
     * text, so it must be well-formed quoted key-value pairs.
     */
    private void edit(String fields) {
        server.store().call("prps/mana/updateinfo", JSON.parseObject("{\"uguid\":\"C-0001\"," + fields + "}"));
    }

    @After
    public void restoreProfile() {
        // Restores the grade, the birthday and the school one field per call.
        for (String f : new String[] {"\"gcode\":\"2\"", "\"birthday\":\"2017-3-5\"", "\"school\":\"实验小学\""}) {
            edit(f);
        }
        // Restores the three subject editions; for i = 2 the call sends editionCode "0102" with
        // subjectCode "20000".
        for (int i = 1; i <= 3; i++) {
            edit("\"editionCode\":\"010" + i + "\",\"subjectCode\":\"" + i + "0000\"");
        }
    }

    @Test
    public void profileShowsTheChildAndRefreshesFromTheServer() {
        ChildBaseInfo info = open(openMyChilder(false), R.id.relative_child_baseinfo, ChildBaseInfo.class);
        String shown = texts(info);
        // The failure message includes the whole shown text, so a missing value can be found in
        // it.
        for (String s : new String[] {"200001", "小明", "男", "2017-3-5", "128cm", "25kg", "未绑定", "2年级", "人教版", "实验小学", "120", "正常"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        // Changes the school on the server only; the refresh button then has to fetch it.
        edit("\"school\":\"第二实验小学\"");
        info.findViewById(R.id.iv_top_right_set).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_school).equals("第二实验小学"));
    }

    /**
     * Opens the edit dialog behind the icon. For a position of 0 or more it selects that spinner
     * entry, lets the selection settle and confirms. For a negative position it returns the dialog
     * untouched, for callers that fill it in themselves.
     */
    private Dialog choose(ChildBaseInfo info, int icon, int position) {
        info.findViewById(icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        if (position >= 0) {
            ((Spinner) d.findViewById(R.id.update_child_grade_spinner)).setSelection(position);
            waitFor(() -> true);
            d.findViewById(R.id.comm_alert_dialog_button3).performClick();
        }
        return d;
    }

    @Test
    public void gradeBirthdayEditionsAndSchoolAreEdited() {
        ChildBaseInfo info = open(openMyChilder(false), R.id.relative_child_baseinfo, ChildBaseInfo.class);
        // Spinner position 4 shows as grade 5.
        choose(info, R.id.iv_update_child_grade, 4);
        waitFor(() -> text(info, R.id.tv_show_child_grade).equals("5年级"));
        assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());

        Dialog birthday = choose(info, R.id.iv_update_child_birthday, -1);
        ((DatePicker) birthday.findViewById(R.id.my_time)).updateDate(2016, 10, 9);
        // DatePicker months are zero-based, so updateDate(2016, 10, 9) is shown as "2016-11-9".
        birthday.findViewById(R.id.comm_alert_dialog_button3).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_birthday).equals("2016-11-9"));

        choose(info, R.id.iv_update_child_chinese, 1);
        waitFor(() -> text(info, R.id.tv_show_child_chinese).equals("苏教版"));
        choose(info, R.id.iv_update_child_math, 2);
        waitFor(() -> text(info, R.id.tv_show_child_math).equals("沪教版"));
        choose(info, R.id.iv_update_child_english, 1);
        waitFor(() -> text(info, R.id.tv_show_child_english).equals("苏教版"));
        // Spinner position 1 for English is stored on the server as "0203".
        assertEquals("0203", server.store().child("C-0001").getString("english_code"));

        EditextDialog school = (EditextDialog) choose(info, R.id.iv_update_child_school, -1);
        // The request count is noted so it can show that an empty school sends nothing.
        int requests = server.log().size();
        school.findViewById(R.id.dialog_generic_btn_button2).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(school.isShowing());
        assertEquals(requests, server.log().size());
        school.editText.setText("育英小学");
        school.findViewById(R.id.dialog_generic_btn_button2).performClick();
        waitFor(() -> text(info, R.id.tv_show_child_school).equals("育英小学"));
    }

    @Test
    public void versionDialogChangesTheEditionOfTheSubjectItIsGiven() {
        ChildBaseInfo info = open(openMyChilder(false), R.id.relative_child_baseinfo, ChildBaseInfo.class);
        // Calls updateVersion with subject code "0102" and a handler that does nothing; selecting
        // position 2 ends with math_code "0302" and leaves the grade at "2".
        UIHelper.updateVersion(info, "C-0001", "0102", new AsyncHttpResponseHandler());
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.update_child_grade_spinner)).setSelection(2);
        waitFor(() -> true);
        int before = server.log().size();
        d.findViewById(R.id.comm_alert_dialog_button3).performClick();
        // skip(before) looks only at requests logged after the confirm press.
        waitFor(() -> server.log().stream().skip(before).anyMatch(l -> l.contains("/prps/mana/updateinfo")));
        assertEquals("0302", server.store().child("C-0001").getString("math_code"));
        assertEquals("2", server.store().child("C-0001").getString("gcode"));
    }
}
