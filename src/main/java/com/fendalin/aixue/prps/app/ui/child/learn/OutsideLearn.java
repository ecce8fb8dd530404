/*
 * Shows a paged, pull-to-refresh list of records for the user and type passed in the launching
 * intent, filtered by today, yesterday or this week. Every request goes through
 * ApiClient.getLearnRecord with the one shared handler, whose reply is Des3-decoded, parsed into
 * ServerData and then into RecordBean rows that UpdateUI applies. The button clicks, the pull-down
 * and last-item listeners and the response callbacks all share mCurrState, mCurrPage, selectState
 * and mLoading. Each caller sets these before its request, because the callbacks read them only
 * when the reply arrives.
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
 * 校外学习记录
 */
public class OutsideLearn extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private ImageView iv_left_back, iv_right_refresh;
    private TextView tv_center_title, tv_today, tv_yesterday, tv_weekday;
    private PullToRefreshListView mLearnRecord;

    /**
     * Wraps mRecordBeans, so the rows it shows are whatever that list holds when
     * notifyDataSetChanged is called.
     */
    private LearnRecordAdapter mRecordAdapter;

    //获取数据的状态,初始化、加载数据、下拉刷新数据
    public int mCurrState = INIT_STATE;
    //初始化加载数据
    public static final int INIT_STATE = 0;
    //下拉刷新
    public static final int REFRESH_STATE = 1;
    //上拉加载更多数据状态
    public static final int MORE_STATE = 2;

    /**
     * UpdateUI clears and fills this same instance in place instead of replacing it, so the
     * adapter built in initUI keeps seeing the current rows.
     */
    private List<RecordBean> mRecordBeans = new ArrayList<RecordBean>();

    /**
     * Filled from the intent extras in onCreate; uguid and type are sent unchanged with every
     * request.
     */
    private String title, uguid, type;
    /**
     * 页码
     */
    private int mCurrPage = 1;
    private String selectState = "1";//点击筛选的条件  1："今天"  2："昨天"  3："本周"
    /**
     * A page or pull-down request is pending: until its reply, no further page is asked.
     */
    private boolean mLoading = false;

    /**
     * 加载数据过程中显示的loading...对话框
     */
    private Dialog loaderDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.learn_subject_record);

        // The launching intent must carry extras: with none, bd is null and the next line throws.
        Bundle bd = getIntent().getExtras();
        title = bd.getString("title");
        uguid = bd.getString("uguid");
        type = bd.getString("type");

        initUI();
        initEvent();

        // The first request asks for page 1 with filter "1" while mCurrState is still INIT_STATE,
        // so onStart shows the loading dialog.
        ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage), handler);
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

        // The disabled button marks the active filter, matching the initial selectState "1".
        tv_today.setEnabled(false);
        tv_yesterday.setEnabled(true);
        tv_weekday.setEnabled(true);

        mLearnRecord = (PullToRefreshListView) this.findViewById(R.id.learn_listview);
        mLearnRecord.setOnRefreshListener(this);
        mLearnRecord.setOnLastItemVisibleListener(this);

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
            case R.id.iv_top_left_back://返回
                finish();
                break;
            case R.id.iv_top_right_set://刷新
                // Starts again from page 1 in INIT_STATE, so the dialog shows and a non-empty
                // reply replaces the rows; the old rows stay visible until then.
                mCurrState = INIT_STATE;
                mCurrPage = 1;
                ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage), handler);
                break;
            case R.id.tv_today_location://今日
                // Each filter case disables its own button and enables the other two, then resets
                // to INIT_STATE and page 1. It also stores the filter code that later paging and
                // pull-down requests send.
                tv_today.setEnabled(false);
                tv_yesterday.setEnabled(true);
                tv_weekday.setEnabled(true);
                mRecordAdapter.clear();
                mCurrState = INIT_STATE;
                mCurrPage = 1;
                selectState = "1";
                ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage), handler);
                break;
            case R.id.tv_yesterday_location://昨日
                tv_yesterday.setEnabled(false);
                tv_today.setEnabled(true);
                tv_weekday.setEnabled(true);
                mRecordAdapter.clear();
                mCurrState = INIT_STATE;
                mCurrPage = 1;
                selectState = "2";
                ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage), handler);
                break;
            case R.id.tv_weeked_location://一周
                tv_weekday.setEnabled(false);
                tv_today.setEnabled(true);
                tv_yesterday.setEnabled(true);
                mRecordAdapter.clear();
                mCurrState = INIT_STATE;
                mCurrPage = 1;
                selectState = "3";
                ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage), handler);
                break;
            default:
                break;
        }
    }

    /**
     * 学习记录请求的回调,初始加载时显示loading...对话框
     */

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Clearing mLoading lets paging resume, and the pull indicator is stopped; no message
            // is shown on failure.
            mLoading = false;
            mLearnRecord.onRefreshComplete();
            if (loaderDialog != null) {
                loaderDialog.dismiss();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only INIT_STATE requests get the dialog, so pull-down and paging requests load
            // without it.
            if (mCurrState == INIT_STATE) {
                loaderDialog = UIHelper.getDialog(OutsideLearn.this, "正在收集孩子学习信息！");
                loaderDialog.show();
            }
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            try {
                // This runs first, so the pull indicator and the dialog stop on every successful
                // response, even one with an error code or a body that fails to parse.
                mLoading = false;
                mLearnRecord.onRefreshComplete();
                if (loaderDialog != null) {
                    loaderDialog.dismiss();
                }
                // The body is Des3-encoded text; it is decoded here and decoded again for the log
                // line below.
                ServerData data = JSON.parseObject(Des3.decode(response), ServerData.class);
                L.d("TAG", "-record-" + Des3.decode(response));
                // Rows are applied only for code 200 with non-blank data; a blank body gives a
                // no-data toast, and any other code an error toast. In none of these cases are the
                // existing rows cleared.
                if (data.getCode() == 200) {
                    if (StrUtils.notBlank(data.getData())) {
                        List<RecordBean> recordBeans = JSON.parseArray(data.getData(), RecordBean.class);
                        // An empty array leaves the list, mCurrState and mCurrPage unchanged, so an
                        // INIT load that returns nothing stays in INIT_STATE, and paging asks for
                        // the same page next time.
                        if (recordBeans != null && recordBeans.size() > 0) {
                            UpdateUI(recordBeans);
                        }
                    } else {
                        T.showShort(OutsideLearn.this, "暂时无数据！");
                    }
                } else {
                    T.showShort(OutsideLearn.this, "发生错误！");
                }

            } catch (Exception e) {
                // Any failure while decoding or parsing, including a null ServerData from an empty
                // body, ends here as the same error toast.
                e.printStackTrace();
                T.showShort(OutsideLearn.this, "发生错误！");
            }

        }
    };

    /**
     * Applies one page according to mCurrState: INIT and REFRESH replace the rows, and MORE
     * appends them and advances mCurrPage. For example, page 1 with 10 rows switches INIT to MORE,
     * and page 2 with 10 more rows gives 20.
     */
    private void UpdateUI(List<RecordBean> recordBeans) {
        switch (mCurrState) {
            case INIT_STATE:
                mRecordBeans.clear();
                // Switching to MORE_STATE makes later replies append instead of replace, until a
                // refresh or filter change sets INIT_STATE again.
                mCurrState = MORE_STATE;
                mRecordBeans.addAll(recordBeans);
                mRecordAdapter.notifyDataSetChanged();
                break;
            // mCurrState stays REFRESH_STATE here. onLastItemVisible sets MORE_STATE itself before
            // its request, so paging still appends afterwards.
            case REFRESH_STATE:
                mRecordBeans.clear();
                mRecordBeans.addAll(recordBeans);
                mRecordAdapter.notifyDataSetChanged();
                break;
            case MORE_STATE:
                // mCurrPage counts the pages already shown. It moves only when a page brings rows,
                // so an empty or failed page is asked for again.
                mCurrPage++;
                mRecordBeans.addAll(recordBeans);
                mRecordAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 实现上拉加载更多状态
     */
    @Override
    public void onLastItemVisible() {
        // Unless a reply is pending, this asks for the page after mCurrPage, which UpdateUI
        // advances once that page brings rows, as in 1 -> 2 -> 3. A refresh or a filter change
        // resets it to 1.
        if (mLoading) {
            // A pending reply blocks a second page request, so repeated last-item events cannot
            // skip or duplicate pages.
            return;
        }
        mLoading = true;
        // mCurrState is set before the request, so onStart skips the dialog and UpdateUI appends
        // the reply and advances the page.
        mCurrState = MORE_STATE;
        ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage + 1), handler);
    }

    /**
     * 下拉刷新的状态
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down does not check mLoading, but it sets it, so paging waits until this page-1
        // reply or its failure arrives. REFRESH_STATE means the reply replaces the rows without
        // showing the dialog.
        mLoading = true;
        mCurrState = REFRESH_STATE;
        mCurrPage = 1;
        ApiClient.getLearnRecord(uguid, type, selectState, null, String.valueOf(mCurrPage), handler);
    }
}
