/*
 * A dialog with a spinner that picks either a grade from one to six or one of three textbook
 * editions, and maps the picked position to a code string. The constructor's tag selects the list,
 * and type selects the code set for editions. The spinner's selection listener stores the result,
 * which the caller reads through getChildGrade and getSubjectCode after the confirm click reaches
 * the listener passed to setListener.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.fendalin.aixue.prps.app.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateGrade extends BaseDialog {

	private Spinner spinner;
	private Context context;
	private String grade, subjectCode;
	private Button btn_cancel, btn_sure;
	ArrayAdapter<String> adapter;
	private int tag, type;

	public UpdateGrade(Context context, int tag, int type) {
		super(context);
		this.context = context;
		this.tag = tag;
		this.type = type;
		setDialogContentView(R.layout.dialog_update_grade);
		initView();
	}

	public void initView() {
		spinner = (Spinner) findViewById(R.id.update_child_grade_spinner);
		btn_cancel = (Button) findViewById(R.id.comm_alert_dialog_button1);
		btn_sure = (Button) findViewById(R.id.comm_alert_dialog_button3);
		// Tag 0 gives the six grade names. Any other tag gives the three edition names, whose
		// positions line up with the codes set in the listener below.
		if (tag == 0) {
			List<String> list = new ArrayList<String>();
			list.add("一年级");
			list.add("二年级");
			list.add("三年级");
			list.add("四年级");
			list.add("五年级");
			list.add("六年级");
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.select_dialog_item, list);
		} else {
			List<String> code = new ArrayList<String>();
			code.add("人教版");
			code.add("苏教版");
			code.add("沪教版");
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.select_dialog_item, code);
		}
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Grade position n maps to the string n+1, so the third item gives "3".
				// subjectCode is not touched on this path.
				if (tag == 0) {
					if (position == 0) {
						grade = "1";
					}
					if (position == 1) {
						grade = "2";
					}
					if (position == 2) {
						grade = "3";
					}
					if (position == 3) {
						grade = "4";
					}
					if (position == 4) {
						grade = "5";
					}
					if (position == 5) {
						grade = "6";
					}
				} else {
					// Edition codes are the position plus one as two digits followed by the type
					// as two digits, and subjectCode is the type times 10000. For example, type 2
					// at position 1 gives "0202" and "20000". A type outside 1 to 3 leaves both
					// fields unchanged.
					if (type == 1) {
						if (position == 0) {
							grade = "0101";
						}
						if (position == 1) {
							grade = "0201";
						}
						if (position == 2) {
							grade = "0301";
						}
						subjectCode = "10000";
					}
					if (type == 2) {
						if (position == 0) {
							grade = "0102";
						}
						if (position == 1) {
							grade = "0202";
						}
						if (position == 2) {
							grade = "0302";
						}
						subjectCode = "20000";
					}
					if (type == 3) {
						if (position == 0) {
							grade = "0103";
						}
						if (position == 1) {
							grade = "0203";
						}
						if (position == 2) {
							grade = "0303";
						}
						subjectCode = "30000";
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	public void setListener(View.OnClickListener listener) {
		btn_cancel.setOnClickListener(listener);
		btn_sure.setOnClickListener(listener);

	}

	/**
	 * Returns null until the spinner has reported a selection, and for a nonzero tag with a type
	 * outside 1 to 3 it stays null.
	 */
	public String getChildGrade() {
		return grade;
	}
	public String getSubjectCode(){
		return subjectCode;
	}
}
