package com.draronia.nextbus.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draronia.common.util.Utils;

/**
 * Base of the main screen's pages.
 */
public class BaseFragment extends Fragment {

    /**
     * Called when the page becomes the current one.
     */
    public void onEnterFragment() {
    }

    public void entryActivityWithExtra(Class<?> cls, Bundle extras) {
        Utils.entryActivity(getActivity(), cls, extras);
    }
}
