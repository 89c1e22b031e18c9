package com.draronia.nextbus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draronia.nextbus.utils.LogUtil;

 class RefreshBusNewsReceiver extends BroadcastReceiver
{

    final FragmentCentre centre;

     RefreshBusNewsReceiver(FragmentCentre fragmentcentre)
    {
        super();
        centre = fragmentcentre;
    }

    public void onReceive(Context context, Intent intent)
    {
        LogUtil.d("FragmentCentre", "\u6536\u5230\u5237\u65B0\u516C\u4EA4\u65B0\u95FB\u66F4\u65B0\u72B6\u6001\u5E7F\u64AD");
        boolean flag = intent.getBooleanExtra("EXTRA_BUSNEWS_IS_NEED_UPDATE", false);
        centre.refreshBusNewsStatus(flag);
    }
}
