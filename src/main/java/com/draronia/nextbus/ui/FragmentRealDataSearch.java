/*
 * Line and station choice runs through a little shared state. onLinePicked stores the picked
 * line's id and name, clears the station field and asks NextBusDataController for that line's
 * detail. onStationPicked then sends the stored id and name, with the station, to
 * NextBusDetailActivity. The lists are filled from NextBusSaveService, and
 * NextBusVisibilityController decides which list and field are shown. mDataController exists only
 * from onActivityCreated, after onCreateView has wired the listeners that use it.
 */
package com.draronia.nextbus.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.common.util.Utils;
import com.draronia.common.widget.NextBusDataController;
import com.draronia.common.widget.NextbusEditView;
import com.draronia.nextbus.NextBusDetailActivity;
import com.draronia.nextbus.NextBusIntent;
import com.draronia.nextbus.R;
import com.draronia.nextbus.UpdateLineState;
import com.draronia.nextbus.baseactivity.BaseFragment;
import com.draronia.nextbus.modle.DetailLine;
import com.draronia.nextbus.modle.SimpleLine;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.realtime.NextBusSaveService;
import com.draronia.nextbus.realtime.SimpleLineAdapter;
import com.draronia.nextbus.realtime.StationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The line search page: pick a line from all lines (in groups) or from the typed cue list, then a
 * station of it, and the line detail opens there.
 */
public class FragmentRealDataSearch extends BaseFragment {

    private NextbusEditView mLineEdit;
    private NextbusEditView mStationEdit;
    private final SimpleLineAdapter mAllLinesAdapter = new SimpleLineAdapter();
    private final StationAdapter mStationAdapter = new StationAdapter();
    /**
     * Cue rows keep their SimpleLine as the view tag, and the cue click listener reads it back
     * from there.
     */
    private final BaseListAdapter<SimpleLine> mCueAdapter = new BaseListAdapter<SimpleLine>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : View.inflate(parent.getContext(), R.layout.list_item_all_bus_child, null);
            SimpleLine line = getItem(position);
            // The tag is set on every bind, not only on inflate, so a recycled row reports its new
            // line when clicked and not its old one.
            view.setTag(line);
            ((TextView) Utils.bindView(view, R.id.line_name)).setText(line.mLinename);
            return view;
        }
    };
    private NextBusVisibilityController mVisibilityController;
    /**
     * Null until onActivityCreated; the text watcher and onEnterFragment call it, so they rely on
     * that lifecycle order.
     */
    private NextBusDataController mDataController;
    /**
     * Id and name of the last picked line. onStationPicked sends them on, and
     * updateStationListView looks the detail up by this id.
     */
    private String mLineId;
    private String mLineName;

    public static FragmentRealDataSearch createInstance(UpdateLineState state) {
        return new FragmentRealDataSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realdata_search, null);
        mLineEdit = (NextbusEditView) view.findViewById(R.id.et_line);
        mStationEdit = (NextbusEditView) view.findViewById(R.id.et_station);
        ExpandableListView allLines = (ExpandableListView) view.findViewById(R.id.lv_all_lines);
        ListView cueLines = (ListView) view.findViewById(R.id.lv_cue_lines);
        ListView stations = (ListView) view.findViewById(R.id.lv_stations);
        allLines.setAdapter(mAllLinesAdapter);
        cueLines.setAdapter(mCueAdapter);
        stations.setAdapter(mStationAdapter);
        mVisibilityController = new NextBusVisibilityController(mLineEdit, mStationEdit, allLines,
                stations, cueLines, (EditText) view.findViewById(R.id.et_focus));
        mLineEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the cue list with the controller's matches for the whole
                // current text of the line field.
                mCueAdapter.setList(mDataController.getCueWordList(s.toString()));
            }
        });
        allLines.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The picked line is read from the child row's tag. Returning true marks the click
                // as handled.
                onLinePicked((SimpleLine) v.getTag());
                return true;
            }
        });
        cueLines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLinePicked((SimpleLine) view.getTag());
            }
        });
        stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked station is read from the station row's tag.
                onStationPicked((Station) view.getTag());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDataController = new NextBusDataController(this);
        mDataController.loadSimpleLines();
        // Shows whatever NextBusSaveService already holds at this moment, without waiting for the
        // load started just above.
        updateSimpleLinesListView();
    }

    @Override
    public void onEnterFragment() {
        // Each entry to the page closes the line field's soft keyboard and asks for the line list
        // again.
        mVisibilityController.alwaysCloseLineSoftBoard();
        mDataController.loadSimpleLines();
    }

    private void onLinePicked(SimpleLine line) {
        mLineId = line.mlineId;
        mLineName = line.mLinename;
        mLineEdit.setText(mLineName);
        // Hides both line lists once a line is chosen, so the station list can take their place.
        mVisibilityController.setCueLineListViewVisibility(false);
        mVisibilityController.setSimpleLinesListViewVisibility(false);
        mVisibilityController.onSimpleLineVisibleChanged(false);
        // Clears any station chosen for a line picked earlier.
        mStationEdit.setText("");
        mDataController.loadLineDetail(mLineId);
        // Stations show at once only if this line's detail is already kept, for example from an
        // earlier pick; otherwise the list waits for a later call to updateStationListView.
        updateStationListView();
    }

    private void onStationPicked(Station station) {
        mStationEdit.setText(station.mName);
        mVisibilityController.setStationListViewVisibility(false);
        // Records a search-click event with the analytics agent before the detail screen opens.
        MobclickAgent.onEvent(getActivity(), NextBusIntent.STATISTICS_SEARCH_CLICK);
        // The extras carry the line id and name stored by onLinePicked, together with the station
        // itself as a parcel.
        Bundle bundle = new Bundle();
        bundle.putString(NextBusIntent.EXTRA_LINE_ID, mLineId);
        bundle.putString(NextBusIntent.EXTRA_LINE_NAME, mLineName);
        bundle.putParcelable(NextBusIntent.EXTRA_STATION1, station);
        entryActivityWithExtra(NextBusDetailActivity.class, bundle);
    }

    public void updateSimpleLinesListView() {
        NextBusSaveService service = NextBusSaveService.getInstance();
        // Maps each group name to its line count; a group missing from this map is shown with 0.
        HashMap<String, Integer> counts = service.getAllLineCount();
        List<SimpleLineAdapter.NextBusLinesGroup> groups = new ArrayList<SimpleLineAdapter.NextBusLinesGroup>();
        for (String name : service.getAllLineGroup()) {
            SimpleLineAdapter.NextBusLinesGroup group = new SimpleLineAdapter.NextBusLinesGroup();
            group.name = name;
            // The count is stored as text. For example, a group with 12 lines gives "12", and a
            // group absent from counts gives "0".
            group.count = String.valueOf(counts.containsKey(name) ? counts.get(name) : 0);
            groups.add(group);
        }
        mAllLinesAdapter.setAllLineNameGroup(groups);
        mAllLinesAdapter.setSimpleLines(service.getAllSimpleLines1());
        // One redraw after both the groups and the lines are set, so the two change together.
        mAllLinesAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the stations of the picked line once its detail is kept; a failed load leaves the list
     * as it is.
     */
    public void updateStationListView() {
        DetailLine line = NextBusSaveService.getInstance().getDetailLine(mLineId);
        if (line != null) {
            // The picked line's station list replaces whatever the adapter showed before.
            mStationAdapter.setList(line.mStations.mStationlist);
            mVisibilityController.setStationListViewVisibility(true);
        }
    }
}
