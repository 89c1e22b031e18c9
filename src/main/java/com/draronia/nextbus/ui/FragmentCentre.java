package com.draronia.nextbus.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.draronia.nextbus.R;
import com.draronia.nextbus.UpdateLineState;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.baseactivity.BaseFragment;
import com.draronia.nextbus.feedback.FeedbackActivity;
import com.draronia.nextbus.subway.SubwayActivity;
import com.draronia.nextbus.widgets.MyViewPager;
import com.draronia.version.VersionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentCentre extends BaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    FragmentBusPrompt mFragmentBusPrompt;
    FragmentCollectStation mFragmentFollowsCar;
    FragmentMore mFragmentMore;
    FragmentRealDataSearch mFragmentRealDataSearch;
    FragmentTransfer mFragmentTransfer;
    CentrePagerChangeListener mCentrePagerChangeListener;
    private MyViewPager mCentrePager;
    private CentrePagerAdapter mCentrePagerAdapter;
    ArrayList<Fragment> mPagerItemList;
    RadioGroup mRadioGroup;
    private BroadcastReceiver mRefreshBusNewsStatusBroadcastReceiver;
    private View mUnreadNewsView;
    private UpdateLineState mUpdateState;
    private View mNewVersionView;

    public FragmentCentre() {
        mPagerItemList = new ArrayList<>();
        mRefreshBusNewsStatusBroadcastReceiver = new RefreshBusNewsReceiver(this);
    }

    public static FragmentCentre createInstance(UpdateLineState updatelinestate) {
        FragmentCentre fragmentcentre = new FragmentCentre();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_UPDATE_LINE_STATE", updatelinestate);
        fragmentcentre.setArguments(bundle);
        return fragmentcentre;
    }

    // 是否显示检查更新
    private void ensureNewVersionView() {
        boolean isNewVersioned = VersionUtils.hasNewVersion(NextBusApplication.getInstance().getSettings().getLatestVersion());
        if (isNewVersioned) {
            mNewVersionView.setVisibility(View.VISIBLE);
        } else {
            mNewVersionView.setVisibility(View.INVISIBLE);
        }

    }

    private void ensureUI(View view) {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.mainRadioGroup);
        mUnreadNewsView = view.findViewById(R.id.unreaded);
        mNewVersionView = view.findViewById(R.id.newVersion);
        ensureNewVersionView();
        getActivity().registerReceiver(mRefreshBusNewsStatusBroadcastReceiver, new IntentFilter(
                "com.draronia.nextbus.action.refresh_bus_news_status.receiver"));
        mRadioGroup.check(R.id.tab_realdata_search);
        mRadioGroup.setOnCheckedChangeListener(this);
        mCentrePager = (MyViewPager) view.findViewById(R.id.centrePager);
        mFragmentRealDataSearch = FragmentRealDataSearch.createInstance(mUpdateState);
        mFragmentBusPrompt = FragmentBusPrompt.createInstance();
        mFragmentFollowsCar = FragmentCollectStation.createInstance(mUpdateState);
        mFragmentMore = FragmentMore.createInstance();
        mFragmentTransfer = FragmentTransfer
                .createInstance("http://bus.example/bus/index.d?type=transfer&city=%E5%8C%97%E4%BA%AC&frm=partner_bus");
        mPagerItemList.add(mFragmentRealDataSearch);
        mPagerItemList.add(mFragmentBusPrompt);
        mPagerItemList.add(mFragmentFollowsCar);
        mPagerItemList.add(mFragmentTransfer);
        mPagerItemList.add(mFragmentMore);
        mCentrePagerAdapter = new CentrePagerAdapter(this, getFragmentManager());
        mCentrePager.setAdapter(mCentrePagerAdapter);
        mCentrePager.setOnPageChangeListener(new CentrePageChangeListener(this));
        setImageButtonOnClick(view);
    }

    private void enterFeedbackActivity() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        startActivity(intent);
    }

    private void enterSubwayActivity() {
        Intent intent = new Intent(getActivity(), SubwayActivity.class);
        startActivity(intent);
    }

    private void onSubwayIconClick() {
        enterSubwayActivity();
    }

    final void refreshBusNewsStatus(boolean isNeedUpdate) {
        if (isNeedUpdate) {
            mUnreadNewsView.setVisibility(View.VISIBLE);
        } else {
            mUnreadNewsView.setVisibility(View.INVISIBLE);
        }
    }

    private void setImageButtonOnClick(View view) {
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
    }

    private void statisticsNews() {
        MobclickAgent.onEvent(getActivity(), "news_click");
    }

    public FragmentRealDataSearch getFragmentRealDataSearch() {
        return mFragmentRealDataSearch;
    }

    public boolean isEnd() {
        return mCentrePager.getCurrentItem() == mPagerItemList.size() - 1;
    }

    public boolean isFirst() {
        return mCentrePager.getCurrentItem() == 0;
    }

    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        switch (i) {
            default:
                break;

            case R.id.tab_realdata_search:
                mCentrePager.setCurrentItem(0);
                break;

            case R.id.tab_bus_prompt:
                statisticsNews();
                mCentrePager.setCurrentItem(1);
                break;

            case R.id.tab_collect_station:
                mCentrePager.setCurrentItem(2);
                break;

            case R.id.tab_transfer_search:
                mCentrePager.setCurrentItem(3);
                break;

            case R.id.tab_more:
                mCentrePager.setCurrentItem(4);
                break;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.btn_left:
                onSubwayIconClick();
                break;

            case R.id.btn_right:
                enterFeedbackActivity();
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mUpdateState = (UpdateLineState) getArguments().getParcelable("EXTRA_UPDATE_LINE_STATE");
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.fragment_centre, null);
        ensureUI(view);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBusNewsStatusBroadcastReceiver != null)
            getActivity().unregisterReceiver(mRefreshBusNewsStatusBroadcastReceiver);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    public void setCentrePagerChangeListener(CentrePagerChangeListener centrepagerchangelistener) {
        mCentrePagerChangeListener = centrepagerchangelistener;
    }
}
