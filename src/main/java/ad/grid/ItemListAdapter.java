/*
 * Generic RecyclerView adapter base. Each row inflates the one layout given to the constructor
 * into an ItemViewHolder. Binding stores the row position as the row view's tag and registers the
 * adapter itself as the click listener. A click reads that tag back, looks up the item in the list
 * and hands the view, item and position to the registered listener; subclasses fill rows in
 * bindItem.
 */
package ad.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    protected List<T> items;
    protected Context context;
    protected final int layoutRes;
    protected boolean selectable;

    private OnItemClickListener clickListener;

    public ItemListAdapter(RecyclerView recyclerView, List<T> items, int layoutRes) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            // Copied so that later changes to the caller's list do not reach the adapter;
            // setItems, by contrast, keeps the given list itself.
            this.items = new ArrayList<>(items);
        }
        this.layoutRes = layoutRes;
        this.context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The tag is the position at bind time. onClick relies on it being an Integer, so bindItem
        // must not replace the row view's tag.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);
        bindItem(viewHolder, items.get(position), position, selectable);
    }

    public abstract void bindItem(RecyclerView.ViewHolder viewHolder, T item, int position, boolean selectable);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        if (clickListener != null && v != null) {
            final int pos = (Integer) v.getTag();
            clickListener.onItemClick(v, items.get(pos), pos);
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    public List<T> getItems(){
        return items;
    }

    /**
     * A null list makes getItemCount throw NullPointerException.
     */
    public void setItems(List<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
