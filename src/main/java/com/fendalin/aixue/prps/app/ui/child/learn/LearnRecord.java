/*
 * Shows a child's learning records for one subject as a paged pull-to-refresh list, filtered by a
 * date choice sent as selectState "1", "2" or "3". Every request goes through
 * ApiClient.getLearnRecord with the title-independent extras, the filter and a page number, and
 * all replies reach one handler. mCurrState tells UpdateUI whether a reply replaces the rows
 * (first load, refresh button, filter change, pull-down) or appends them (next page). mCurrPage
 * moves forward only when a next-page reply brings rows. mLoading blocks a second page request
 * while a pull-down or page request is pending.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.RecordBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.LearnRecordAdapter;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.utils.UIHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, pull-down refresh and reaching the last row.
 */
public class LearnRecord extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * 学习记录
	 */
	private PullToRefreshListView mLearnRecord;
	/**
	 * 数据源---Adapter
	 */
	private LearnRecordAdapter mRecordAdapter;
	/**
	 * 返回键与刷新
	 */
	private ImageView iv_left_back, iv_right_refresh;
	/**
	 * 页面标题
	 */
	private TextView tv_center_title;

	/**
	 * 传递的参数
	 */
	private String title, uguid, subject_code, type;
	/**
	 * 状态
	 */
	public int mCurrState = INIT_STATE;
	/**
	 * 默认状态
	 */
	public static final int INIT_STATE = 0;
	/**
	 * 刷新状态
	 */
	public static final int REFRESH_STATE = 1;
	/**
	 * 更多状态
	 */
	public static final int MORE_STATE = 2;
	/**
	 * Data Bean
	 */
	private List<RecordBean> mRecordBeans = new ArrayList<RecordBean>();
	/**
	 * 页码
	 */
	private int mCurrPage = 1;
	/**
	 * 日期筛选按钮
	 */
	private TextView tv_today, tv_yesterday, tv_weekday;
	/**
	 * 选择的状态
	 */
	private String selectState = "1";
	/**
	 * A page or pull-down request is pending: until its reply, no further page is asked.
	 */
	private boolean mLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.learn_subject_record);
		Bundle bundle = getIntent().getExtras();
		// All four extras are read once here. uguid, type and subject_code go unchanged into every
		// request, and title only sets the header.
		title = bundle.getString("title");
		uguid = bundle.getString("uguid");
		subject_code = bundle.getString("subject_code");
		type = bundle.getString("type");
		initUI();
		initEvent();
		// This first request runs in INIT_STATE with page 1, so onStart shows the dialog, and
		// UpdateUI replaces the rows and switches to MORE_STATE.
		ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
				String.valueOf(mCurrPage), handler);
	}

	@Override
	public void initUI() {
		iv_left_back = (ImageView) this.findViewById(R.id.iv_top_left_back);
		iv_left_back.setVisibility(View.VISIBLE);
		iv_left_back.setImageResource(R.drawable.title_top_left_back);
		iv_right_refresh = (ImageView) this.findViewById(R.id.iv_top_right_set);
		iv_right_refresh.setImageResource(R.drawable.title_top_right_refresh);
		tv_center_title = (TextView) this.findViewById(R.id.tv_top_center_text);
		tv_center_title.setText(title);
		tv_today = (TextView) this.findViewById(R.id.tv_today_location);
		tv_yesterday = (TextView) this.findViewById(R.id.tv_yesterday_location);
		tv_weekday = (TextView) this.findViewById(R.id.tv_weeked_location);
		// A disabled filter view marks the current choice. "Today" starts disabled to match the
		// initial selectState "1".
		tv_today.setEnabled(false);
		tv_yesterday.setEnabled(true);
		tv_weekday.setEnabled(true);

		mLearnRecord = (PullToRefreshListView) this
				.findViewById(R.id.learn_listview);
		mLearnRecord.setOnRefreshListener(this); // 刷新事件监听
		mLearnRecord.setOnLastItemVisibleListener(this); // 设置更多的监听器
		// The adapter is built over mRecordBeans, the same list UpdateUI changes, so
		// notifyDataSetChanged alone shows new rows.
		mRecordAdapter = new LearnRecordAdapter(this, mRecordBeans);
		mLearnRecord.setAdapter(mRecordAdapter);
	}

	@Override
	public void initEvent() {
		iv_left_back.setOnClickListener(this);
		iv_right_refresh.setOnClickListener(this);
		tv_today.setOnClickListener(this);
		tv_yesterday.setOnClickListener(this);
		tv_weekday.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left_back: // 返回
			this.finish();
			break;
		case R.id.iv_top_right_set: // 刷新
			// The refresh button resets to INIT_STATE and page 1, which keeps the filter, shows
			// the dialog, and makes the reply replace the rows.
			mCurrState = INIT_STATE;
			mCurrPage = 1;
			ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
					String.valueOf(mCurrPage), handler);
			break;
		case R.id.tv_today_location: // 今天
			tv_today.setEnabled(false);
			tv_yesterday.setEnabled(true);
			tv_weekday.setEnabled(true);
			// Each filter click disables its own view, enables the other two, and resets to
			// INIT_STATE and page 1 before sending its selectState. "Yesterday" sends "2" here,
			// and the week view sends "3" below.
			mRecordAdapter.clear();
			mCurrState = INIT_STATE;
			mCurrPage = 1;
			selectState = "1";
			ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
					String.valueOf(mCurrPage), handler);
			break;
		case R.id.tv_yesterday_location:
			tv_yesterday.setEnabled(false);
			tv_today.setEnabled(true);
			tv_weekday.setEnabled(true);
			mRecordAdapter.clear();
			mCurrState = INIT_STATE;
			mCurrPage = 1;
			selectState = "2";
			ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
					String.valueOf(mCurrPage), handler);
			break;
		case R.id.tv_weeked_location:
			tv_weekday.setEnabled(false);
			tv_today.setEnabled(true);
			tv_yesterday.setEnabled(true);
			mRecordAdapter.clear();
			mCurrState = INIT_STATE;
			mCurrPage = 1;
			selectState = "3";
			ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
					String.valueOf(mCurrPage), handler);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param beans
	 */
	private void UpdateUI(List<RecordBean> beans) {
		// In INIT_STATE the rows are replaced and the state becomes MORE_STATE. REFRESH_STATE also
		// replaces the rows but keeps its state, since onLastItemVisible sets MORE_STATE itself.
		// In MORE_STATE the page count rises and the rows are appended: with page 1 shown, a
		// page-2 reply with five rows sets mCurrPage to 2 and adds those five rows.
		switch (mCurrState) {
		case INIT_STATE:
			mRecordBeans.clear();
			mCurrState = MORE_STATE;
			mRecordBeans.addAll(beans);
			mRecordAdapter.notifyDataSetChanged();
			break;
		case REFRESH_STATE:
			mRecordBeans.clear();
			mRecordBeans.addAll(beans);
			mRecordAdapter.notifyDataSetChanged();
			break;
		case MORE_STATE:
			// The count rises only here, after the page asked for as mCurrPage + 1 has actually
			// returned rows.
			mCurrPage++;
			mRecordBeans.addAll(beans);
			mRecordAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Http Response Handler
	 */
	private Dialog loaderDialog = null;
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Clearing the flag on failure lets the next last-row event ask for the same page
			// again. onRefreshComplete stops the pull indicator.
			mLoading = false;
			mLearnRecord.onRefreshComplete();
			if (null != loaderDialog) {
				loaderDialog.dismiss();
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			// Only INIT_STATE requests show a dialog. Pull-down and paging requests rely on the
			// list's own indicator.
			if (mCurrState == INIT_STATE) {
				loaderDialog = UIHelper.getDialog(LearnRecord.this,
						"正在收集孩子学习信息！");
				loaderDialog.show();
			}
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				// The pull indicator and the dialog are stopped first so that they end whatever
				// the response holds.
				mLoading = false;
				mLearnRecord.onRefreshComplete();
				if (null != loaderDialog) {
					loaderDialog.dismiss();
				}
				ServerData data = JSON
						.parseObject(Des3.decode(content), ServerData.class);
				L.d("TAG", "-record-" + Des3.decode(content));
				if (data.getCode() == 200) {
					// A code-200 reply with blank data shows the "no data" toast and leaves the
					// rows and the page count unchanged.
					if (StrUtils.notBlank(data.getData())) {
						List<RecordBean> beans = JSON.parseArray(
								data.getData(), RecordBean.class);
						// An empty page does not call UpdateUI, so the list, the state and mCurrPage
						// stay as they were: paging asks for the same page next time.
						if (beans != null && beans.size() > 0) {
							UpdateUI(beans);
						}
					} else {
						T.showShort(LearnRecord.this, "暂时无数据！");
					}
				} else {
					// A non-200 code shows the error toast and leaves the list as it was.
					T.showShort(LearnRecord.this, "发生错误！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A decode or parse failure ends up here. The flags and the dialog were already
				// cleared at the top of the method.
				T.showShort(LearnRecord.this, "发生错误！");
			}
		}
	};

	@Override
	public void onLastItemVisible() {
		// This runs every time the last row comes into view. Unless a reply is pending it asks for
		// the page after mCurrPage, which UpdateUI advances once that page brings rows, so after
		// page 1 it asks for page 2 with the same filter.
		if (mLoading) {
			return;
		}
		mLoading = true;
		mCurrState = MORE_STATE;
		ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
				String.valueOf(mCurrPage + 1), handler);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down resets to page 1 in REFRESH_STATE, so the reply replaces the rows without
		// showing a dialog.
		mLoading = true;
		mCurrState = REFRESH_STATE;
		mCurrPage = 1;
		ApiClient.getLearnRecord(uguid, type, selectState, subject_code,
				String.valueOf(mCurrPage), handler);
	}
}
