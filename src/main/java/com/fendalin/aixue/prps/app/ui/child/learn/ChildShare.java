/*
 * Shows the items a child has shared as a paged, pull-to-refresh list and opens a detail screen
 * for the tapped share. The child comes from the serializable "child_model" extra, and its uguid
 * is used in the cache key and each page request. The overrides supply the base list class with
 * the adapter, cache key, request, parsers and success handling. The title bar gives back, which
 * closes the screen, and refresh, which reloads from page 1.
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
import com.fendalin.aixue.prps.app.entity.ShareBean;
import com.fendalin.aixue.prps.app.entity.ShareList;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.ShareAdapter;
import com.fendalin.aixue.prps.app.ui.base.BaseListView;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;

import java.io.Serializable;
import java.util.List;

public class ChildShare extends BaseListView {

    /**
     * The child's uguid is appended, so each child's share pages have their own cache entry.
     */
    private static final String CACHE_KEY_PREFIX = "share_list_";
    /**
     * Filled in onCreate from the intent; null before then. The adapter, cache key, request and
     * clicks depend on it.
     */
    private ChildBean mCurrChild = null;

    private ImageView iv_top_back; // 返回
    private ImageView iv_top_refresh; // 刷新
    private TextView tv_center_text;//中间文字

    @Override
    protected ListBaseAdapter getListAdapter() {
        // Passes the child held at the moment the adapter is created.
        return new ShareAdapter(this, mCurrChild);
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
        tv_center_text.setText(getString(R.string.title_child_share));

    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_top_back.setOnClickListener(listener);
        iv_top_refresh.setOnClickListener(listener);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // For example, "share_list_" plus the child's uguid.
        return CACHE_KEY_PREFIX + mCurrChild.getUguid();
    }

    @Override
    protected ListEntity parseList(String data) throws Exception {
        return ShareList.parse(data);
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        return ((ShareList) seri);
    }

    @Override
    protected void sendRequestData() {
        // Fetches the mCurrentPage page of this child's shares; mHandler receives the reply.
        ApiClient.getChildShare(mCurrChild.getUguid(), mCurrentPage, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Item index is position minus one, so position 1 is the first share; positions beyond the
        // loaded shares do nothing.
        if (position <= mAdapter.getData().size()) {
            // 点击ListView中某条的跳转逻辑
            ShareBean shareBean = (ShareBean) mAdapter.getItem(position - 1);
            Intent intent = new Intent(this, ChildShareDetail.class);
            // ChildShareDetail reads the share and the nickname back under these keys.
            intent.putExtra("share_model", shareBean);
            // 也要把当前孩子的名字
            intent.putExtra("nick_name", mCurrChild.getNickname()); // 孩子名字
            startActivity(intent);
        }
    }

    @Override
    protected void executeOnLoadDataSuccess(List<?> data) {
        // A refresh drops the old rows; a later page is appended.
        if (mState == STATE_REFRESH) {
            mAdapter.clear();
        }
        mAdapter.addData(data);
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // An empty first page shows the no-data layout. With a page size of 20, a page of 5 sets
        // STATE_NO_MORE either way, and a full page of 20 sets STATE_LOAD_MORE.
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
                    // Back to page 1 in STATE_REFRESH, so the handler above clears before adding.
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
