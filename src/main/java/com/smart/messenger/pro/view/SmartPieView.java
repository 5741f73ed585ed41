/*
 * setParts stores the values and asks for a redraw; onDraw sums them, fits a centred square and
 * draws one filled wedge per part.
 */
package com.smart.messenger.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie of the given parts: each part a slice of its share of the total, in a colour of its own,
 * starting at the top and going clockwise.
 */
public class SmartPieView extends View {
    /**
     * Empty at first, so nothing is drawn until setParts is called.
     */
    private long[] parts = new long[0];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public SmartPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = 0;
        for (long part : parts) {
            total += part;
        }
        // An empty or all-zero array draws nothing, which also keeps the sweep below from dividing
        // by zero.
        if (total == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // drawArc measures from three o'clock going clockwise, so -90 starts the first wedge at
        // twelve.
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            // Example: parts {1, 3} give a total of 4 and sweeps of 90 and 270 degrees.
            float sweep = 360f * parts[i] / total;
            // Hues are spread evenly by index: two parts get hues 0 and 180.
            paint.setColor(Color.HSVToColor(new float[]{360f * i / parts.length, 0.7f, 0.9f}));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
