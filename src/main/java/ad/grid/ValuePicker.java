/*
 * Shows a string list in a NumberPicker by mapping its items to values 0 to size-1, so the
 * picker's value is the index the listener gets. setData must come before any change reaches the
 * listener, because it reads data at the new value.
 */
package ad.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A picker over a list of strings; the position of the chosen string goes to the listener.
 */
public class ValuePicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(ValuePicker picker, Object item, int position);
    }

    private List<String> data;
    private OnItemSelectedListener listener;

    public ValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data;
        setDisplayedValues(data.toArray(new String[0]));
        setMinValue(0);
        // Three strings give the range 0 to 2.
        setMaxValue(data.size() - 1);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        // Only changes made through the picker reach this listener. NumberPicker.setValue does not
        // call it, so each new listener replaces the earlier wrapper.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(ValuePicker.this, data.get(newVal), newVal);
            }
        });
    }

    /**
     * Moves to position; the listener hears of it only when notify is set.
     */
    public void setValue(int position, boolean notify) {
        // Because NumberPicker.setValue is silent, the notify flag is the only way a move made in
        // code reaches the listener.
        setValue(position);
        if (notify && listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }
}
