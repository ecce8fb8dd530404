/*
 * Dialog offering two image choices, iv_alipay and iv_favorable, both wired to one caller-supplied
 * listener that tells them apart by view id. The constructor sets the layout before looking the
 * images up, so setListener is usable right after construction.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fendalin.aixue.prps.app.R;

public class PayDialog extends Dialog{

	private ImageView iv_alipay,iv_favorable;
	
	public PayDialog(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_alipay_way);
		initView();
	}
	
	private void initView() {
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		iv_favorable = (ImageView) findViewById(R.id.iv_favorable);
	}
	
	public void setListener(View.OnClickListener clickListener){
		iv_alipay.setOnClickListener(clickListener);
		iv_favorable.setOnClickListener(clickListener);
	}
}
