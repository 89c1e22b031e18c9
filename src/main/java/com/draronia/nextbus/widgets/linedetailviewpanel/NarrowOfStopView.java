/*
 * A FrameLayout holding a single wrap-content ImageView. The image comes from the drawable
 * resource passed to the constructor, for example a layout config's narrow stop-view drawable.
 */
package com.draronia.nextbus.widgets.linedetailviewpanel;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NarrowOfStopView extends FrameLayout {

	private int mStopViewNarrowResId;

	public NarrowOfStopView(Context context,int stopViewNarrowResId) {
		super(context);
		this.mStopViewNarrowResId=stopViewNarrowResId;
		initView();
	}

	private void initView() {

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(mStopViewNarrowResId);
		LayoutParams imageViewlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(imageView, imageViewlp);
	}

	
}
