/*
 * Shows one shared item followed by the paged comments on it, in a list whose adapter holds a
 * player. The tapped share arrives as the "share_model" extra and is copied into a CommentBean, so
 * the share itself can appear as the list's first row. Its fun_code keys the cache and each
 * comment request. parseList and executeOnLoadDataSuccess cooperate so that the share row appears
 * once even when there are no comments, and playback is closed when the screen is destroyed.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.DateUtils;
import co.melrevo.android.common.SystemUtils;
import co.melrevo.android.custom.view.EmptyLayout;
import co.melrevo.android.ui.entity.ListEntity;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.CommentBean;
import com.fendalin.aixue.prps.app.entity.CommentList;
import com.fendalin.aixue.prps.app.entity.ShareBean;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.ShareDetailAdapter;
import com.fendalin.aixue.prps.app.ui.base.BaseListView;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;
import com.fendalin.aixue.prps.app.utils.StrUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 内部包含播放器的ListView
 */

public class ChildShareDetail extends BaseListView implements View.OnClickListener {

    private static final String CACHE_KEY_PREFIX = "share_list_";
    private ShareBean mShareBean = null;
    private CommentBean mCommentBean = null;
    private String nickName = "爱学小学生";
    /**
     * Starts as the current time and is replaced with the share's own time in initBundle; the
     * adapter receives this value together with nickName.
     */
    private String time = DateUtils.getCurrentTime();

    protected ListBaseAdapter getListAdapter() {
        return new ShareDetailAdapter(this, nickName, time);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Runs before initUI, so mShareBean, time and the share row exist before the list is set
        // up and requests are made.
        mCommentBean = initBundle();

        nickName = getIntent().getExtras().getString("nick_name");
        initUI();
        initEvent();
    }

    /**
     * Turns the share into the first-row CommentBean. Nickname and time are always copied; face
     * URL and record only when not null, content only when StrUtils.notBlank accepts it, and
     * images only when there is at least one. With no extra, it returns null and time keeps the
     * current time.
     */
    private CommentBean initBundle() {
        mShareBean = (ShareBean) getIntent().getSerializableExtra("share_model");
        if (mShareBean != null) {
            time = mShareBean.getTime();
            mCommentBean = new CommentBean();
            mCommentBean.setNickname(mShareBean.getNickname());
            mCommentBean.setTime(mShareBean.getTime());
            if (mShareBean.getFaceurl() != null) {
                mCommentBean.setFaceurl(mShareBean.getFaceurl());
            }
            if (StrUtils.notBlank(mShareBean.getFun_content())) {
                mCommentBean.setComment_content(mShareBean.getFun_content());
            }
            if (mShareBean.getRecord() != null) {
                mCommentBean.setRecord(mShareBean.getRecord());
            }
            if (mShareBean.getImages().size() > 0) {
                mCommentBean.setImages(mShareBean.getImages());
            }
        }
        return mCommentBean;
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
        iv_top_back.setOnClickListener(this);
        iv_top_refresh.setOnClickListener(this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // One cache entry per share, keyed by its fun_code.
        return CACHE_KEY_PREFIX + mShareBean.getFun_code();
    }

    @Override
    protected ListEntity parseList(String data) throws Exception {
        CommentList list = CommentList.parse(data);
        // 刷新时没有评论则放入分享内容
        if (list.getList() == null || (list.getList().size() == 0 && mState == STATE_REFRESH)) {
            list.getList().add(0, mCommentBean);
        }
        return list;
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        return (CommentList) seri;
    }

    @Override
    protected void executeOnLoadDataSuccess(List<?> data) {
        if (mState == STATE_REFRESH) { // 点击刷新
            mAdapter.clear();
            // Clearing and then inserting at 0 keeps the share first; later pages only append.
            mAdapter.addItem(0, mCommentBean); // 放入分享内容
        }
        // 防止重复添加
        if (!data.isEmpty() && !data.get(0).equals(mCommentBean)) {
            mAdapter.addData(data); // 放入服务器返回回复信息
        }

        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (data.size() == 0 && mState == STATE_REFRESH) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else if (data.size() < SystemUtils.getPageSize()) { // 数据少
            if (mState == STATE_REFRESH) {
                mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
            } else {
                mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
            }
        } else {
            mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
        }
    }

    protected void sendRequestData() {

        // Fetches the mCurrentPage page of comments for this share into mHandler.
        ApiClient.getShareDetail(mShareBean.getFun_code(), mCurrentPage, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left_back: // 返回
                finish();
                break;
            case R.id.iv_top_right_set: // 刷新
                // Reset to page 1 in STATE_REFRESH so the list is rebuilt with the share row
                // first.
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Closes the adapter's playback before the activity's own teardown runs.
        mAdapter.closePlay();
        super.onDestroy();
    }


}
