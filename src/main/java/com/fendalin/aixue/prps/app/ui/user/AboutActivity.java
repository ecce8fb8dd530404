/*
 * A screen that shows the app's current version under a shared title bar, with only the back
 * button visible. onCreate sets the layout and takes the application object as AppContext. It then
 * runs initUI before initEvent, since the back listener needs the view that initUI finds.
 */
package com.fendalin.aixue.prps.app.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;

/*
 * 关于界面
 */

public class AboutActivity extends BaseActivity {

	private ImageView iv_title_back;
	private TextView tv_title_center;
	private ImageView iv_title_set;
	private AppContext appContext;

	private TextView mCurrVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		// The cast throws unless the application class is AppContext, and initUI reads the version
		// name from it.
		appContext = (AppContext) getApplication();
		initUI();
		initEvent();
	}

	@Override
	public void initUI() {
		iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
		tv_title_center.setText(getString(R.string.text_setting_about_title));
		iv_title_set = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_title_set.setVisibility(View.GONE);
		mCurrVersion = (TextView) findViewById(R.id.textView_current_version);
		// The label is the resource prefix text followed directly by the version name, with no
		// separator added here.
		mCurrVersion.setText(getString(R.string.setting_current_version_text)
				+ appContext.getVersionName());
	}

	@Override
	public void initEvent() {
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
}
