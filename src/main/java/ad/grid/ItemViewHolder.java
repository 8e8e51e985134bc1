/*
 * RecyclerView holder that caches child views by id, so repeated binds skip findViewById. Each
 * setter looks up a view through that cache and returns the holder, so calls can be chained.
 */
package ad.grid;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Per-holder cache that lives as long as the holder, so it survives rebinding to different
     * items.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null, which reads as a miss. The tree search then repeats
        // on every call, and the setter that asked for the view throws NullPointerException.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public ItemViewHolder setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public ItemViewHolder setTextColor(int viewId, int color) {
        TextView textView = findView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ItemViewHolder setTextColorValue(int viewId, String colorValue) {
        TextView textView = findView(viewId);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        textView.setTextColor(Color.parseColor(colorValue));
        return this;
    }

    public ItemViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ItemViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public ItemViewHolder setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // false uses GONE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public ItemViewHolder setOnTouchListener(int viewId, View.OnTouchListener onTouchListener) {
        View view = findView(viewId);
        view.setOnTouchListener(onTouchListener);
        return this;
    }

    public ItemViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener onLongClickListener) {
        View v = findView(viewId);
        v.setOnLongClickListener(onLongClickListener);
        return this;
    }

    /**
     * If viewId is the row view's own id, findViewById returns the row itself, and this tag
     * replaces the position tag that ItemListAdapter.onClick reads.
     */
    public ItemViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }
}
