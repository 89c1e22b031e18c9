/*
 * Lists the stations the user follows, read through FollowsDataSaver, and shows an empty-state
 * layout instead of the list when there are none. mFollowsDataList is shared state: getFollowsData
 * replaces it on every refresh, and the adapter reads it on each call. A tap downloads that line's
 * detail and opens NextBusDetailActivity only if the saved station number still points at a
 * station with the saved name. A long press offers single or bulk deletion, and every deletion
 * ends in refreshLv so the list and empty view match storage. The root view is built once in
 * onCreateView and reused afterwards.
 */
package com.draronia.nextbus.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.nextbus.NextBusDetailActivity;
import com.draronia.nextbus.R;
import com.draronia.nextbus.UpdateLineState;
import com.draronia.nextbus.baseactivity.BaseFragment;
import com.draronia.nextbus.follows.FollowsData;
import com.draronia.nextbus.follows.FollowsDataSaver;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.DetailLineList;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.realtime.NextBusDataDownloader;
import com.draronia.nextbus.utils.ExceptionTools;
import com.draronia.utils.UIUtils;
import com.draronia.common.error.AbException;
import com.zhy.http.okhttp.requestBase.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的车站
 *
 */
public class FragmentCollectStation extends BaseFragment{

    private static final String TAG = "FragmentCollectStation";
    
    /**
     * Backing data for the adapter; it is replaced as a whole rather than edited, so the adapter
     * always reads whichever list was loaded last.
     */
    private List<FollowsData> mFollowsDataList = new ArrayList<FollowsData>();
    private LinearLayout mNoCollectStationLl;
    private ListView mFollowsLv;
    private AlertDialog mDeleteDialog;
    private AlertDialog mDeleteAllDialog;
    
    private FollowsLvAdapter mFollowsLvAdapter;
    /**
     * Recreated on every load; the delete dialogs use it, which works because onCreateView loads
     * data before the list can be tapped.
     */
    private FollowsDataSaver followsDataSaver;

    /**
     * Cached root view, so repeated onCreateView calls return the same inflated layout and keep
     * its adapter and listeners.
     */
    private View mView;
    
    public static FragmentCollectStation createInstance(UpdateLineState lineUpdateState) {
        FragmentCollectStation fragment = new FragmentCollectStation();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        refreshLv();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters on first build: initView must find mFollowsLv before ensureUI sets its
        // adapter and setLvOnItemClick attaches listeners.
        if(mView == null) {
            Log.d(TAG, "onCreateView");
            getFollowsData();
            mView = inflater.inflate(R.layout.fragment_follows_car, null);
            initView(mView);
            ensureUI();
            setLvOnItemClick();
        }else{
            // Android lets a view have only one parent, so the cached view is detached from its
            // previous container before it is returned for reattachment; adding a child that
            // already has a parent throws.
            ViewGroup vg=(ViewGroup)mView.getParent();    
            if(vg!=null){    
                vg.removeView(mView);    
            }
        }
        return mView;
    }
    
    private void getFollowsData() {
        followsDataSaver = new FollowsDataSaver();
        mFollowsDataList = followsDataSaver.getAllFollowsData();
    }

    private void initView(View view) {
        mNoCollectStationLl = (LinearLayout) view.findViewById(R.id.noCollectStationLl);
        mFollowsLv = (ListView) view.findViewById(R.id.followsLv);
    }
    
    private void ensureUI() {
        mFollowsLvAdapter = new FollowsLvAdapter();
        mFollowsLv.setAdapter(mFollowsLvAdapter);
    }
    
    /**
     * Safe to call before the views exist (for example from onEnterFragment): it then only logs.
     * Otherwise it reloads storage and shows the empty layout when the list has size 0, or the
     * list when it has one or more entries.
     */
    private void refreshLv(){
        if(mNoCollectStationLl != null && mFollowsLv != null) {
            getFollowsData();
            if(mFollowsDataList.size() == 0) {
                mNoCollectStationLl.setVisibility(View.VISIBLE);
                mFollowsLv.setVisibility(View.GONE);
            }else {
                mNoCollectStationLl.setVisibility(View.GONE);
                mFollowsLv.setVisibility(View.VISIBLE);
            }
            if (mFollowsLvAdapter != null) {
                // Makes the adapter re-read getCount and getView against the newly loaded list.
                mFollowsLvAdapter.notifyDataSetChanged();
            }
        }else {
            Log.d(TAG, "refreshlv");
        }
    }
    
    private void setLvOnItemClick() {
        mFollowsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The entry comes from the row's tag, set in getView, rather than from position.
                FollowsData data = (FollowsData) view.getTag();
                requestLineDetail(data);
            }
            
            private void requestLineDetail(FollowsData data) {
                // The completion handler reads this field, so a response is always checked against
                // the most recently tapped entry; one for another line is dropped.
                mFollowsDataNextbus = data;
                NextBusDataDownloader nextBusDataDownloader = new NextBusDataDownloader(getActivity());
                nextBusDataDownloader.loadDetaileLine(false,data.mLineId, mOnLoadDetailListener);
            }
            
