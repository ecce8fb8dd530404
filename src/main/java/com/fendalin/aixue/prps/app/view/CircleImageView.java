/*
 * Draws the normal ImageView content clipped to the largest circle that fits the view, then
 * strokes a light grey ring 2 dp wide on that circle.
 */
package com.fendalin.aixue.prps.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外加一圈细边框
 */
public class CircleImageView extends ImageView {
    private static final int BORDER_COLOR = 0xFFDDDDDD;

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBorderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp in pixels, e.g. 4 px at density 2.
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulling the radius in by half the stroke keeps the whole ring inside the view. A 100 px
        // wide view with a 4 px stroke gets radius 48, so the ring spans 46 to 50.
        float radius = Math.min(cx, cy) - mBorderWidth / 2;
        // Views too small for the ring fall back to plain ImageView drawing.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // 先按圆裁剪再画图片，最后画边框
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // The clip is restored before the ring is drawn; otherwise the outer half of the ring,
        // which lies outside the clip circle, would be cut off.
        canvas.restoreToCount(saved);
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
    }
}
