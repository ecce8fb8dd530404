/*
 * Draws a horizontal bar for a result on a 0 to 100 scale, with the result text centred above it
 * and the labels "0" and "100" under its two ends. setProgress keeps the trimmed text for display
 * and a numeric value clamped to 0..100, then calls invalidate so onDraw repaints from those two
 * fields. Every size is given in dp and multiplied by the display density, which the constructor
 * reads once.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 体检结果图：0..100 的横条，上方显示结果文字，两端标 0 和 100
 */
public class ResultChartView extends View {
    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int BAR_COLOR = 0xFFFF9800;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SCALE_COLOR = 0xFF888888;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Pixels per dp, used to scale each size; with density 2, the 28 dp result text is 56 px.
     */
    private final float mDensity;

    private String mText = "0";
    private float mValue;

    public ResultChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(TRACK_COLOR);
        mBarPaint.setColor(BAR_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28 * mDensity);
        mScalePaint.setColor(SCALE_COLOR);
        mScalePaint.setTextSize(12 * mDensity);
    }

    /**
     * 设置结果（数字文本），不是数字时按 0 画
     */
    public void setProgress(String progress) {
        // A null result becomes the empty string, which fails to parse, so the bar stays empty and
        // no text is shown.
        mText = progress == null ? "" : progress.trim();
        float value;
        try {
            value = Float.parseFloat(mText);
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Out-of-range numbers are pinned to the scale, for example "150" to 100 and "-5" to 0, so
        // the filled part never leaves the track.
        mValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0, and there is nothing to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        float pad = 16 * mDensity;
        float barHeight = 12 * mDensity;
        // The bar's top edge sits at the vertical middle: the text baseline is 8 dp above it and
        // the labels go below it.
        float top = h / 2f;
        float corner = barHeight / 2;

        // 底条和进度条
        mRect.set(pad, top, w - pad, top + barHeight);
        canvas.drawRoundRect(mRect, corner, corner, mTrackPaint);
        // At 0 only the grey track is drawn.
        if (mValue > 0) {
            // The fill spans the track width in proportion to the value; with w = 400 px and
            // density 1, pad is 16 and the track is 368 wide, so 50 gives right = 16 + 184 = 200.
            mRect.right = pad + (w - 2 * pad) * mValue / 100;
            canvas.drawRoundRect(mRect, corner, corner, mBarPaint);
        }

        // 结果文字
        canvas.drawText(mText, w / 2f, top - 8 * mDensity, mTextPaint);

        // 刻度
        float scaleY = top + barHeight - mScalePaint.ascent() + 4 * mDensity;
        // The label baseline is one text ascent plus 4 dp below the bar, since ascent is negative.
        // One paint serves both labels, so its alignment is set before each: "0" starts at the
        // left padding and "100" ends at the right padding.
        mScalePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("0", pad, scaleY, mScalePaint);
        mScalePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("100", w - pad, scaleY, mScalePaint);
    }
}
