/*
 * Draws a progress ring whose size comes from the view's current width and height on every draw.
 * The setters only store state and invalidate, so several changes in a row cost one redraw. Colour
 * resources are resolved when they are set, not at draw time.
 */
package com.melrenia.agptek.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing value out of max: the whole ring in the centre colour, and an arc in the wheel
 * colour from 12 o'clock clockwise over value/max of the circle (full at value >= max).
 */
public class TargetCircleBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int maxStepNumber;
    private int value;

    public TargetCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Colour resource of the ring's background. */
    public void setColorWheelPaintCentre(int colorRes) {
        ringPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /** Colour resource of the value arc. */
    public void setColorWheelPaint(int colorRes) {
        arcPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setMaxstepnumber(int max) {
        maxStepNumber = max;
        invalidate();
    }

    /** Shows value; the ring is redrawn at once, animMs is not used. */
    public void setValue(int value, int animMs) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side: a 240 by 300 view gets a 20 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float half = stroke / 2;
        // A stroke is drawn centred on its path, so insetting by half the stroke keeps it inside
        // the view.
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        float size = Math.min(bounds.width(), bounds.height());
        // Centres a square in the box so the ring is a circle, not an oval. The 220 by 280 box
        // from the 240 by 300 example is inset 30 px top and bottom, giving 10..230 by 40..260.
        bounds.inset((bounds.width() - size) / 2, (bounds.height() - size) / 2);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // No arc is drawn when max is 0, which avoids dividing by zero, or when value is 0 or
        // below.
        if (maxStepNumber > 0 && value > 0) {
            // A start angle of -90 is 12 o'clock. For example, 3000 of 12000 sweeps 90 degrees,
            // and any value above max is clamped to a full 360.
            canvas.drawArc(bounds, -90, 360f * Math.min(value, maxStepNumber) / maxStepNumber, false, arcPaint);
        }
    }
}
