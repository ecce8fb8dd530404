/*
 * Base for a paged pull-to-refresh list screen: pull-down, a tap on the error layout and the first
 * load all reset to page 1, while reaching the last row loads the next page. requestData serves a
 * page from the cache when offline; otherwise sendRequestData asks the server, and mHandler
 * decodes the reply, caches it under the page's key and hands the rows to
 * executeOnLoadDataSuccess. mState stops a load-more from starting while another load runs.
 */
package com.fendalin.aixue.prps.app.ui.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.melrevo.android.cache.CacheManager;
import co.melrevo.android.custom.view.EmptyLayout;
import co.melrevo.android.libs.des.Des3;
import co.melrevo.android.ui.base.BaseActivity;
import co.melrevo.android.ui.entity.ListEntity;
import co.melrevo.android.ui.entity.ServerData;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.List;

/**
 * 分页下拉刷新列表界面的基类。
 * 子类在 onCreate 里 setContentView(getLayoutRes()) 后调用 initUI()、initEvent()，第一页在 initEvent 里加载。
 * 列表是 PullToRefreshListView，自带一个头部行，所以 onItemClick 的 position 减 1 才是数据下标。
 */
public abstract class BaseListView extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int STATE_NONE = 0; // 空闲
    protected static final int STATE_REFRESH = 1; // 刷新（第一页）
    private static final int STATE_LOADMORE = 2; // 加载下一页

    protected int mState = STATE_NONE;
    protected int mCurrentPage = 1; // 页码从 1 开始
    protected ListBaseAdapter mAdapter;
    protected EmptyLayout mErrorLayout;

    // 标题栏（由子类查找）
    protected ImageView iv_top_back;
    protected ImageView iv_top_refresh;
    protected TextView tv_center_text;

    private PullToRefreshListView mListView;

    protected abstract ListBaseAdapter getListAdapter();

    /**
     * Combined with the page number into the cache key: a prefix "homework_" on page 3 gives
     * "homework_3".
     */
    protected abstract String getCacheKeyPrefix();

    /**
     * Gets the decoded reply's data field; throwing or returning null sends the screen to the
     * error layout.
     */
    protected abstract ListEntity parseList(String data) throws Exception;

    protected abstract ListEntity readList(Serializable seri);

    /**
     * Must request page mCurrentPage; only replies routed to mHandler get decoded, cached, passed
     * on and have mState reset.
     */
    protected abstract void sendRequestData();

    public int getLayoutRes() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    public void initUI() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mAdapter = getListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mListView.setOnItemClickListener(this);
        // 下拉刷新第一页
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                requestData(true);
            }
        });
        // 滚到底部且还有下一页时加载下一页
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads only while idle and while the adapter footer says more pages exist; the
                // page is raised before the request so the cache key names the new page, e.g. 2
                // becomes 3.
                if (mState == STATE_NONE && mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE) {
                    mCurrentPage++;
                    mState = STATE_LOADMORE;
                    requestData(false);
                }
            }
        });
        // 网络错误时点击重新加载
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(true);
            }
        });

        // 第一次加载
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // Passes false, unlike pull-down and the error tap, so with no network a cached page 1 is
        // shown at once.
        requestData(false);
    }

    /**
     * 没有网络又不是主动刷新时读缓存，否则向服务器请求。缓存键为 getCacheKeyPrefix() + 页码。
     */
    protected void requestData(boolean refresh) {
        String key = getCacheKey();
        // The cache is used only when all three hold: not a refresh, no network, and an entry
        // under this page's key; a refresh while offline still goes to the server and, when that
        // fails, ends at the error layout.
        if (!refresh && !ApiClient.isNetworkConnected(this) && CacheManager.isExistDataCache(this, key)) {
            Serializable seri = CacheManager.readObject(this, key);
            if (seri != null) {
                ListEntity list = readList(seri);
                executeOnLoadDataSuccess(list.getList());
                executeOnLoadFinish();
                return;
            }
        }
        sendRequestData();
    }

    private String getCacheKey() {
        return getCacheKeyPrefix() + mCurrentPage;
    }

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            ListEntity list = null;
            try {
                // The body is Des3-decoded, then parsed as ServerData; only code 200 has its data
                // passed to parseList.
                ServerData data = JSON.parseObject(Des3.decode(content), ServerData.class);
                if (data != null && data.getCode() == 200) {
                    list = parseList(data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // list stays null on a decode or parse exception, a null ServerData, a code other than
            // 200, or parseList returning null.
            if (list == null) {
                executeOnLoadDataError();
                return;
            }
            // Saved before display, so a later offline load of this page can read it back through
            // readList.
            CacheManager.saveObject(BaseListView.this, list, getCacheKey());
            executeOnLoadDataSuccess(list.getList());
            executeOnLoadFinish();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            executeOnLoadDataError();
        }
    };

    /**
     * No-op hook: subclasses put the rows into mAdapter and set its footer state here; cached
     * pages arrive here too.
     */
    protected void executeOnLoadDataSuccess(List<?> data) {
    }

    private void executeOnLoadDataError() {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        executeOnLoadFinish();
    }

    private void executeOnLoadFinish() {
        mState = STATE_NONE;
        // Back to idle so the next last-row event can load more; onRefreshComplete ends the
        // pull-down indicator.
        mListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
