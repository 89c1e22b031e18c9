package com.draronia.nextbus.widgets;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView that counts as focused, so its marquee runs without focus.
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
