/*
 * Feeds an expandable list of bus lines. Group headers come from NextBusLinesGroup items and the
 * rows under group i come from children list i, so both lists must be set with matching order and
 * length. Group views show a name, a count and an expand arrow; child views show the line name and
 * carry their SimpleLine as the view's tag.
 */
package com.draronia.nextbus.realtime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.common.util.Utils;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.modle.SimpleLine;

import java.util.ArrayList;
import java.util.List;

public class SimpleLineAdapter extends BaseExpandableListAdapter {

    private List<NextBusLinesGroup> mBusLineNamesGroup = new ArrayList<SimpleLineAdapter.NextBusLinesGroup>();
    private List<List<SimpleLine>> mNextBusLinesChildren = new ArrayList<List<SimpleLine>>();

    /**
     * Copies the given groups into the adapter's own list, so later changes to the caller's list
     * don't show here.
     */
    public void setAllLineNameGroup(List<NextBusLinesGroup> lineGroup) {
        mBusLineNamesGroup.clear();
        mBusLineNamesGroup.addAll(lineGroup);
    }


    /**
     * Keeps the caller's list itself, not a copy, so any later change the caller makes to it shows
     * in the adapter.
     */
    public void setSimpleLines(List<List<SimpleLine>> children) {
    	mNextBusLinesChildren = children;
    }

    @Override
    public int getGroupCount() {
        return mBusLineNamesGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildrenCount(int num) {
        // Throws if num has no matching children list, for example with 3 groups but only 2 child
        // lists.
        return mNextBusLinesChildren.get(num).size();
    }

    @Override
    public boolean isChildSelectable(int num1, int num2) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBusLineNamesGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mNextBusLinesChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public View getGroupView(int position, boolean groupIsExpanded, View convertView, ViewGroup parent) {
        View view = null;
        // Reuses a recycled view when one is offered; every field below is set on each call, so no
        // old content remains.
        if (convertView == null) {
            view = View.inflate(NextBusApplication.mINSTANCE, R.layout.list_item_all_bus_line_group, null);
        } else {
            view = convertView;
        }
        NextBusLinesGroup group = (NextBusLinesGroup) getGroup(position);
        ImageView narrowView = (ImageView) view.findViewById(R.id.narrow);
        narrowView.setImageResource(groupIsExpanded ? R.drawable.ic_f_nextbus_entry_line_group_down : R.drawable.ic_f_nextbus_entry_line_group_right);
        TextView nameView = (TextView) Utils.bindView(view, R.id.name);
        nameView.setText(group.name);
        TextView countView = (TextView) Utils.bindView(view, R.id.count);
        // count is a String and must be non-null; a "0" count is written to the crash file before
        // it is shown.
        if (group.count.equals("0")) {
        	Utils.saveCrashInfo2File("SimpleLineAdapter" + group.name + "数量为0");
        }
        // Count "12" is shown as "12条".
        countView.setText(group.count + "条");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = View.inflate(NextBusApplication.mINSTANCE, R.layout.list_item_all_bus_child, null);
        } else {
            view = convertView;
        }
        SimpleLine line = (SimpleLine) getChild(groupPosition, childPosition);
        // The row carries its SimpleLine as its tag, so code that holds only the view can get the
        // line.
        view.setTag(line);
        TextView lineNameView = (TextView) Utils.bindView(view, R.id.line_name);
        lineNameView.setText(line.mLinename);
        return view;
    }

    public static class NextBusLinesGroup {
        public String name;
        public String count;
    }
}
