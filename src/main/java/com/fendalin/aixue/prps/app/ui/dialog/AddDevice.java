/*
 * Dialog offering two image choices for adding a device, both routed to a single caller-supplied
 * listener that must switch on view id. The layout is set before the lookups, so addListener can
 * be called right after construction.
 */
package com.fendalin.aixue.prps.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fendalin.aixue.prps.app.R;

public class AddDevice  extends Dialog{

	private ImageView iv_add_way_01,iv_add_way_02;
	
	public AddDevice(Context context) {
		super(context, R.style.common_alert_dialog_theme);
		setContentView(R.layout.dialog_add_device);
		
		initView();
	}

	private void initView() {
		iv_add_way_01 = (ImageView) findViewById(R.id.iv_add_way_01);
		iv_add_way_02 = (ImageView) findViewById(R.id.iv_add_way_02);
	}
	
	public void addListener(View.OnClickListener click){
		iv_add_way_01.setOnClickListener(click);
		iv_add_way_02.setOnClickListener(click);
	}
	
}
