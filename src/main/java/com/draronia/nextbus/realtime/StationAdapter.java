/*
 * Renders each Station as a list row showing its name, with the first row on a light gray
 * background.
 */
package com.draronia.nextbus.realtime;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.common.util.Utils;
import com.draronia.nextbus.R;
import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.modle.Station;

public class StationAdapter extends BaseListAdapter<Station> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled view is offered.
		if (convertView == null) {
			convertView = View.inflate(NextBusApplication.mINSTANCE, R.layout.list_item_station, null);
		}
		Station station = getItem(position);
        // Tagging the row with its Station lets code that holds the view read the station.
        convertView.setTag(station);
        LinearLayout stationView = (LinearLayout) convertView.findViewById(R.id.ll_station);
        // Both branches set the color because rows are recycled: a view that was row 0 would stay
        // gray at another position without the white reset.
        if (position == 0) {
        	Log.d("StationAdapter", "为０");
        	stationView.setBackgroundColor(parent.getResources().getColor(R.color.light_gray));
        } else {
        	stationView.setBackgroundColor(parent.getResources().getColor(R.color.white));
        }
        TextView stationName = (TextView) Utils.bindView(convertView, R.id.station_name);
        stationName.setText(station.mName);
       
		return convertView;
	}

}
