/*
 * A dialog on the BaseDialog frame that shows four share-option rows from one layout. setListener
 * attaches the same click listener to all four rows, so that listener tells them apart by view id.
 * The rows are looked up in the constructor, so setListener works at any time after construction.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fendalin.aixue.prps.app.R;

public class ShareDialog extends BaseDialog {
	private LinearLayout share_platform1, share_platform2, share_platform3,
			share_platform4;

	public ShareDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_invite_patriarch);
		initView();
	}

	private void initView() {
		share_platform1 = (LinearLayout) findViewById(R.id.share_platform1);
		share_platform2 = (LinearLayout) findViewById(R.id.share_platform2);
		share_platform3 = (LinearLayout) findViewById(R.id.share_platform3);
		share_platform4 = (LinearLayout) findViewById(R.id.share_platform4);
	}

	public void setListener(View.OnClickListener listener) {
		share_platform1.setOnClickListener(listener);
		share_platform2.setOnClickListener(listener);
		share_platform3.setOnClickListener(listener);
		share_platform4.setOnClickListener(listener);
	}
}
