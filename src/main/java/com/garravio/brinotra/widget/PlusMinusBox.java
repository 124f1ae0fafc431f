package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;

/**
 * A number box between a minus (id remove) and a plus (id add) button. The screen decides what a
 * tap does; the box holds the value and tells its listener when the value is set to 0. A layout
 * may declare its own buttons and EditText as children, otherwise the box makes them.
 */
public class PlusMinusBox extends LinearLayout {

    public interface IPlusMinusBoxEnabledListener {
        void PlusMinusBoxEnabled();
    }

    private View plus;
    private View minus;
    private EditText editText;
    private IPlusMinusBoxEnabledListener enabledListener;

    public PlusMinusBox(Context context) {
        this(context, null);
    }

    public PlusMinusBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in the layout are used as they are; the default layout is inflated
        // only when there are none.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.widget_plus_minus_box, this, true);
        }
        plus = findViewById(R.id.add);
        minus = findViewById(R.id.remove);
        // Only direct children are searched, and the last EditText found wins; one nested deeper
        // is not found.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                editText = (EditText) getChildAt(i);
            }
        }
    }

    public void setEditTextValue(int value) {
        editText.setText(String.valueOf(value));
        // Puts the cursor after the new number.
        editText.setSelection(editText.getText().length());
        // Fires for 0 and for negative values, every time such a value is set, even when the box
        // already held 0.
        if (value <= 0 && enabledListener != null) {
            enabledListener.PlusMinusBoxEnabled();
        }
    }

    /** The value as typed; "0" when the box is empty. */
    public String getEditTextValue() {
        String s = editText.getText().toString().trim();
        // Empty or blank text reads as "0"; any other text is returned as typed, without checking
        // it is a number.
        return s.length() == 0 ? "0" : s;
    }

    public void setPlusClickListener(View.OnClickListener l) {
        plus.setOnClickListener(l);
    }

    public void setMinusClickListener(View.OnClickListener l) {
        minus.setOnClickListener(l);
    }

    public void setMinusButtonON() {
        minus.setEnabled(true);
    }

    public void setMinusButtonOFF() {
        minus.setEnabled(false);
    }

    public void setIPlusMinusBoxEnabledListener(IPlusMinusBoxEnabledListener l) {
        enabledListener = l;
    }
}
