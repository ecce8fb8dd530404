/*
 * Settings screen whose rows open the about page, a referral web page, the feedback screen, a
 * password-change dialog and an update check. A single button doubles as log out and log in. Its
 * label is kept in step with appContext.isLogin() in three places: onResume, after a logout click,
 * and when uiHandler receives message 200 from the login flow started by UIHelper.userLogin.
 * Feedback and the login button both need a logged-in user; without one they start that login flow
 * and pass it uiHandler so the label can be refreshed afterwards.
 */
package com.fendalin.aixue.prps.app.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.AppContext;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.CommWebView;
import com.fendalin.aixue.prps.app.ui.user.change.ChangeCode;
import com.fendalin.aixue.prps.app.utils.Constants;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.utils.UpdateManager;

public class UserSetting extends BaseActivity implements View.OnClickListener {

	private RelativeLayout relative_about, relative_checkversion,
			relative_feedback, relative_modify, relative_recommend;
	private Button btnLogout;
	private ImageView iv_title_back, iv_title_set;
	private TextView mCurrVesion, tv_title_center;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		appContext = (AppContext) getApplication();
		initUI();
		initEvent();
	}

	@Override
	public void initUI() {
		iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
		iv_title_back.setVisibility(View.VISIBLE);
		tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
		tv_title_center.setText(getString(R.string.title_text_user_setting));
		iv_title_set = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_title_set.setVisibility(View.GONE);
		relative_about = (RelativeLayout) findViewById(R.id.relativeLayout_about);
		relative_recommend = (RelativeLayout) findViewById(R.id.relativeLayout_recommend);
		relative_feedback = (RelativeLayout) findViewById(R.id.relativeLayout_feedback);
		relative_modify = (RelativeLayout) findViewById(R.id.relativeLayout_modify);
		relative_checkversion = (RelativeLayout) findViewById(R.id.relativeLayout_update);
		mCurrVesion = (TextView) findViewById(R.id.textView_current_version);
		btnLogout = (Button) findViewById(R.id.button_setting_logout);
		// The version label is set once here from AppContext and is not refreshed while the screen
		// stays open.
		mCurrVesion.setText(getString(R.string.setting_current_version_text)
				+ appContext.getVersionName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so the button label matches the login state held by AppContext,
		// which this screen does not own.
		if (appContext.isLogin()) {
			btnLogout.setText(getString(R.string.logout_button));
		} else {
			btnLogout.setText(getString(R.string.login_button));
		}
	}

	@Override
	public void initEvent() {
		iv_title_back.setOnClickListener(this);
		relative_about.setOnClickListener(this);
		relative_recommend.setOnClickListener(this);
		relative_feedback.setOnClickListener(this);
		relative_modify.setOnClickListener(this);
		relative_checkversion.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_back:
			finish();
			break;
		case R.id.relativeLayout_about:
			startActivity(new Intent(UserSetting.this, AboutActivity.class));
			break;
		case R.id.relativeLayout_recommend:
			// CommWebView takes the page address under the extra loader_url and its heading under
			// title.
			Intent intent = new Intent(UserSetting.this, CommWebView.class);
			intent.putExtra("loader_url", Constants.SOFTWARE_REFERRAL_URL);
			intent.putExtra("title", getString(R.string.user_pay_member));
			startActivity(intent);
			break;
		case R.id.relativeLayout_feedback:
			// Feedback needs a logged-in user; otherwise the login flow runs first, and since
			// uiHandler only updates the button label, the user must tap this row again
			// afterwards.
			if (appContext.isLogin()) {
				startActivity(new Intent(UserSetting.this, UserFeedback.class));
			} else {
				UIHelper.userLogin(UserSetting.this, uiHandler);
			}
			break;
		case R.id.relativeLayout_modify:
			ChangeCode changeCode = new ChangeCode(this);
			changeCode.show();
			break;
		case R.id.relativeLayout_update:
			UpdateManager.getUpdateManager().checkUpdate(UserSetting.this,
					false);
			break;
		case R.id.button_setting_logout:
			if (appContext.isLogin()) {
				// The label is switched here directly, since onResume will not run again while
				// this screen stays in front.
				appContext.Logout();
				btnLogout.setText(getString(R.string.login_button));
			} else {
				UIHelper.userLogin(UserSetting.this, uiHandler);
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 200 is the only message code this screen acts on, treating it as the login flow
			// having finished; other codes are ignored.
			if (msg.what == 200) {
				if (appContext.isLogin()) {
					btnLogout.setText(getString(R.string.logout_button));
				} else {
					btnLogout.setText(getString(R.string.login_button));
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
