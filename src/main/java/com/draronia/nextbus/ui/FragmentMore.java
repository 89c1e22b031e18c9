/*
 * Builds the more page and keeps its new-version mark in step with VersionChecker. The mark is
 * refreshed when the view is built, each time the page is entered, and whenever the
 * ACTION_REFRESH_MORE_RECEIVER broadcast arrives. The receiver is registered with the activity in
 * onCreateView and unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.draronia.nextbus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.nextbus.NextBusIntent;
import com.draronia.nextbus.R;
import com.draronia.nextbus.baseactivity.BaseFragment;
import com.draronia.nextbus.version.VersionActivity;
import com.draronia.nextbus.version.VersionChecker;

/**
 * The more page: the version check, with a mark while a newer version exists, and the version
 * screen.
 */
public class FragmentMore extends BaseFragment implements View.OnClickListener {
    private View mNewVersionMark;
    /**
     * Its only work is to redraw the mark when the refresh broadcast comes in.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNewVersionMark();
        }
    };

    public static FragmentMore createInstance() {
        return new FragmentMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, null);
        mNewVersionMark = view.findViewById(R.id.new_version_mark);
        view.findViewById(R.id.check_version).setOnClickListener(this);
        view.findViewById(R.id.version_info).setOnClickListener(this);
        // Registration is tied to the view's life and undone in onDestroyView. Registering
        // anywhere else would leave the unregister call unmatched, and Android throws when
        // unregistering a receiver that is not registered.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter(NextBusIntent.ACTION_REFRESH_MORE_RECEIVER));
        refreshNewVersionMark();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void onEnterFragment() {
        refreshNewVersionMark();
    }

    private void refreshNewVersionMark() {
        // onEnterFragment can arrive before onCreateView has found the mark; this check makes such
        // a call do nothing.
        if (mNewVersionMark != null) {
            mNewVersionMark.setVisibility(VersionChecker.getInstance().hasNewVersion() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than the check row is taken as the version info row, the only other view
        // given this listener.
        if (v.getId() == R.id.check_version) {
            VersionChecker.getInstance().check(getActivity(), false);
        } else {
            startActivity(new Intent(getActivity(), VersionActivity.class));
        }
    }
}
