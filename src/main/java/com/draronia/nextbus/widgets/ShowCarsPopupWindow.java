package com.draronia.nextbus.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The list of cars shown under a car of the line panel: 80% of the screen wide.
 */
public class ShowCarsPopupWindow extends PopupWindow {
    private static final int WIDTH_PERCENT = 80;
    private final View mAnchor;

    public ShowCarsPopupWindow(View anchor) {
        super(anchor.getContext());
        mAnchor = anchor;
        setWidth(anchor.getResources().getDisplayMetrics().widthPixels * WIDTH_PERCENT / 100);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public int getShowCarsPopupWindowWidth() {
        return getWidth();
    }

    public void show(int x, int y) {
        showAsDropDown(mAnchor, x, y);
    }
}
