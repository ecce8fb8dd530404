/*
 * Non-cancelable alert with a title, a content text and three buttons whose labels the caller sets
 * one by one. All three buttons share the listener from setButtonListener, so the handler must
 * switch on the clicked view id. Back cannot close this dialog, so it stays open until code calls
 * dismiss.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

public class AlertDialog extends Dialog {
	
	private TextView dialog_tile,dialog_content;
	private Button btn_01,btn_02,btn_03;
	
	public AlertDialog(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_alert_layout);
		// With cancelable off, the back key does not close the dialog, so closing it is left to
		// the button listener or other caller code.
		setCancelable(false);
		initView();
	}

	private void initView() {
		dialog_tile = (TextView) findViewById(R.id.comm_alert_dialog_title);
		dialog_content = (TextView) findViewById(R.id.comm_alert_dialog_content);
		btn_01 = (Button) findViewById(R.id.comm_alert_dialog_button1);
		btn_02 = (Button) findViewById(R.id.comm_alert_dialog_button2);
		btn_03 = (Button) findViewById(R.id.comm_alert_dialog_button3);
	}
	
	/**
	 * This overload takes a String and writes the layout's own title view; a call with a String
	 * argument picks it over the window-title setTitle(CharSequence).
	 */
	public void setTitle(String title){
		dialog_tile.setText(title);
	}
	
	public void setButton1(String txt){
		btn_01.setText(txt);
	}
	
	public void setButton2(String txt){
		btn_02.setText(txt);
	}
	
	public void setButton3(String txt){
		btn_03.setText(txt);
	}
	
	public void setContent(String content){
		dialog_content.setText(content);
	}
	
	public void setButtonListener(View.OnClickListener click){
		btn_01.setOnClickListener(click);
		btn_02.setOnClickListener(click);
		btn_03.setOnClickListener(click);
	}
}
