/*
 * A date-picker dialog that starts from a birthday string of hyphen-separated year, month and day,
 * and keeps the current pick as a string in the same form. The constructor parses the string into
 * the public year, month and day fields and starts the picker there. A change listener then
 * rewrites the stored string on each change, and getBirthday returns it once the caller's listener
 * sees the confirm button.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fendalin.aixue.prps.app.R;

public class UpdateBirthday extends Dialog {
	private DatePicker mDatePicker;
	public int year, month, day;
	private String birthday;
	private Button btn_sure, btn_cancel;
	private String childBirthday;

	public UpdateBirthday(Context context, String childBirthday) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_update_birthday);
		this.childBirthday = childBirthday;
		initView();
	}

	private void initView() {
		mDatePicker = (DatePicker) findViewById(R.id.my_time);
		btn_sure = (Button) findViewById(R.id.comm_alert_dialog_button3);
		btn_cancel = (Button) findViewById(R.id.comm_alert_dialog_button1);
		// Null or empty input starts the picker at 1 January 2000, with month zero-based as
		// DatePicker expects.
		if (childBirthday == null || childBirthday.equals("")) {
			year = 2000;
			month = 0;
			day = 1;
		} else {
			// For example, "2012-3-9" gives year 2012, month 2 (zero-based) and day 9. Input
			// without two hyphens throws from substring, and non-numeric parts throw from
			// parseInt.
			year = Integer.parseInt(childBirthday.substring(0,
					childBirthday.indexOf("-")));
			String str = childBirthday.substring(childBirthday.indexOf("-") + 1);
			month = Integer.parseInt(str.substring(0, str.indexOf("-"))) - 1;
			day = Integer.parseInt(str.substring(str.indexOf("-") + 1));
		}
		if (childBirthday == null || childBirthday.equals("")) {
			birthday = "2000-1-1";
		} else {
			birthday = childBirthday;
		}
		mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker v, int year, int monthOfYear,
					int dayOfMonth) {
				String y = String.valueOf(year);
				// The picker's zero-based month is stored one-based with no zero padding, so 5
				// March 2012 becomes "2012-3-5". The public year, month and day fields keep the
				// start date, because only the string follows the picker.
				String m = String.valueOf(monthOfYear + 1);
				String d = String.valueOf(dayOfMonth);
				birthday = y + "-" + m + "-" + d;
			}
		});
	}

	public void setListener(View.OnClickListener listener) {
		btn_cancel.setOnClickListener(listener);
		btn_sure.setOnClickListener(listener);

	}

	public String getBirthday() {
		return birthday;
	}
}
