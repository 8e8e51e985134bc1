/*
 * A TextView that clips its text to COLLAPSED_LINES lines and flips to unlimited lines on each
 * click, then passes the new state to an optional listener; buildHtml is a separate helper that
 * turns newlines into br tags.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that shows its first lines and opens to all of them, and back, on a tap.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    public interface OnExpandListener {
        void onExpandChanged(boolean up);
    }

    private boolean expanded;
    private OnExpandListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts collapsed, matching expanded's default of false, so the first tap opens the text.
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    public void setOnExpendListener(OnExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Plain text to HTML: line breaks become <br>. Null gives empty text.
     */
    public CharSequence buildHtml(String text) {
        return text == null ? "" : text.replace("\n", "<br>");
    }

    /**
     * up is true once the text has opened.
     */
    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit; the listener runs only after the new limit is
        // set.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (listener != null) {
            listener.onExpandChanged(expanded);
        }
    }
}
