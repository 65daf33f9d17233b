/*
 * Draws the image clipped to the largest centred circle the view can hold, then strokes a white
 * ring along the inside of that circle. Ring width, paint and clip path are set up once and reused
 * in every draw.
 */
package com.quabetor.ycgj.affairs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外圈一道白色圆环
 */
public class RingCircleImageView extends ImageView {

    /**
     * 圆环宽度（dp）
     */
    private static final float RING_WIDTH_DP = 2f;

    private final Path clipPath = new Path();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ringWidth;

    public RingCircleImageView(Context context) {
        super(context);
        init(context);
    }

    public RingCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RingCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ringWidth = RING_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(ringWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The smaller half-side makes the circle fit: a 100×80 px view gives centre (50, 40) and
        // radius 40.
        float radius = Math.min(centerX, centerY);
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The image is drawn inside the circle only; the ring is drawn over its edge.
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        // A stroke is centred on its path, so insetting by half the width keeps the whole ring
        // inside the clipped circle: with a 6 px ring and radius 40 the path has radius 37 and the
        // ring spans 34 to 40.
        canvas.drawCircle(centerX, centerY, radius - ringWidth / 2f, ringPaint);
    }
}
