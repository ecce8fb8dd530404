/*
 * Non-cancelable notice with a title, content text and a single button. The listener set through
 * setButtonListener is the only click handling here, and back cannot close the dialog, so it stays
 * open until code dismisses it. setTitle(String) writes the layout's title view, not the window
 * title.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

public class PushDialog extends Dialog{

	private TextView dialog_tile,dialog_content;
	private Button btn_01;
	
	public PushDialog(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_push_layout);
		setCancelable(false);
		initView();
	}

	private void initView() {
		dialog_tile = (TextView) findViewById(R.id.comm_alert_dialog_title);
		dialog_content = (TextView) findViewById(R.id.comm_alert_dialog_content);
		// The single button is the layout's third button id, so a listener that switches on ids
		// must match comm_alert_dialog_button3.
		btn_01 = (Button) findViewById(R.id.comm_alert_dialog_button3);
	}
	
	public void setTitle(String title){
		dialog_tile.setText(title);
	}
	
	public void setButton1(String txt){
		btn_01.setText(txt);
	}
	
	public void setContent(String content){
		dialog_content.setText(content);
	}
	
	public void setButtonListener(View.OnClickListener click){
		btn_01.setOnClickListener(click);
		
	}
}
