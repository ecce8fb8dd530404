/*
 * Adds pull-to-refresh to ListView through a four-state machine. onTouchEvent records the Y where
 * a drag starts while the first item is visible and passes a third of each later move to onPull.
 * On release it either collapses the header or enters REFRESHING and calls the listener. onPull
 * moves between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing the pull with the header
 * height. changeHeaderViewByState then sets the arrow, spinner, tip text and padding for the
 * state.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendalin.aixue.prps.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的 ListView：第一个头部是下拉提示（view_header），平时用负的 paddingTop 藏起来。
 * 列表在顶部时下拉，拉过头部高度后松手即刷新；刷新完由调用者调 onRefreshComplete()。
 * 适配器可以为 null，内容可以全部放在 addHeaderView 加的头部里。
 */
public class PullListView extends ListView {
    /**
     * States of the header. While in REFRESHING, onPull is not called, and the state stays until
     * onRefreshComplete sets DONE.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    // 手指移动距离与头部拉出距离之比
    private static final int RATIO = 3;

    private View mHeadView;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;
    private RotateAnimation mAnimation;
    private RotateAnimation mReverseAnimation;
    /**
     * Measured once in the constructor. It is both the hidden offset of the header and the pull
     * distance needed to arm a refresh.
     */
    private int mHeadContentHeight;

    private int mState = DONE;
    /**
     * Says whether mStartY holds the starting Y of the current drag; it is cleared on up or
     * cancel.
     */
    private boolean mRecorded;
    private int mStartY;
    // 从“松开刷新”退回“下拉刷新”时箭头要转回来
    private boolean mBack;
    /**
     * False by default, so pull handling is off until setCanRefresh(true) is called.
     */
    private boolean mCanRefresh;
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadView = LayoutInflater.from(context).inflate(R.layout.view_header, this, false);
        mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
        mLastUpdatedTextView.setText(lastUpdatedText());

        // Measured with unspecified sizes because the header is not laid out yet. A 60 px header
        // then gets top padding -60, which hides it exactly above the list.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadContentHeight = mHeadView.getMeasuredHeight();
        mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
        // Added as a non-selectable header with no data, so it stays at position 0 and the adapter
        // may be null.
        addHeaderView(mHeadView, null, false);

        // Flips the arrow 180 degrees about its centre on entering RELEASE_TO_REFRESH. fillAfter
        // keeps it flipped until mReverseAnimation turns it back.
        mAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(250);
        mAnimation.setFillAfter(true);
        mReverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /**
     * 刷新结束：收起头部，更新“最近更新”时间
     */
    public void onRefreshComplete() {
        // Setting DONE lets the next drag start a new pull; the listener is not called here.
        mState = DONE;
        mLastUpdatedTextView.setText(lastUpdatedText());
        changeHeaderViewByState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When refresh is disabled, every event goes straight to ListView.
        if (mCanRefresh) {
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getFirstVisiblePosition() == 0 && !mRecorded) {
                        mRecorded = true;
                        mStartY = y;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 按下时可能落在头部的子控件上，或列表是滚动到顶的：这时才开始记录
                    if (!mRecorded && getFirstVisiblePosition() == 0) {
                        mRecorded = true;
                        mStartY = y;
                    }
                    if (mRecorded && mState != REFRESHING) {
                        // The drag is divided by RATIO with integer division, so a 181 px drag
                        // pulls the header out 60 px.
                        onPull((y - mStartY) / RATIO);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing short of the header height cancels, and releasing at or past it
                    // starts the refresh. DONE and REFRESHING are left as they are.
                    if (mState == PULL_TO_REFRESH) {
                        mState = DONE;
                        changeHeaderViewByState();
                    } else if (mState == RELEASE_TO_REFRESH) {
                        mState = REFRESHING;
                        changeHeaderViewByState();
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                    }
                    mRecorded = false;
                    mBack = false;
                    break;
            }
        }
        // ListView still gets every event, so the list scrolls as usual alongside the header
        // updates.
        return super.onTouchEvent(event);
    }

    private void onPull(int pull) {
        if (mState == RELEASE_TO_REFRESH) {
            // Keeps the list at position 0, so the header stays in view while it is pulled.
            setSelection(0);
            if (pull <= 0) {
                mState = DONE;
                changeHeaderViewByState();
            } else if (pull < mHeadContentHeight) {
                mState = PULL_TO_REFRESH;
                mBack = true;
                changeHeaderViewByState();
            }
        } else if (mState == PULL_TO_REFRESH) {
            setSelection(0);
            if (pull <= 0) {
                mState = DONE;
                changeHeaderViewByState();
            } else if (pull >= mHeadContentHeight) {
                mState = RELEASE_TO_REFRESH;
                changeHeaderViewByState();
            }
        } else if (pull > 0) {
            mState = PULL_TO_REFRESH;
            changeHeaderViewByState();
        }
        if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
            // The padding follows the pull. With a 60 px header, a 20 px pull gives -40, so 20 px
            // of the header show; a 90 px pull gives 30 px of space above it.
            mHeadView.setPadding(0, pull - mHeadContentHeight, 0, 0);
        }
    }

    private void changeHeaderViewByState() {
        switch (mState) {
            case RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(GONE);
                mArrowImageView.setVisibility(VISIBLE);
                mArrowImageView.clearAnimation();
                // Clearing first restarts the flip from 0, even if an earlier animation was left
                // in place by fillAfter.
                mArrowImageView.startAnimation(mAnimation);
                mTipsTextView.setText(R.string.p2refresh_release_refresh);
                break;
            case PULL_TO_REFRESH:
                mProgressBar.setVisibility(GONE);
                mArrowImageView.setVisibility(VISIBLE);
                mArrowImageView.clearAnimation();
                // Only a return from RELEASE_TO_REFRESH plays the reverse turn; a first pull from
                // DONE leaves the arrow unrotated after clearAnimation.
                if (mBack) {
                    mBack = false;
                    mArrowImageView.startAnimation(mReverseAnimation);
                }
                mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
                break;
            case REFRESHING:
                // Zero padding shows the whole header at its natural height while the refresh
                // runs.
                mHeadView.setPadding(0, 0, 0, 0);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(GONE);
                mProgressBar.setVisibility(VISIBLE);
                mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
                break;
            case DONE:
                // Hides the header again by its measured height and resets the arrow, spinner and
                // text for the next pull.
                mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
                break;
        }
    }

    private String lastUpdatedText() {
        // Appends the current time in yyyy-MM-dd HH:mm to the string resource prefix, using a new
        // SimpleDateFormat on each call.
        return getContext().getString(R.string.p2refresh_refresh_lasttime)
                + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
