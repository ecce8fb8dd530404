/*
 * Shows a child's check-up summary and opens the result screen for each test section. onCreate
 * reads the "uguid" extra, builds the views, wires the clicks and calls ApiClient.getPhysicalInfo
 * with the shared handler; the refresh button repeats the same call. The handler shows a wait
 * dialog, decodes the reply with Des3.decode into ServerData and, on code 200, passes a
 * PhysicalBean to UpdateUI. UpdateUI fills the name, face and description, marks the section dots
 * and stores the robots list that openActivity later searches when a section is clicked.
 */
package com.fendalin.aixue.prps.app.ui.child;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fendalin.aixue.prps.app.entity.PhysicalBean;
import com.fendalin.aixue.prps.app.entity.RobotBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.fendalin.aixue.prps.app.view.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

/**
 * 功能描述：孩子体检信息Activity <br>
 */
public class ChildPhysical extends BaseActivity implements View.OnClickListener {

	/**
	 * One dot per test section; UpdateUI makes a dot visible when the response holds a record with
	 * that section's robot code.
	 */
	private ImageView iv_title_back, iv_title_refresh, iv_check_body_dot,
			iv_check_xl_dot, iv_check_gx_dot, iv_check_eq_dot, iv_check_iq_dot;
	private CircleImageView iv_user_face;
	private TextView tv_title_center, tv_user_name, tv_child_desc;
	private RelativeLayout relative_body, relative_xl, relative_gx,
			relative_eq, relative_iq;
	private Imageloader mImageloader;
	/**
	 * Read once in onCreate and sent unchanged on both the first request and every refresh.
	 */
	private String uguid;
	/**
	 * Null until the first request starts; each onStart replaces it with a new dialog, and
	 * onSuccess and onFailure dismiss whatever it holds.
	 */
	Dialog waitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_physical_info);
		// getExtras() returns null when the intent carries no extras, so callers must start this
		// screen with a "uguid" extra or this line throws.
		uguid = getIntent().getExtras().getString("uguid");
		mImageloader = new Imageloader(this, R.drawable.image_default_face);
		initUI();
		initEvent();
		// Sent after initUI so the views UpdateUI writes to are already bound when the reply
		// arrives.
		ApiClient.getPhysicalInfo(uguid, handler);
	}

	@Override
	public void initUI() {
		// 设置标题栏
		iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
		tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);
		tv_title_center.setText(getString(R.string.title_child_checkup_desc));
		// The right title button keeps the iv_top_right_set id but shows a refresh icon; onClick
		// maps that id to a new request.
		iv_title_refresh = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setImageResource(R.drawable.title_top_left_back);
		iv_title_refresh.setImageResource(R.drawable.title_top_right_refresh);

		iv_user_face = (CircleImageView) findViewById(R.id.iv_user_face);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_child_desc = (TextView) findViewById(R.id.tv_child_desc);

		relative_body = (RelativeLayout) findViewById(R.id.relative_body);
		relative_xl = (RelativeLayout) findViewById(R.id.relative_xl);
		relative_gx = (RelativeLayout) findViewById(R.id.relative_gx);
		relative_eq = (RelativeLayout) findViewById(R.id.relative_eq);
		relative_iq = (RelativeLayout) findViewById(R.id.relative_iq);

		iv_check_body_dot = (ImageView) findViewById(R.id.iv_check_body_dot);
		iv_check_xl_dot = (ImageView) findViewById(R.id.iv_check_xl_dot);
		iv_check_gx_dot = (ImageView) findViewById(R.id.iv_check_gx_dot);
		iv_check_eq_dot = (ImageView) findViewById(R.id.iv_check_eq_dot);
		iv_check_iq_dot = (ImageView) findViewById(R.id.iv_check_iq_dot);

	}

	@Override
	public void initEvent() {
		iv_title_back.setOnClickListener(this);
		iv_title_refresh.setOnClickListener(this);
		relative_body.setOnClickListener(this);
		relative_xl.setOnClickListener(this);
		relative_gx.setOnClickListener(this);
		relative_eq.setOnClickListener(this);
		relative_iq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each section passes a fixed robot code and title to openActivity; the codes must stay
		// equal to those UpdateUI checks, e.g. relative_xl uses "6000", the code that drives
		// iv_check_xl_dot.
		switch (v.getId()) {
		case R.id.iv_top_left_back:
			finish();
			break;
		case R.id.iv_top_right_set:
			ApiClient.getPhysicalInfo(uguid, handler);
			break;
		case R.id.relative_body:
			openActivity("4000", "身体测试结果");
			break;
		case R.id.relative_xl:
			openActivity("6000", "心理测试结果");
			break;
		case R.id.relative_gx:
			openActivity("5000", "个性测试结果");
			break;
		case R.id.relative_eq:
			openActivity("2000", "EQ测试结果");
			break;
		case R.id.relative_iq:
			openActivity("3000", "IQ测试结果");
			break;
		default:
			break;
		}
	}

	/**
	 * Searches robots for the first non-null entry with a non-blank code equal to code, passes it
	 * with the title to PhysicalResult.checkTestResult and stops. Example: with record codes
	 * "2000" and "3000" and code "4000", no entry matches, mRobotBean stays null and the
	 * not-tested message is shown.
	 */
	private void openActivity(String code, String title) {
		RobotBean mRobotBean = null;
		if (robots != null && robots.size() > 0) {
			for (int i = 0; i < robots.size(); i++) {
				if (robots.get(i) != null
						&& StrUtils.notBlank(robots.get(i).getRobot_code())
						&& code.equals(robots.get(i).getRobot_code())) {
					mRobotBean = robots.get(i);
					PhysicalResult.checkTestResult(ChildPhysical.this,
							mRobotBean, title);
					break;
				}
			}
			// Reached only with a non-empty list; a null bean here means the loop found no match.
			if (mRobotBean == null) {
				T.showShort(ChildPhysical.this, "您的孩子还没有进行该项测试！");
			}

		} else {
			// Taken before any successful response, since robots starts null, or when the record
			// list is empty.
			T.showShort(ChildPhysical.this, "您的孩子还没有进行该项测试");
		}
	}

	/**
	 * Parses bean.getStusr() into a ChildBean and bean.getRecord() into the robots list. If stusr
	 * does not parse to an object, userBean.toString() throws, and onSuccess catches it and shows
	 * its failure message.
	 */
	private void UpdateUI(PhysicalBean bean) {
		ChildBean userBean = JSON.parseObject(bean.getStusr(), ChildBean.class);
		L.d("Bin", "孩子信息：" + userBean.toString());
		tv_user_name.setText(userBean.getNickname());
		mImageloader.DisplayImage(userBean.getFaceurl(), iv_user_face);
		// Replaces the list openActivity searches, so clicks after a refresh use the newest
		// records.
		robots = JSON.parseArray(bean.getRecord(), RobotBean.class);
		tv_child_desc.setText(StrUtils.generateInfo(userBean));
		// Each entry with a non-blank code makes its matching dot visible; a dot with no matching
		// entry keeps its current visibility. Example: records "4000" and "3000" turn on the body
		// and IQ dots.
		if (robots != null && robots.size() > 0) {
			for (int i = 0; i < robots.size(); i++) {
				if (robots.get(i) != null
						&& StrUtils.notBlank(robots.get(i).getRobot_code())) {
					if ("4000".equals(robots.get(i).getRobot_code())) {
						if (robots.get(i) != null) {
							iv_check_body_dot.setVisibility(View.VISIBLE);
						} else {
							iv_check_body_dot.setVisibility(View.GONE);
						}

					}
					if ("6000".equals(robots.get(i).getRobot_code())) {
						if (robots.get(i) != null) {
							iv_check_xl_dot.setVisibility(View.VISIBLE);
						} else {
							iv_check_xl_dot.setVisibility(View.GONE);
						}
					}
					if ("5000".equals(robots.get(i).getRobot_code())) {
						if (robots.get(i) != null) {
							iv_check_gx_dot.setVisibility(View.VISIBLE);
						} else {
							iv_check_gx_dot.setVisibility(View.GONE);
						}
					}
					if ("2000".equals(robots.get(i).getRobot_code())) {
						if (robots.get(i) != null) {
							iv_check_eq_dot.setVisibility(View.VISIBLE);
						} else {
							iv_check_eq_dot.setVisibility(View.GONE);
						}
					}
					if ("3000".equals(robots.get(i).getRobot_code())) {
						if (robots.get(i) != null) {
							iv_check_iq_dot.setVisibility(View.VISIBLE);
						} else {
							iv_check_iq_dot.setVisibility(View.GONE);
						}
					}
				}
			}
		} else {
			// A null or empty record list hides all five dots.
			iv_check_iq_dot.setVisibility(View.GONE);
			iv_check_body_dot.setVisibility(View.GONE);
			iv_check_xl_dot.setVisibility(View.GONE);
			iv_check_gx_dot.setVisibility(View.GONE);
			iv_check_eq_dot.setVisibility(View.GONE);
		}

	}

	List<RobotBean> robots = null;
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			// A new dialog is built for every request, including each refresh.
			waitDialog = UIHelper.getDialog(ChildPhysical.this, "正在收集孩子体检信息...");
			waitDialog.show();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				// A failed decode or parse, or a null ServerData, throws into the catch below,
				// which shows the same message as a non-200 code.
				ServerData data = JSON.parseObject(Des3.decode(content),
						ServerData.class);
				if (data.getCode() == 200) {
					PhysicalBean bean = JSON.parseObject(data.getData(),
							PhysicalBean.class);
					// A null PhysicalBean leaves the screen as it was.
					if (bean != null) {
						UpdateUI(bean);
					}
				} else {
					T.showShort(ChildPhysical.this, "获取信息失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(ChildPhysical.this, "获取信息失败！");
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			// Points the user to the refresh button, which resends the same request.
			T.showShort(ChildPhysical.this, "收集信息失败,请点击刷新重试！");
		}
	};

}
