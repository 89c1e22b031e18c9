/*
 * Horizontal scroller over a line's stops. It finds the StopPanel inside its LineDetailViewPanel
 * child with id line_detail_mid and scrolls by stop position. On its first layout, it scrolls so
 * the default stop's right edge lines up with the right edge of the screen. setDefaultShowStation
 * or setDefaultShowindex must therefore be called before that layout to have any effect. The
 * left-aligned helpers assume equal-width stops, taking the panel width divided by its child
 * count.
 */
package com.draronia.nextbus.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.draronia.nextbus.R;
import com.draronia.nextbus.modle.Station;
import com.draronia.nextbus.widgets.linedetailviewpanel.LineDetailViewPanel;
import com.draronia.nextbus.widgets.linedetailviewpanel.StopPanel;

import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private boolean mIsFirstLayout = true;
    private int mDefaultShowindex = 0;

    public MyHorizontalScrollView(Context context) {
        super(context);
        mIsFirstLayout = true;
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsFirstLayout = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only once, so later layouts keep the current scroll position.
        if(mIsFirstLayout) {
            mIsFirstLayout = false;
            scrollToAlignRight(mDefaultShowindex);
        }
    }

    public void setDefaultShowindex(int defaultShowindex) {
        this.mDefaultShowindex = defaultShowindex;
    }

    /**
     * Returns the 1-based index of the leftmost visible stop, assuming equal-width stops. For
     * example, scrollX 250 with 100 px stops gives 3. Returns -1 while the panel has no width or
     * no stops.
     */
    public int getStationNumAlignLeft(){
        StopPanel stopPanel =  getStopPanel();
        int unitWidth = stopPanel.getChildCount() == 0 ? 0 : stopPanel.getWidth() / (stopPanel.getChildCount());
        if(unitWidth<=0){
            return -1;
        }
        return getScrollX()/unitWidth + 1;

    }

    /**
     * index must be a valid child index of the stop panel.
     */
    public void scrollToAlignRight(int index) {
        StopPanel stopPanel =  getStopPanel();
        View stopView = stopPanel.getChildAt(index);
        int offsetX = getOffsetAlignRight(stopView);
        scrollTo(offsetX, 0);
    }

    private int getOffsetAlignRight(View stopView){
        // Uses the screen width, not this view's width. Example: a stop with left 900 and width
        // 100 on a 480 px screen gives 900 - (480 - 100) = 520, putting the stop's right edge at x
        // 480 of the visible area.
        int offsetX = stopView.getLeft() - (getScreenWidth() - stopView.getWidth());
        return offsetX;
    }

    public void scrollToAlignLeft(int index){
        StopPanel stopPanel =  getStopPanel();
        int unitWidth = stopPanel.getChildCount() == 0 ? 0 : stopPanel.getWidth() / (stopPanel.getChildCount());
        // Example: 10 stops in a 1000 px panel give 100 px units, so index 3 scrolls smoothly to
        // 300. With no stops the target is 0.
        int offsetX = unitWidth*index;
        smoothScrollTo(offsetX, 0);
    }

    private int getScreenWidth(){
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    public void setDefaultShowStation(Station targetStation) {
        List<Station> stations = getStopPanel().getStations();
        // Matches by station number; if nothing matches, the default index keeps its previous
        // value.
        for(int i = 0 ; i < stations.size() ; i++){
            Station station = stations.get(i);
            if(station.getNumber() == targetStation.getNumber()){
                setDefaultShowindex(i);
                break;
            }
        }
    }

    private LineDetailViewPanel getLineDetailViewPanel(){
        return (LineDetailViewPanel) findViewById(R.id.line_detail_mid);
    }

    private StopPanel getStopPanel(){
        LineDetailViewPanel detailViewPanel = getLineDetailViewPanel();
        return detailViewPanel.getStopPanel();
    }

}
