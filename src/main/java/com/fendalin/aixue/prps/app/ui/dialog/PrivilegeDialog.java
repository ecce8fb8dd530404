/*
 * Dialog with two clickable layouts, cancel and upgrade, built from its layout in the constructor.
 * setListener hands both to a single listener, so the caller switches on view id. Neither layout
 * closes the dialog in this class, so the caller must dismiss it.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fendalin.aixue.prps.app.R;

public class PrivilegeDialog  extends Dialog {

	private LinearLayout linearLayout_cancel,linearLayout_upgrade;

	
	public PrivilegeDialog(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_user_privilege);
		initView();
	}

	private void initView() {
		linearLayout_cancel = (LinearLayout) findViewById(R.id.linearLayout_cancel);
		linearLayout_upgrade = (LinearLayout) findViewById(R.id.linearLayout_upgrade);
	}
	
	public void setListener(View.OnClickListener listener){
		linearLayout_cancel.setOnClickListener(listener);
		linearLayout_upgrade.setOnClickListener(listener);
	}
}
