/*
 * Shows one child's profile, taken from the "child_info" intent extra, and lets the user change
 * grade, birthday, textbook editions and school through UIHelper dialogs, or open the credit
 * purchase screen. onCreate reads the bean, registers a broadcast receiver, binds the views, wires
 * the clicks and fills the screen with UpdateUI. Each edit helper is handed the shared uHandler,
 * whose success path with code 200 calls refreshChildInfo. That method fetches the profile again,
 * decodes the Des3 response, replaces mChildBean and redraws the changeable fields with trendInfo.
 * The update-childs broadcast triggers the same refresh, and the receiver is unregistered in
 * onDestroy.
 */
package com.fendalin.aixue.prps.app.ui.child;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.cache.Imageloader;
import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.user.pay.UserPayCredit;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 每个孩子的基本信息。
 */
public class ChildBaseInfo extends BaseActivity implements View.OnClickListener {

	private TextView tv_center_title; // 标题文字
	private ImageView iv_left_back; // 左边返回图
	private ImageView iv_right_refresh; // 右边刷新图
	private Imageloader mImageloader;
	private CircleImageView mUserFace; // 用户头像
	private TextView tv_child_uid; // uid
	private TextView tv_child_name; // 昵称
	private TextView tv_child_sex; // 性别
	private TextView tv_child_age; // 年龄
	private TextView tv_child_grade; // 年级
	private TextView tv_child_birthday; // 生日
	private TextView tv_child_height; // 身高
	private TextView tv_child_weight; // 体重
	private TextView tv_child_phone; // 手机号
	private TextView tv_child_chinese;// 语文
	private TextView tv_child_math; // 数学
	private TextView tv_child_english; // 英语
	private TextView tv_child_school; // 在读学校
	private TextView tv_child_credit; // 赠金
	private TextView tv_child_state; // 账号状态
	private ImageView iv_update_grade; // 更新年级
	private ImageView iv_update_birthday; // 更新生日
	private ImageView iv_update_chinese; // 语文
	private ImageView iv_update_math; // 数学
	private ImageView iv_update_english; // 英语
	private ImageView iv_update_school; // 在读学校
	private Button btn_buy_credit; // 充值按钮

