/*
 * ImageView that acts as a toggle. Each click flips a checked flag, swaps the image between the
 * chosen and normal drawables, and notifies an optional listener. The attribute-based constructor
 * reads both drawables and the starting state from MyCheckBox styleable indexes 0, 1 and 2.
 * setChecked changes the state and image without notifying the listener.
 */
package com.draronia.nextbus.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.draronia.nextbus.R;

public class MyCheckBox extends ImageView implements View.OnClickListener{
	private Drawable mChoosedDrawable;
	private Drawable mNormalDrawable;
	private boolean mIsChecked = false;

	CheckBox mCheckBox;
	public MyCheckBox(Context context) {
		super(context);
		
		setDefaultBg();
		init();
	}

	public MyCheckBox(Context context, AttributeSet attrs){
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCheckBox);
		mChoosedDrawable = typedArray.getDrawable(0);
		mNormalDrawable = typedArray.getDrawable(1);
		mIsChecked = typedArray.getBoolean(2, false);
		typedArray.recycle();

		setDefaultBg();
		init();
	}

	private void setDefaultBg(){
		if (mChoosedDrawable == null) {
		}
		if (mNormalDrawable == null) {
		}
	}
	
	/**
	 * Reads no attributes, so both drawables stay null and the image never switches.
	 */
	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(this);
		updateBackground();
	}

	private void updateBackground() {
		// The image changes only when both drawables are set; otherwise the view keeps the image
		// it already had.
		if (mChoosedDrawable != null && mNormalDrawable != null) {
			setImageDrawable(mIsChecked ? mChoosedDrawable : mNormalDrawable);
		}
		invalidate();
	}

	OnCheckedChangeListener mOnCheckedChangeListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public void onClick(View v) {
		// The flag flips before the listener runs, so onCheckedChanged receives the new state.
		mIsChecked = !mIsChecked;
		updateBackground();
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(v, mIsChecked);
		}
	}

	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
		updateBackground();
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(View view, boolean checked);
	}
}
