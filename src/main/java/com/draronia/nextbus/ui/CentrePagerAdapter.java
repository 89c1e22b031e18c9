/*
 * Serves a fragment pager its pages from FragmentCentre's mPagerItemList. It reads that list on
 * every call, so the count and the pages always follow the list's current contents.
 */
package com.draronia.nextbus.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CentrePagerAdapter extends FragmentPagerAdapter
{

    /**
     * The owning fragment, whose page list is read live and never copied into the adapter.
     */
    final FragmentCentre centre;

    public CentrePagerAdapter(FragmentCentre fragmentcentre, FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        centre = fragmentcentre;
    }

    public int getCount()
    {
        return centre.mPagerItemList.size();
    }

    // Falls back to the first page for out-of-range positions
    public Fragment getItem(int i)
    {
        if (i < centre.mPagerItemList.size())
            return centre.mPagerItemList.get(i);
        else
            return centre.mPagerItemList.get(0);
    }

   
}
