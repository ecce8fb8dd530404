/*
 * Shows one child's homework tasks as a paged, pull-to-refresh list and opens a detail screen for
 * the tapped task. The child arrives as the serializable "child_model" extra, and its uguid goes
 * into both the cache key and each page request. The overrides give the base list class its
 * adapter, cache key, request, parsers and success handling. The title bar's back button closes
 * the screen, and its refresh button starts again from page 1.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.SystemUtils;
import co.melrevo.android.custom.view.EmptyLayout;
import co.melrevo.android.ui.entity.ListEntity;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.ChildBean;
import com.fendalin.aixue.prps.app.entity.HomeWork;
import com.fendalin.aixue.prps.app.entity.HomeWorkList;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.TaskAdapter;
import com.fendalin.aixue.prps.app.ui.base.BaseListView;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:学生任务列表VIEW
 */

public class ChildHomeWork extends BaseListView {

    /**
     * The child's uguid is appended to this, so each child's homework pages are cached under their
     * own key.
     */
    private static final String CACHE_KEY_PREFIX = "homework_list_";
    /**
     * Set in onCreate from the intent and null before that; the adapter, cache key, request and
     * item clicks all read it.
     */
    private ChildBean mCurrChild = null;

    private ImageView iv_top_back; // 返回
    private ImageView iv_top_refresh; // 刷新
    private TextView tv_center_text;//中间文字

    @Override
    protected ListBaseAdapter getListAdapter() {
        // The adapter is given whatever mCurrChild holds when this is called.
        return new TaskAdapter(this, mCurrChild);
    }

    /**
     * 获取ListView布局
     */
    public int getLayoutRes() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前显示的孩子完整信息
        mCurrChild = (ChildBean) getIntent().getExtras().getSerializable("child_model");
        setContentView(getLayoutRes());
        initUI();
        initEvent();
    }

    @Override
    public void initUI() {
        super.initUI();
        // 返回
        iv_top_back = (ImageView) findViewById(R.id.iv_top_left_back);
        iv_top_back.setVisibility(View.VISIBLE);
        iv_top_back.setImageResource(R.drawable.title_top_left_back);
        // 刷新
        iv_top_refresh = (ImageView) findViewById(R.id.iv_top_right_set);
        iv_top_refresh.setImageResource(R.drawable.title_top_right_refresh);
        // 文字
        tv_center_text = (TextView) findViewById(R.id.tv_top_center_text);
        tv_center_text.setText(getString(R.string.title_child_homework));

    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_top_back.setOnClickListener(listener);
        iv_top_refresh.setOnClickListener(listener);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // For example, "homework_list_" followed by the child's uguid; a different child gives a
        // different key.
        return CACHE_KEY_PREFIX + mCurrChild.getUguid();
    }

    @Override
    protected ListEntity parseList(String data) throws Exception {
        return HomeWorkList.parse(data);
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        return ((HomeWorkList) seri);
    }

    @Override
    protected void sendRequestData() {
        // mCurrentPage picks the page to fetch, and the reply is delivered through mHandler.
        ApiClient.checkHomeWork(mCurrChild.getUguid(), mCurrentPage, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter index is position minus one, so position 1 opens the first task; positions
        // above the number of loaded tasks are ignored.
        if (position <= mAdapter.getData().size()) {
            // 点击ListView中某条的跳转逻辑
            HomeWork homeWork = (HomeWork) mAdapter.getItem(position - 1);
            Intent intent = new Intent(this, ChildHomeWorkDetail.class);
            // The task and the child's nickname go to the detail screen as extras, and that screen
            // reads them back under these same keys.
            intent.putExtra("task_model", homeWork);
            // 也要把当前孩子的名字
            intent.putExtra("nick_name", mCurrChild.getNickname()); // 孩子名字
            startActivity(intent);
        }
    }

    @Override
    protected void executeOnLoadDataSuccess(List<?> data) {
        // A refresh replaces the list, while a load-more page is appended to what is already
        // shown.
        if (mState == STATE_REFRESH) {
            mAdapter.clear();
        }
        mAdapter.addData(data);
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // An empty first page shows the no-data layout. Otherwise, with a page size of 20, a page
        // of 7 items sets STATE_NO_MORE and a full page of 20 sets STATE_LOAD_MORE, whether or not
        // this is a refresh.
        if (data.size() == 0 && mState == STATE_REFRESH) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else if (data.size() < SystemUtils.getPageSize()) {
            if (mState == STATE_REFRESH) {
                mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
            } else {
                mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
            }
        } else {
            mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
        }
    }

    // 标题栏点击事件监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_top_left_back: // 返回
                    finish();
                    break;
                case R.id.iv_top_right_set: // 刷新
                    // Refresh resets to page 1 and STATE_REFRESH, so the success handler clears
                    // the old rows before adding the new ones.
                    mCurrentPage = 1;
                    mState = STATE_REFRESH;
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    requestData(true);
                    break;
                default:
                    break;
            }
        }
    };


}
