/*
 * Shows one robot's check-up result as a chart driven by the result string plus the summary text,
 * under a title chosen by the caller. checkTestResult is the entry point, packing the RobotBean
 * and title as the robot_bean and title extras that onCreate reads before building the views and
 * filling them.
 */
package com.fendalin.aixue.prps.app.ui.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.RobotBean;
import com.fendalin.aixue.prps.app.view.ResultChartView;

/**
 * 体检结果界面
 * 
 */
public class PhysicalResult extends BaseActivity implements View.OnClickListener {
	private ImageView iv_title_back;
	private ImageView iv_title_refresh;
	private TextView tv_title_center;
	private ResultChartView mChartView;

	private RobotBean mCurrRobot;
	private TextView tv_result_text;
	private Button btn_offer_text;
	private String title;

	/**
	 * 结果页面加载方法，静态方法，跳转时调用
	 * @param context 上下文变量，这里指调用者
	 * @param bean 机器人实体类对象
	 * @param title 标题
	 */
	public static void checkTestResult(Context context, RobotBean bean, String title) {
		// onCreate reads both extras through getExtras(), so launching through this method keeps
		// them present.
		Intent intent = new Intent(context, PhysicalResult.class);
		intent.putExtra("robot_bean", bean);
		intent.putExtra("title",title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_physical_result);
		mCurrRobot = (RobotBean) getIntent().getExtras().getSerializable("robot_bean");
		title = getIntent().getExtras().getString("title");
		initUI();
		initEvent();
		UpdateUI(mCurrRobot);// 更新UI
	}

	@Override
	public void initUI() {
		iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);// 顶部左侧返回
		tv_title_center = (TextView) findViewById(R.id.tv_top_center_text);// 中间标题
		tv_title_center.setText(getString(R.string.title_child_checkup_desc));
		iv_title_refresh = (ImageView) findViewById(R.id.iv_top_right_set);// 顶部右侧空间

		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setImageResource(R.drawable.title_top_left_back);
		// INVISIBLE hides the right header button while keeping its space in the layout.
		iv_title_refresh.setVisibility(View.INVISIBLE);
		// Replaces the resource title set just above with the title from the Intent.
		tv_title_center.setText(title);

		// 实例化图表控件
		mChartView = (ResultChartView) findViewById(R.id.test_result_chart);

		tv_result_text = (TextView) findViewById(R.id.tv_text_result);
		btn_offer_text = (Button) findViewById(R.id.btn_offer_text);

	}

	@Override
	public void initEvent() {
		iv_title_back.setOnClickListener(this);// 顶部左侧返回
		btn_offer_text.setOnClickListener(this);
	}

	/**
	 * 更新UI数据
	 * @param robot
	 */
	private void UpdateUI(RobotBean robot) {
		// 对象为空时提示去体检
		if (robot != null) {
			// A null or empty result draws the chart with "0"; any other string is passed on as
			// is, and the summary is shown either way.
			if (robot.getResult() != null && !robot.getResult().equals("")) {
				L.d("NEW", "结果信息是:" + robot.getResult());
				mChartView.setProgress(robot.getResult());
			} else {
				mChartView.setProgress("0");
			}
			tv_result_text.setText(robot.getSummary());
		} else {
			// With no robot the chart is left untouched and only the prompt text is shown.
			tv_result_text.setText("快去体检吧");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_back:
			finish();
			break;
		case R.id.btn_offer_text:
			// The advice button only shows a short toast.
			T.showShort(this, "专家建议！");
			break;
		}
	}
}
