package com.draronia.nextbus.ui;

import android.support.v4.view.ViewPager;

import com.draronia.nextbus.R;

 class CentrePageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final FragmentCentre centre;

     CentrePageChangeListener( FragmentCentre fragmentcentre)
    {
        super();
        centre = fragmentcentre;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageSelected(int i)
    {
        switch (i)
        {
        default:
            break;

        case 0:
            centre.mFragmentRealDataSearch.onEnterFragment();
            centre.mRadioGroup.check(R.id.tab_realdata_search);
            break;

        case 1:
            centre.mFragmentBusPrompt.onEnterFragment();
            centre.mRadioGroup.check(R.id.tab_bus_prompt);
            break;

        case 2:
            centre.mFragmentFollowsCar.onEnterFragment();
            centre.mRadioGroup.check(R.id.tab_collect_station);
            break;

        case 3:
            centre.mFragmentTransfer.onEnterFragment();
            centre.mRadioGroup.check(R.id.tab_transfer_search);
            break;

        case 4:
            centre.mFragmentMore.onEnterFragment();
            centre.mRadioGroup.check(R.id.tab_more);
            break;
        }
        if (centre.mCentrePagerChangeListener != null)
            centre.mCentrePagerChangeListener.onPageSelected(i);
    }
}
