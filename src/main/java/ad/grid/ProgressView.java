/*
 * Stores total and progress and redraws on each change; onDraw splits the width into total equal
 * bars, separated by gaps of half the view's height.
 */
package ad.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of one segment per action; the segments before the current progress are filled. A total
 * below 1 draws nothing.
 */
public class ProgressView extends View {

    private static final int DONE_COLOR = 0xFF7E6FE8;
    private static final int TODO_COLOR = 0xFF3A3560;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalNumber(int total) {
        this.total = total;
        invalidate();
    }

    public void setCurProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getFilledCount() {
        // Clamps progress to the range 0 to total, so negative progress fills no bar and progress
        // above total fills them all.
        return Math.max(0, Math.min(progress, total));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total < 1) {
            return;
        }
        float gap = getHeight() / 2f;
        // Example: width 100, height 4, total 5 gives a gap of 2 and a bar width of (100 - 2*4)/5
        // = 18.4, so the bars start at 0, 20.4 and 40.8.
        float width = (getWidth() - gap * (total - 1)) / total;
        int filled = getFilledCount();
        for (int i = 0; i < total; i++) {
            paint.setColor(i < filled ? DONE_COLOR : TODO_COLOR);
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
        }
    }
}
