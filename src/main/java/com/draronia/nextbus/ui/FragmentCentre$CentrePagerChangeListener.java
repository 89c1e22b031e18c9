package com.draronia.nextbus.ui;

public interface FragmentCentre$CentrePagerChangeListener
{

    public abstract void onPageSelected(int i);
}
