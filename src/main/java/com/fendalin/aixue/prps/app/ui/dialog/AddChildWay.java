/*
 * Full-screen dialog with two choice buttons and a cancel button, all handed one caller-supplied
 * click listener that must tell them apart by view id. The constructor sets the layout before
 * initView looks the buttons up, so setListener only works on a constructed dialog and never
 * closes the dialog itself.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fendalin.aixue.prps.app.R;

public class AddChildWay extends Dialog{

	private Button btn_way_01,btn_way_02,btn_cancel;
	
	public AddChildWay(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_add_child_way);
		initView();
	}

	private void initView() {
		btn_way_01 = (Button) findViewById(R.id.add_child_way_01);
		btn_way_02 = (Button) findViewById(R.id.add_child_way_02);
		btn_cancel = (Button) findViewById(R.id.add_child_cancel);
	}
	
	public void setListener(View.OnClickListener clickListener){
		btn_way_01.setOnClickListener(clickListener);
		btn_way_02.setOnClickListener(clickListener);
		btn_cancel.setOnClickListener(clickListener);
	}
}
