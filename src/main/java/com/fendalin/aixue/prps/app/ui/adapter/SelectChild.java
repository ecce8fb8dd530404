/*
 * Shows a full-screen dialog with the dialog_select_child layout and exposes its list view
 * publicly, so callers attach the adapter and click handling themselves.
 */
package com.fendalin.aixue.prps.app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.fendalin.aixue.prps.app.R;

public class SelectChild extends Dialog{
	
	public ListView listview;

	public SelectChild(Context context) {
		
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_select_child);
		initUI();
	}

	private void initUI() {
		
		listview = (ListView) findViewById(R.id.linear_list);
	}
}
