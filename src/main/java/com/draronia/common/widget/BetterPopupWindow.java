/*
 * Wraps a PopupWindow tied to one anchor view. The constructor sizes it to its content and makes
 * it focusable and closable by outside touches, setContentView(int) inflates and keeps the root,
 * and showLikePopDownMenu shows it below the anchor.
 */
package com.draronia.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu under its anchor view; a touch outside closes it.
 */
public class BetterPopupWindow extends PopupWindow {
    private final View mAnchor;
    private View mRoot;

    public BetterPopupWindow(View anchor) {
        super(anchor.getContext());
        mAnchor = anchor;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent ColorDrawable gives the window the background PopupWindow needs in order
        // to react to outside touches.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setContentView(int layoutResId) {
        // Call this before showing; getRoot stays null until then.
        mRoot = LayoutInflater.from(mAnchor.getContext()).inflate(layoutResId, null);
        setContentView(mRoot);
    }

    public View getRoot() {
        return mRoot;
    }

    public void showLikePopDownMenu() {
        showAsDropDown(mAnchor);
    }
}