	/**
	 * Replaced by each successful refresh; the birthday editor is given the birthday from
	 * whichever bean is current.
	 */
	private ChildBean mChildBean = null; // 孩子的资料信息
	/**
	 * Set once from the intent's bean and never reassigned, so every refresh and every edit
	 * request targets the same child even after mChildBean is replaced.
	 */
	private String uguid = null; // 该孩子所属的下级uguid 传递参数到服务器
	/**
	 * uid and phone are only forwarded to the credit purchase screen.
	 */
	private String uid = null; // 该孩子所属的爱学uid
	private String phone = null; // 该孩子所属用户的电话号码
	private IntentFilter filter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_baseinfo_layout);

		// The extra is required: its getters are called right away, so the screen cannot start
		// without a ChildBean under "child_info".
		mChildBean = (ChildBean) getIntent().getSerializableExtra("child_info");
		uguid = mChildBean.getUguid();
		uid = mChildBean.getUid();
		phone = mChildBean.getUphone();
		// Must exist before initUI, which loads the avatar through it.
		mImageloader = new Imageloader(this, R.drawable.image_loading);
		// Built up front so uHandler's onStart usually only needs to show it.
		waitDialog = UIHelper.getDialog(this, getResources().getString(
				R.string.http_update_child_info));
		filter = new IntentFilter("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS");
		// Paired with unregisterReceiver in onDestroy; registering here without that call would
		// leak the receiver.
		registerReceiver(receiver, filter);
		// The order matters: initUI needs mImageloader and mChildBean, initEvent needs the bound
		// views, and UpdateUI writes into those views.
		initUI();
		initEvent();
		UpdateUI(mChildBean);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void initUI() {
		// The shared title bar's right-side button is reused here as the refresh control.
		iv_left_back = (ImageView) findViewById(R.id.iv_top_left_back);
		tv_center_title = (TextView) findViewById(R.id.tv_top_center_text);
		tv_center_title.setText(getString(R.string.title_text_child_baseinfo));
		iv_right_refresh = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_left_back.setVisibility(View.VISIBLE);
		iv_left_back.setImageResource(R.drawable.title_top_left_back);
		iv_right_refresh.setImageResource(R.drawable.title_top_right_refresh);
		mUserFace = (CircleImageView) findViewById(R.id.iv_user_face); // 用户头像
		mImageloader.DisplayImage(mChildBean.getFaceurl(), mUserFace);
		tv_child_uid = (TextView) findViewById(R.id.tv_show_child_uid); // uid
		tv_child_name = (TextView) findViewById(R.id.tv_show_child_name); // 昵称
		tv_child_sex = (TextView) findViewById(R.id.tv_show_child_sex); // 性别
		tv_child_age = (TextView) findViewById(R.id.tv_show_child_age); // 年龄
		tv_child_weight = (TextView) findViewById(R.id.tv_show_child_weight); // 体重
		tv_child_height = (TextView) findViewById(R.id.tv_show_child_height); // 身高
		tv_child_phone = (TextView) findViewById(R.id.tv_show_child_phone); // 手机号
		tv_child_grade = (TextView) findViewById(R.id.tv_show_child_grade); // 年级
		tv_child_birthday = (TextView) findViewById(R.id.tv_show_child_birthday); // 生日

		tv_child_chinese = (TextView) findViewById(R.id.tv_show_child_chinese);// 语文
		tv_child_math = (TextView) findViewById(R.id.tv_show_child_math); // 数学
		tv_child_english = (TextView) findViewById(R.id.tv_show_child_english); // 英语
		tv_child_school = (TextView) findViewById(R.id.tv_show_child_school); // 在读学校
		tv_child_credit = (TextView) findViewById(R.id.tv_show_child_credit); // 赠金
		tv_child_state = (TextView) findViewById(R.id.tv_show_child_state); // 账号状态
		iv_update_grade = (ImageView) findViewById(R.id.iv_update_child_grade); // 更新年级
		iv_update_birthday = (ImageView) findViewById(R.id.iv_update_child_birthday); // 更新生日
		iv_update_chinese = (ImageView) findViewById(R.id.iv_update_child_chinese); // 语文
		iv_update_math = (ImageView) findViewById(R.id.iv_update_child_math); // 数学
		iv_update_english = (ImageView) findViewById(R.id.iv_update_child_english); // 英语
		iv_update_school = (ImageView) findViewById(R.id.iv_update_child_school); // 在读学校
		btn_buy_credit = (Button) findViewById(R.id.btn_buy_credit); // 充值按钮
	}

	@Override
	public void initEvent() {
		iv_left_back.setOnClickListener(this);
		iv_right_refresh.setOnClickListener(this);
		iv_update_grade.setOnClickListener(this);
		iv_update_birthday.setOnClickListener(this);
		iv_update_chinese.setOnClickListener(this);
		iv_update_math.setOnClickListener(this);
		iv_update_english.setOnClickListener(this);
		iv_update_school.setOnClickListener(this);
		btn_buy_credit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id, so the ids here must match the ones bound in initUI.
		switch (v.getId()) {
		case R.id.iv_top_left_back: // 左边返回按钮
			finish();
			break;
		case R.id.iv_top_right_set: // 右边刷新按钮
			// Passes the uguid captured in onCreate, not the one in the current bean.
			refreshChildInfo(uguid);
			break;
		case R.id.iv_update_child_grade: // 更新年级
			UIHelper.updateGrade(this, uguid, uHandler);
			break;
		case R.id.iv_update_child_birthday: // 更新生日
			UIHelper.updateBirthday(this, uguid, mChildBean.getBirthday(),
					uHandler);
			break;
		case R.id.iv_update_child_chinese: // 语文
			// The last number selects the subject: 1 for Chinese, 2 for math, 3 for English; the
			// number before it is 1 for all three.
			UIHelper.updateEdition(this, getString(R.string.update_chinese_title),
					uguid, 1, 1, uHandler);
			break;
		case R.id.iv_update_child_math: // 数学
			UIHelper.updateEdition(this, getString(R.string.update_math_title),
					uguid, 1, 2, uHandler);
			break;
		case R.id.iv_update_child_english: // 英语
			UIHelper.updateEdition(this, getString(R.string.update_english_title),
					uguid, 1, 3, uHandler);
			break;
		case R.id.iv_update_child_school: // 在读学校
			UIHelper.updateSchool(this, uguid, uHandler);
			break;
		case R.id.btn_buy_credit: // 充值按钮
			// The purchase screen receives uid, uguid and phone as string extras under those exact
			// keys.
			Intent mIntent = new Intent(this, UserPayCredit.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", uid);
			mBundle.putString("uguid", uguid);
			mBundle.putString("phone", phone);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	// 刷新孩子信息
	private void refreshChildInfo(String uguid) {
		// A fresh dialog for each refresh; onStart shows it and both outcomes dismiss it.
		final Dialog loadDialog = UIHelper.getDialog(this,
				getString(R.string.http_loader_child_info));
		ApiClient.getChildInfo(uguid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadDialog.dismiss();
				T.showShort(ChildBaseInfo.this, "刷新失败,请重新试试！");
			}

			@Override
			public void onStart() {
				super.onStart();
				loadDialog.show();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// Dismissed before decoding, so the dialog closes even when the decode or
					// parse below throws; the failure toast is shown then.
					loadDialog.dismiss();
					// The body is Des3-encoded JSON. It is decoded, parsed as ServerData, and on
					// code 200 its data field is parsed again as a ChildBean.
					ServerData data = JSON.parseObject(Des3.decode(content),
							ServerData.class);
					if (data.getCode() == 200) {
						ChildBean childInfo = JSON.parseObject(data.getData(),
								ChildBean.class);
						// If the parse yields null, the old bean and the current screen stay as
						// they are, with no message.
						if (childInfo != null) {
							L.d("TAG", "孩子生日：" + childInfo.getBirthday());
							mChildBean = childInfo;
							// Only trendInfo runs here, so uid, nickname, sex, age, height, weight
							// and phone keep the values drawn from the intent's bean.
							trendInfo(mChildBean);
						}
					} else {
						T.showShort(ChildBaseInfo.this,
								"更新资料失败，点击刷新试试！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(ChildBaseInfo.this, "刷新失败,请重新试试！");
				}

			}

		});

	}

	/**
	 * 更新UI
	 * 
	 * @param mChildBean
	 *            孩子数据的对象
	 */
	private void UpdateUI(ChildBean mChildBean) {
		// A null bean leaves every field at its layout default.
		if (mChildBean != null) {
			if (StrUtils.notBlank(mChildBean.getUid())) {
				tv_child_uid.setText(mChildBean.getUid());
			} else {
				tv_child_uid.setText(getString(R.string.no_uid_text));
			}
			tv_child_name.setText(mChildBean.getNickname());
			// Only 0 shows the male label; any other value, such as 1 or 2, shows the female
			// label.
			if (mChildBean.getSex() == 0) {
				tv_child_sex.setText(getString(R.string.sex_man));
			} else {
				tv_child_sex.setText(getString(R.string.sex_women));
			}
			StrUtils.setBlank(tv_child_age, mChildBean.getAge(),
					getString(R.string.no_set_text));
			StrUtils.setBlank(tv_child_birthday, mChildBean.getBirthday(),
					getString(R.string.no_set_text));

			// A non-blank height gets the unit string appended; for example "120" becomes "120"
			// followed by the cm text. A blank height shows the not-checked text instead.
			if (StrUtils.notBlank(mChildBean.getHeight())) {
				tv_child_height.setText(mChildBean.getHeight()
						+ getString(R.string.unit_cm));
			} else {
				tv_child_height.setText(getString(R.string.no_check_up));
			}

			if (StrUtils.notBlank(mChildBean.getWeight())) {
				tv_child_weight.setText(mChildBean.getWeight()
						+ getString(R.string.unit_kg));
			} else {
				tv_child_weight.setText(getString(R.string.no_check_up));
			}
			StrUtils.setBlank(tv_child_phone, mChildBean.getUphone(),
					getString(R.string.no_bind_phone));
			trendInfo(mChildBean);
		}
	}

	/**
	 * 更新UI，年级，教材版本，赠金，在读学校，账号状态
	 */
	private void trendInfo(ChildBean mChildBean) {
		// A gcode of "0" means no grade is set. Any other value is shown followed by the grade
		// hint, so "3" is displayed as "3" plus the hint text.
		if (mChildBean != null && !mChildBean.getGcode().equals("0")) {
			tv_child_grade.setText(mChildBean.getGcode()
					+ getString(R.string.grade_hint_text));
		} else {
			tv_child_grade.setText(getString(R.string.no_set_text));
		}
		// Editions are shown through StrUtils.setVersion, which takes the raw per-subject code.
		StrUtils.setVersion(tv_child_chinese, mChildBean.getChinese_code());
		StrUtils.setVersion(tv_child_math, mChildBean.getMath_code());
		StrUtils.setVersion(tv_child_english, mChildBean.getEnglish_code());
		StrUtils.setBlank(tv_child_school, mChildBean.getSchool(),
				getString(R.string.no_set_text));
		StrUtils.setBlank(tv_child_credit, mChildBean.getCredit(), "0");
		// The birthday is set again here because a refresh runs only trendInfo, and this is how a
		// changed birthday reaches the screen.
		StrUtils.setBlank(tv_child_birthday, mChildBean.getBirthday(),
				getString(R.string.no_set_text));
		// "0", or a blank state, shows user_state_01, "1" shows user_state_02 and "2" shows
		// user_state_03. Any other value leaves the label's previous text.
		if (StrUtils.notBlank(mChildBean.getUsr_state())) {
			if (mChildBean.getUsr_state().equals("0")) {
				tv_child_state.setText(getString(R.string.user_state_01));
			}
			if (mChildBean.getUsr_state().equals("1")) {
				tv_child_state.setText(getString(R.string.user_state_02));
			}
			if (mChildBean.getUsr_state().equals("2")) {
				tv_child_state.setText(getString(R.string.user_state_03));
			}
		} else {
			tv_child_state.setText(getString(R.string.user_state_01));
		}
	}

	/**
	 * 更新接口传递来的对话框和友情提示
	 */
	Dialog waitDialog = null;

	/**
	 * 更新用户资料实现回调方法
	 */
	public AsyncHttpResponseHandler uHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			T.showShort(ChildBaseInfo.this, "更新失败！");

		}

		@Override
		public void onStart() {
			super.onStart();
			if (waitDialog != null) {
				waitDialog.show();
			} else {
				waitDialog = UIHelper.getDialog(
						ChildBaseInfo.this, getString(R.string.http_update_child_info));
				waitDialog.show();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// Dismissed before decoding, so a decode or parse failure below still closes it.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				ServerData data = JSON.parseObject(Des3.decode(content),
						ServerData.class);
				if (data.getCode() == 200) {
					// A successful edit reloads the whole profile, which opens refreshChildInfo's
					// own loading dialog; the success toast appears right away, without waiting
					// for that reload.
					refreshChildInfo(uguid);
					T.showShort(ChildBaseInfo.this, "更新成功！");
				} else {
					T.showShort(ChildBaseInfo.this, "更新失败！");
				}
			} catch (Exception e) {
				// Unlike refreshChildInfo, a decode or parse failure here only prints the stack
				// trace, with no toast.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 广播接收
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the action check that the filter from onCreate already applies, then
			// refreshes the same child.
			if(intent.getAction().equals("com.fendalin.aixue.prps.app.ui.action.UPDATE_CHILDS")){
				refreshChildInfo(uguid);
			}
		}
	};
}
