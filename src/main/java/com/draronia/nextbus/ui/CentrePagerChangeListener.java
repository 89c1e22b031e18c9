/*
 * Callback that a pager's owner implements to hear which page index was selected.
 */
package com.draronia.nextbus.ui;

public interface CentrePagerChangeListener
{

    public abstract void onPageSelected(int i);
}
