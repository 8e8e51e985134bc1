/*
 * Draws with three paints: the track as a full oval, the ring as an arc of 360 times percent
 * degrees, and the rounded percentage as centred text. The strokes are 3 dp and the text 11 dp,
 * both scaled by density; every setter invalidates the view.
 */
package ad.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the done fraction, with the percentage in its middle.
 */
public class RingProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        setRingColors(0xff5548c1, 0xffe7e7e7);
        setContentColor(0xff000000);
    }

    /** The filled fraction, kept within 0 and 1. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    public void setRingColors(int ringColor, int trackColor) {
        ringPaint.setColor(ringColor);
        trackPaint.setColor(trackColor);
        invalidate();
    }

    public void setContentColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so insetting by half its width keeps the whole stroke
        // inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        // Uses the shorter side, so on a view that is not square the ring sits in the top-left
        // square of that size.
        float size = Math.min(getWidth(), getHeight());
        rect.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(rect, trackPaint);
        // In Canvas angles -90 degrees is the top, and a positive sweep runs clockwise; for
        // example, 0.25 sweeps 90 degrees to the right-hand side.
        canvas.drawArc(rect, -90, 360 * percent, false, ringPaint);
        // ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs vertically on the ring's centre.
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // The value is rounded, so 0.456 shows as 46%.
        canvas.drawText(Math.round(percent * 100) + "%", rect.centerX(), baseline, textPaint);
    }
}
