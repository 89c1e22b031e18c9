/*
 * Gives screens helpers for the shared title bar. setTitle also writes the title into the bar
 * through UIUtils, and each image button gets an icon, a click action and visibility in one call.
 * initTitleBar fits the default back button.
 */
package com.draronia.nextbus.baseactivity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.draronia.nextbus.R;
import com.draronia.utils.UIUtils;

/**
 * Base of the app's screens. Each screen's layout includes the title bar (layout/title_bar) with
 * btn_left, btn_right, the title and actionbar_progress.
 */
public class BaseActivity extends FragmentActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        UIUtils.setActivityTitle(this, title);
    }

    /**
     * The back button on the left closes the screen.
     */
    public void showLeftImageButton() {
        setLeftImageButton(R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initTitleBar() {
        showLeftImageButton();
    }

    public void setLeftImageButton(int drawable, View.OnClickListener listener) {
        setImageButton(R.id.btn_left, drawable, listener);
    }

    public void setRightImageButton(int drawable, View.OnClickListener listener) {
        setImageButton(R.id.btn_right, drawable, listener);
    }

    private void setImageButton(int id, int drawable, View.OnClickListener listener) {
        ImageButton button = bindView(id);
        button.setImageResource(drawable);
        button.setOnClickListener(listener);
        // Configuring a button also makes it visible.
        button.setVisibility(View.VISIBLE);
    }
}
