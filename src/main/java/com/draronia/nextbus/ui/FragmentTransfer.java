/*
 * Web-page fragment whose URL is handed over as the "web_url" argument and whose layout is
 * fragment_transfer. It is created through createInstance, which packs the URL into the fragment's
 * arguments before it is attached. It also declares an ad image, its container and a link URL used
 * to open BrowserWebActivity.
 */
package com.draronia.nextbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.draronia.common.base.BaseWebFragment;
import com.draronia.nextbus.test.BrowserWebActivity;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.manager.SettingsManager;
import com.draronia.nextbus.modle.AdsData;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class FragmentTransfer extends BaseWebFragment {
    
    private static final String TAG = "FragmentTransfer";

    private ImageView adView;

    private View closeView;

    private View adParentView;

    private String linkUrl;

    /**
     * Stores the URL under "web_url" in the argument bundle, so the fragment is built with its
     * page address before it is attached.
     */
    public static FragmentTransfer createInstance(String url) {
        FragmentTransfer fragment = new FragmentTransfer();
        Bundle args = new Bundle();
        args.putString("web_url", url);
        fragment.setArguments(args);
        return fragment;
    }
    
    private void gotoWebActivity() {
        MobclickAgent.onEvent(this.getActivity(), "custom_echengbus_event");
        Intent intent = new Intent(getActivity(),BrowserWebActivity.class);
        intent.putExtra("EXTRA_WEB_TITLE", "e乘巴士");
        intent.putExtra("EXTRA_WEB_URL", linkUrl);
        startActivity(intent);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }
    
    @Override
    protected int getContentLayoutId() {
        // Supplies the layout resource that BaseWebFragment inflates for this fragment.
        return R.layout.fragment_transfer;
    }
    
    @Override
    public void onEnterFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
    
    private void showAd() {
        SettingsManager settingsManager = NextBusApplication.getInstance().getSettingsManager();
        AdsData adsData = settingsManager.getAdDrawableUrl();
        if (adsData != null) {
            Log.d(TAG, "onEnterFragmentadsData不为null");
            String url = adsData.getUrl();
            if(!TextUtils.isEmpty(url)) {
                adParentView.setVisibility(View.VISIBLE);
                linkUrl = adsData.getLink();                
                Picasso picasso = Picasso.with(getActivity());
                picasso.load(url).into(adView);
            }else {
                adParentView.setVisibility(View.GONE);
            }
        } else {
            adParentView.setVisibility(View.GONE);
        }
    }
}
