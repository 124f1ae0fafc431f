package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text box (e.g. the card password in LoadingDialog's edit dialog); a plain EditText
 * whose error hint is cleared as soon as the user types again.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Clears the error only when text was inserted; deleting characters keeps the hint.
        if (getError() != null && lengthAfter > 0) {
            setError(null);
        }
    }
}
