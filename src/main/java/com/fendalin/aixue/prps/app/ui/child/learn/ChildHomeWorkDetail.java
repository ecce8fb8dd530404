/*
 * Shows one homework question with the paged replies to it below, in a list whose adapter holds a
 * player. The task tapped in the list screen arrives as the "task_model" extra and is copied into
 * an AnswerBean so the question can sit in the same list as the replies. The task's qguid keys the
 * cache and each reply request. Each refresh clears the list and puts the question row back at
 * index 0 before the replies, and the adapter's playback is closed when the screen is destroyed.
 */
package com.fendalin.aixue.prps.app.ui.child.learn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.SystemUtils;
import co.melrevo.android.custom.view.EmptyLayout;
import co.melrevo.android.ui.entity.ListEntity;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.entity.AnswerBean;
import com.fendalin.aixue.prps.app.entity.AnswerList;
import com.fendalin.aixue.prps.app.entity.HomeWork;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.ui.adapter.TaskDetailAdapter;
import com.fendalin.aixue.prps.app.ui.base.BaseListView;
import com.fendalin.aixue.prps.app.ui.base.ListBaseAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 内部包含播放器的ListView
 */

public class ChildHomeWorkDetail extends BaseListView implements View.OnClickListener {

    private static final String CACHE_KEY_PREFIX = "homework_list_";
    /**
     * Set by initBundle from the intent; stays null if the extra is absent.
     */
    private HomeWork mHomeWork = null;
    private AnswerBean mAnswer = null;
    /**
     * Default name, used until onCreate replaces it with the "nick_name" extra; it is handed to
     * the adapter when the adapter is built.
     */
    private String nickName = "爱学小学生";

    protected ListBaseAdapter getListAdapter() {
        return new TaskDetailAdapter(this, nickName);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_pullrefresh_listview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Runs after setContentView and before initUI, so mHomeWork and the question row are ready
        // before initUI and any later request.
        mAnswer = initBundle();

        nickName = getIntent().getExtras().getString("nick_name");
        initUI();
        initEvent();
    }

    /**
     * Builds the question row from the task. Face URL and record are copied only when not null,
     * content only when it is not the empty string, and images only when there is at least one.
     * Nickname, sName and the question date (as the answer date) are always copied. With no task
     * extra, nothing is built and null is returned.
     */
    private AnswerBean initBundle() {
        mHomeWork = (HomeWork) getIntent().getSerializableExtra("task_model");
        if (mHomeWork != null) {
            mAnswer = new AnswerBean();
            if (mHomeWork.getFaceurl() != null) {
                mAnswer.setFaceurl(mHomeWork.getFaceurl());
            }
            mAnswer.setNickname(mHomeWork.getNickname());
            if (!mHomeWork.getQcontent().equals("")) {
                mAnswer.setAcontent(mHomeWork.getQcontent());
            }
            if (mHomeWork.getRecord() != null) {
                L.d("TAG", "录音地址2222：" + mHomeWork.getRecord());
                mAnswer.setRecord(mHomeWork.getRecord());
            }
            if (mHomeWork.getImages().size() > 0) {
                mAnswer.setImages(mHomeWork.getImages());
            }
            mAnswer.setsName(mHomeWork.getSname());
            mAnswer.setAdate(mHomeWork.getQdate());

        }
        return mAnswer;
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
        iv_top_back.setOnClickListener(this);
        iv_top_refresh.setOnClickListener(this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // One cache entry per question, keyed by the task's qguid.
        return CACHE_KEY_PREFIX + mHomeWork.getQguid();
    }

    @Override
    protected ListEntity parseList(String data) throws Exception {
        return AnswerList.parse(data);
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        return (AnswerList) seri;
    }

    @Override
    protected void executeOnLoadDataSuccess(List<?> data) {
        if (mState == STATE_REFRESH) { // 点击刷新
            mAdapter.clear();
            // Clearing first and then inserting at 0 keeps the question as the first row;
            // load-more pages skip this and only append replies.
            mAdapter.addItem(0, mAnswer); // 放入作业题目
        }

        mAdapter.addData(data); // 放入服务器返回回复信息
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // The question row is always there, so no answers is not "no data": it stays on screen.
        if (data.size() < SystemUtils.getPageSize()) { // 数据少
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
        // Requests the mCurrentPage page of replies for this question; the result comes back
        // through mHandler.
        ApiClient.getTaskAnswer(mHomeWork.getQguid(), mCurrentPage, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left_back: // 返回
                finish();
                break;
            case R.id.iv_top_right_set: // 刷新
                // Going back to page 1 in STATE_REFRESH makes the success handler rebuild the
                // list, question row included.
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
        // Playback is closed before super.onDestroy, while the adapter is still reachable.
        mAdapter.closePlay();
        super.onDestroy();
    }
}
