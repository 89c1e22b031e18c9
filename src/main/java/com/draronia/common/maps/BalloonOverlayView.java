/*
 * Shows a map info balloon. The constructor inflates the balloon layout once, keeps its title and
 * snippet text views, shows the arrow only for POI balloons, and adds the inflated layout as a
 * child sized to its content. setData then fills the two text views from a BalloonData holder. Any
 * text view given empty text is hidden, so a lone non-empty string always lands in the title slot.
 */
package com.draronia.common.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draronia.nextbus.R;

@SuppressWarnings("deprecation")
public class BalloonOverlayView extends FrameLayout {
	
    private TextView title;
    private TextView snippet;
    
    /**
     * 地图泡泡数据
     */
    public static class BalloonData {

    	public BalloonData(String title, CharSequence snippet){
    		mTitle = title;
    		mSnippet = snippet;
		}
		
    	private String mTitle;
    	private CharSequence mSnippet;
    	
    	public String getTitle(){
    		return mTitle;
    	}
    	public CharSequence getSnippet(){
    		return mSnippet;
    	}
    }
	
    public BalloonOverlayView(Context context, boolean isPoi) {
        super(context);

        // The padding values are in pixels, not dp.
        setPadding(10, 0, 10, 0);

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only so layout params resolve; attachToRoot is false because the
        // view is added below with explicit params.
        View v = inflater.inflate(R.layout.balloon_overlay, this, false);

        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);

        View rootView = v.findViewById(R.id.overlay_arrow);
		// GONE, not INVISIBLE, so a non-POI balloon keeps no space for the arrow.
		rootView.setVisibility(isPoi ? View.VISIBLE : View.GONE);
		
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(v, params);
    }

    /**
     * Sets the view data from a given overlay item
     * 
     * @param item The overlay item containing the relevant view data
     *            (title and snippet)
     */
    public void setData(BalloonData item) {
        // The whole balloon is made visible on every call, even if it was hidden before.
        setVisibility(VISIBLE);
        // If title is empty and snippet is "Stop A", the last branch shows "Stop A" in the title
        // view and hides the snippet view. If both are empty, both views are hidden.
        if(!TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(item.getSnippet())){
     	   setTextViewText(title, item.getTitle());
     	   setTextViewText(snippet, item.getSnippet());
        }else if(!TextUtils.isEmpty(item.getTitle())){
     	   setTextViewText(title, item.getTitle());
     	   setTextViewText(snippet, "");
        }else{
     	   setTextViewText(title, item.getSnippet());
     	   setTextViewText(snippet, "");
        }
    }

    /**
     * Null or empty text hides the view rather than showing blank text. A view hidden earlier
     * reappears once it is given text.
     */
    private static void setTextViewText(TextView tv, CharSequence text) {
        if (TextUtils.isEmpty(text) == false) {
           tv.setVisibility(VISIBLE);
           tv.setText(text);
        } else {
            tv.setVisibility(GONE);
        }
    }
}
