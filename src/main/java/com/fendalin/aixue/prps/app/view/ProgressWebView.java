/*
 * WebView that adds a 3 dp horizontal ProgressBar as a child at its top left. It installs its own
 * WebChromeClient to show the bar while a page loads and hide it at 100.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fendalin.aixue.prps.app.R;

/**
 * 顶部带细进度条的 WebView，进度由自己的 WebChromeClient 更新
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
    private ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style draws a bar whose default maximum is 100, matching the range of
        // newProgress.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView lays out its children as an AbsoluteLayout, so these params pin the bar at x 0,
        // y 0 across the full width.
        mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_bg));
        addView(mProgressBar);
        // Setting a different WebChromeClient later replaces this one, and the bar then stops
        // updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
