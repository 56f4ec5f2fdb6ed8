package com.zoho.livechat.android.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: in determinate mode an arc from the top, clockwise, over the given twentieths
 * of the circle; in indeterminate mode a quarter arc that turns once a second until stopAnimation.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate;
    private boolean animating;
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Indeterminate mode also starts the turning arc.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        animating = indeterminate;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    /**
     * @param progress steps done, 0 to 20 (FileUploader reports 20 steps)
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (indeterminate) {
            float start = animating ? (SystemClock.uptimeMillis() % 1000) * 360f / 1000 : 0;
            canvas.drawArc(bounds, start - 90, 90, false, paint);
            if (animating) {
                postInvalidateOnAnimation();
            }
        } else {
            canvas.drawArc(bounds, -90, progress * 360f / 20, false, paint);
        }
    }
}
