/*
 * Draws a translucent white rounded track across the whole view, then an opaque white rounded bar
 * from the left edge to width times percent. setPercent clamps the value and asks for a redraw, so
 * onDraw always sees a fraction from 0 to 1.
 */
package ad.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar filled from the left by the done fraction.
 */
public class BarProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rect is reused for both shapes so onDraw allocates nothing. Its right edge is reset to
     * the full width before the track is drawn.
     */
    private final RectF rect = new RectF();
    private float percent;

    public BarProgressView(Context context) {
        this(context, null);
    }

    public BarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x55ffffff);
        barPaint.setColor(0xffffffff);
    }

    /** The filled fraction, kept within 0 and 1. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using half the height as the corner radius gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Zero draws only the track. For example, width 200 and percent 0.25 draw the bar to x =
        // 50.
        if (percent > 0) {
            rect.right = getWidth() * percent;
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}
