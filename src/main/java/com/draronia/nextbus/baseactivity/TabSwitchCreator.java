/*
 * Builds a tabbed pager from chained setters that collect tab names, optional icons, fragment
 * classes, optional per-tab argument bundles, a tab layout, a scroll flag and a page-change
 * listener. create() checks the counts, configures the ViewPagerBase and attaches an
 * IndicatorViewPager driven by the inner MyAdapter. The adapter reads the builder's arrays when
 * tabs and pages are requested, not when it is built. setTabNames and setTabs must be called
 * before create(), and so must setOnIndicatorPageChangeListener if it is to take effect.
 */
package com.draronia.nextbus.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.ablib.tabSwitchLib.IndicatorViewPager;
import com.draronia.ablib.tabSwitchLib.ViewPagerBase;
import com.draronia.ablib.tabSwitchLib.indicator.Indicator;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;

public class TabSwitchCreator {

    private final ViewPagerBase mViewPager;
    private final Indicator mIndicatorView;
    private final FragmentManager mFM;
    private int[] mTabIcons;
    private Class<?>[] mTabs;
    private String[] mTabNames;
    private boolean mIsScrollable = true;
    /**
     * Default tab layout; any replacement passed to setResIdForTab must contain a TextView with id
     * textView, because getViewForTab looks it up by that id.
     */
    private int mResIdForTab = R.layout.tab_main_default_item;
    private IndicatorViewPager mIndicatorViewPager;
    private IndicatorViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private Bundle[] mArgs;

    public TabSwitchCreator(ViewPagerBase mViewPager, Indicator mIndicatorView,
            FragmentManager supportFragmentManager) {
        super();
        this.mViewPager = mViewPager;
        this.mIndicatorView = mIndicatorView;
        this.mFM = supportFragmentManager;
    }

    public TabSwitchCreator setTabNames(String... mTabNames) {
        this.mTabNames = mTabNames;

        return this;
    }

    public TabSwitchCreator setTabIcons(int... icons) {
        this.mTabIcons = icons;

        return this;
    }

    public TabSwitchCreator setTabs(Class<?>... tabs) {
        this.mTabs = tabs;

        return this;
    }

    public TabSwitchCreator setScrollable(boolean isScrollable) {
        this.mIsScrollable = isScrollable;

        return this;
    }

    public TabSwitchCreator create() {
        // Only names and fragment classes are compared, so three names with two classes throws
        // here. Icons and argument bundles may be shorter or absent, because the adapter checks
        // their bounds per position.
        if (mTabNames.length == 0 || mTabNames.length != mTabs.length) {
            throw new RuntimeException("the count of maintab names or icons is wrong !");
        }

        mViewPager.setScrollable(mIsScrollable);
        // A limit equal to the tab count lets the pager keep every page's fragment once it has
        // been created, rather than dropping pages far from the current one.
        mViewPager.setOffscreenPageLimit(mTabNames.length);

        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView,
                (ViewPagerBase) mViewPager);
        mIndicatorViewPager.setAdapter(new MyAdapter(mFM));

        // The listener field is read only at this point, so setting a listener after create() does
        // not reach the pager.
        mIndicatorViewPager
                .setOnIndicatorPageChangeListener(onIndicatorPageChangeListener);

        return this;
    }

    public TabSwitchCreator setOnIndicatorPageChangeListener(
            IndicatorViewPager.OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;

        return this;
    }

    public TabSwitchCreator setArgs(Bundle... args) {
        this.mArgs = args;

        return this;
    }

    public TabSwitchCreator setResIdForTab(int resIdForTab) {
        this.mResIdForTab = resIdForTab;

        return this;
    }

    private int getViewIdForTab() {
        return mResIdForTab;
    }

    /**
     * Supplies tab views and page fragments by position; getCount ties both to the number of tab
     * names.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Inflates with the application context rather than an activity.
            inflater = LayoutInflater.from(NextBusApplication.mINSTANCE);
        }

        @Override
        public int getCount() {
            return mTabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Inflates only when no recycled view is offered; a reused view is relabelled below.
            if (convertView == null) {
                convertView = inflater.inflate(getViewIdForTab(), container, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            textView.setText(mTabNames[position]);

            if (mTabIcons != null && position < mTabIcons.length) {
                // Zero for left, right and bottom with the icon in the top slot places the icon
                // above the label.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, mTabIcons[position], 0, 0);
            }
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle args = null;
            // A tab without a bundle at its position gets null arguments. For example, with three
            // tabs and one bundle, only tab 0 receives arguments.
            if (mArgs != null && position < mArgs.length) {
                args = mArgs[position];
            }
            // Creates the fragment reflectively from its class name, so each class passed to
            // setTabs needs a public no-argument constructor.
            return Fragment.instantiate(NextBusApplication.mINSTANCE, mTabs[position].getName(),
                    args);
        }

    }

}