            public FollowsData mFollowsDataNextbus;
            public TaskListener<DetailLineList> mOnLoadDetailListener = new TaskListener<DetailLineList>() {

                @Override
                public void onTaskStart(
                        TaskListener<DetailLineList> linesListTaskListener) {}

                @Override
                public void onTaskComplete(
                        TaskListener<DetailLineList> linesListTaskListener,
                        DetailLineList envelope, Exception exception) {
                    if(exception != null) {
                        dealException(exception);
                    }else {
                        // Only the first line in the reply is examined.
                        DetailLine line = envelope.mLines.get(0);
                        // A reply for an earlier tap on another line is dropped.
                        if (!line.mlineId.equals(mFollowsDataNextbus.mLineId)) {
                            return;
                        }
                        // mStationNum is 1-based: a saved number of 3 maps to index 2 of
                        // mStationlist, both here and in isHaveStation.
                        int stationNum = mFollowsDataNextbus.mStationNum;
                        String stationName = mFollowsDataNextbus.mStation;
                        if(!isHaveStation(line, stationNum, stationName)) {
                            UIUtils.showShortToastInCenter(getActivity(), R.string.error_line_change);
                        }else {
                            DetailLine detailLine = envelope.mLines.get(0);
                            Bundle bundle = new Bundle();
                            bundle.putString("EXTRA_LINE_ID", detailLine.mlineId);
                            bundle.putString("EXTRA_LINE_NAME", detailLine.mLinename);
                            bundle.putParcelable("EXTRA_STATION1",
                                    detailLine.mStations.mStationlist.get(stationNum-1));
                            entryActivityWithExtra(NextBusDetailActivity.class, bundle);
                        }
                    }
                }
                
                // Confirms the saved station is still in the same place on the line. Example:
                // saved number 5 with a line of only 4 stations gives false without indexing;
                // saved number 2 named "A" against a list whose second station is "B" also gives
                // false, and the caller shows the line-changed toast.
                private boolean isHaveStation(DetailLine line,int stationNum, String stationName) {
                    boolean result = false;
                    if (line.isValid() && (stationNum <= line.mStations.mStationlist.size())) {
                        Station station = line.mStations.mStationlist.get(stationNum-1);
                        result = station.mName.equals(stationName);
                    }
                    return result;
                }
                private void dealException(Exception exception) {
                    // An AbException gets the same line-changed toast as a failed station check;
                    // any other exception goes to ExceptionTools.
                    if(exception instanceof AbException) {
                        UIUtils.showShortToastInCenter(getActivity(), R.string.error_line_change);
                    }else {
                        ExceptionTools.deal(exception);
                    }
                }
            };
        });
        mFollowsLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Returning true consumes the long press, so the item click that would open the
                // detail screen does not fire as well.
                showDeleteDialog(position);
                return true;
            }
        });
    }
    
    /**
     * 显示删除收藏车站对话框,删除单条或全部
     */
    private void showDeleteDialog(final int position) {
        // The dialog is created first and given the custom layout afterwards; the layout's two
        // text views act as "delete this one" and "delete all".
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mDeleteDialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.dialog_delete_follows_car, null);
        TextView deleteSingleTv = (TextView) view.findViewById(R.id.deleteSingleTv);
        TextView busnewsDateTv = (TextView) view.findViewById(R.id.busnewsDateTv);
        
        deleteSingleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses this dialog before opening its confirmation dialog, so
                // only one dialog stays on screen.
                mDeleteDialog.dismiss();
                deleteSingle(position);
            }
        });
        busnewsDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
                showDeleteAllDialog();
            }
        });

        mDeleteDialog.setView(view, 0, 0, 0, 0);
        mDeleteDialog.show();
    }
    
    /**
     * 删除单条信息
     */
    private void deleteSingle(int position) {
        // Ignores a position that is no longer inside the current list, which may have been
        // reloaded since the long press.
        if (position < mFollowsDataList.size()) {
            FollowsData followsData = mFollowsDataList.get(position);
            showCancelollectDialog(followsData);
        }
    }
    
    /**
     * 删除所有的信息
     */
    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除全部");
        builder.setMessage("确定删除全部？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears storage, then reloads, so the empty layout replaces the list.
                followsDataSaver.deleteAllFollowsData();
                refreshLv();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });

        mDeleteAllDialog = builder.create();
        mDeleteAllDialog.show();
    }
    
    /**
     * 显示是否取消收藏对话框
     */
    private void showCancelollectDialog(final FollowsData followsData) {
        // Reached both from the long-press menu and from the row's icon. The neutral button has no
        // listener and only closes the dialog; the positive one deletes the entry and refreshes.
        new AlertDialog.Builder(getActivity())
        .setTitle("确定取消本条收藏吗？")
        .setNeutralButton("不，谢谢", null)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                followsDataSaver.deleteFollowsData(followsData);
                refreshLv();
            }
        }).show();
    }

    /**
     * Keeps no data of its own and reads the fragment's current list on every call, so replacing
     * the list and notifying is enough to update it.
     */
    private class FollowsLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFollowsDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFollowsDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_follows_lv, parent, false);
            } else {
                view = convertView;
            }
            
            FollowsData data = (FollowsData) getItem(position);
            // The tag is what the item click listener reads to find the tapped entry.
            view.setTag(data);
            
            TextView lineTv = (TextView) view.findViewById(R.id.lineTv);
            TextView directionTv = (TextView) view.findViewById(R.id.directionTv);
            TextView stationTv = (TextView) view.findViewById(R.id.stationTv);
            ImageView followsIv = (ImageView) view.findViewById(R.id.followsIv);
            
            final FollowsData followsData = (FollowsData) getItem(position);
            if (followsData != null) {
                lineTv.setText(followsData.mLineName);
                // A direction such as "A-B" is displayed as "A→B".
                directionTv.setText(followsData.mDirection.replace("-", "→"));
                stationTv.setText(followsData.mStation);
            }

            // The listener is set again on every bind, so a recycled row's icon always acts on the
            // entry it currently shows.
            followsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followsData != null) {
                        showCancelollectDialog(followsData);
                    }
                }
            });
            
            return view;
        }
    }
    
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach()");
    }

    @Override
    public void onEnterFragment() {
        // Reloads the list when this fragment is entered, as onResume does.
        refreshLv();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
}
