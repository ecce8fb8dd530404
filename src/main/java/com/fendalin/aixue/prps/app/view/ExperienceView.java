/*
 * Draws a circular progress ring sized from the smaller side of the view. It draws a grey full
 * circle, then a green arc from the top going clockwise for the stored percentage, with the number
 * and % centred inside. setPercentage only changes the stored state and does not redraw, so a new
 * value shows after the next invalidate.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 经验值圆环：灰色底环上按百分比画进度，中间显示百分数；-1 表示没有数据，只画底环
 */
public class ExperienceView extends View {
    private static final int RING_COLOR = 0xFFE0E0E0;
    private static final int PROGRESS_COLOR = 0xFF40AB54;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mPercentage = -1;

    public ExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(RING_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(PROGRESS_COLOR);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置百分比 0..100，-1 为空；调用者自己 invalidate()
     */
    public void setPercentage(int percentage) {
        mPercentage = percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the side, and the radius leaves room for it. A 200 px side
        // gives stroke 20 and radius 90, so the ring's outer edge reaches the view edge at 100.
        float stroke = size / 10;
        float radius = (size - stroke) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mRingPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // Any negative value skips both the arc and the text.
        if (mPercentage < 0) {
            return;
        }
        // Values above 100 are capped, so 150 draws a full circle labelled 100%. A value of 25
        // sweeps 90 degrees, starting at -90, which is the top.
        int percent = Math.min(mPercentage, 100);
        mProgressPaint.setStrokeWidth(stroke);
        canvas.drawArc(mOval, -90, 360f * percent / 100, false, mProgressPaint);

        mTextPaint.setTextSize(radius * 0.5f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent+descent moves the baseline down until
        // the text's vertical middle sits on cy.
        canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
