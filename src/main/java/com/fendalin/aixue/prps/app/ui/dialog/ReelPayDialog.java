/*
 * A dialog that shows a selectable reel text with a confirm image and a cancel image. The caller
 * sets the text with setSelectReel and passes one click listener to setPayListener, which must
 * tell the three views apart by their ids.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

public class ReelPayDialog extends Dialog {
	
	private ImageView iv_sure,iv_cancel;
	public TextView select_reel;

	public ReelPayDialog(Context context) {
		super(context,R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_rell_pay);
		// Back presses and outside touches do not close it, so the caller's listener has to
		// dismiss it.
		setCancelable(false);
		initView();
	}

	private void initView() {
		select_reel = (TextView) findViewById(R.id.popuwindow_image);
		iv_sure = (ImageView) findViewById(R.id.iv_sure);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
	}
	public void setSelectReel(String reel_text){
		select_reel.setText(reel_text);
	}
	public void setPayListener(View.OnClickListener listener){
		
		select_reel.setOnClickListener(listener);
		iv_sure.setOnClickListener(listener);
		iv_cancel.setOnClickListener(listener);
	
	}

	
}
