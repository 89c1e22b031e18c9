/*
 * Text field that draws a dropdown arrow at its right edge and, while it holds text and is
 * clearable, a clear icon to the left of the arrow. init installs an internal touch listener and
 * then blocks setOnTouchListener; other listeners are registered with addOnTouchListener. The
 * internal listener clears the text when a touch falls in the clear icon's zone, then calls every
 * added listener. onDraw stores the clear icon's x position for that hit test. A text watcher
 * hides or shows the clear icon and adds or removes extra right padding so that text stays clear
 * of the icons.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.draronia.ablib.R;

import java.util.ArrayList;
import java.util.List;

public class NextbusEditView extends EditText{
	private Drawable mArrowDrawable;//向上向下图标drawable
	
	private Drawable mClearDrawable;
	/**
	 * X of the clear icon's left edge, written by onDraw and read by the touch listener; it stays
	 * 0 until the clear icon has been drawn.
	 */
	private float right;
	private Paint paint;
	private Rect mRectDrawable;
	/**
	 * True while the text is empty; the text watcher sets it after every edit.
	 */
	private boolean mHideClearButton;
	private ArrayList<OnFocusChangeListener> mOnLineFocusChangeListeners = new ArrayList<OnFocusChangeListener>();
	private List<OnTouchListener> mOnTouchListeners = new ArrayList<OnTouchListener>();// 被监听的列表
	
	
	public NextbusEditView(Context context) {
	    super(context);
	    init();
	}
	
	public NextbusEditView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    // Reads the first ClearableEditText attribute, defaulting to true; the one-argument
	    // constructor leaves mClearable false, so no clear icon appears there.
	    TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ClearableEditText);
	    mClearable = a.getBoolean(0, true);
	    a.recycle();
	    init();
	}
	
	public Drawable getClearDrawable() {
		return mClearDrawable;
	}


	private boolean mClearable;
	/**
	 * This initializer runs before the constructor body calls init, so the internal
	 * setOnTouchListener call in init is still allowed.
	 */
	private boolean mForbidsetOnTouchListener = false;
	
	/**
	 * 初始化搜索框的样式
	 */
	private void init(){
		// Must come before the flag is raised, or this call would throw.
		setOnTouchListener(mOnTouchListener);
		mForbidsetOnTouchListener = true;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		mHideClearButton = true;
		mRectDrawable = new Rect();
		mClearDrawable = getResources().getDrawable(com.draronia.nextbus.R.drawable.ic_delete_normal);
		mArrowDrawable = getResources().getDrawable(com.draronia.nextbus.R.drawable.ic_f_nextbus_entry_triangle_down);
		addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * 更改下拉要显示的图标
	 * @param isDown
	 * 	true 向上
	 *  false 向下
	 */
	public void changeDrawable(boolean isDown){
		// invalidate makes onDraw repaint with the new arrow.
		if(isDown){
			mArrowDrawable = getResources().getDrawable(com.draronia.nextbus.R.drawable.ic_f_nextbus_entry_triangle_up);
		}else{
			mArrowDrawable = getResources().getDrawable(com.draronia.nextbus.R.drawable.ic_f_nextbus_entry_triangle_down);

		}
		invalidate();
	}
	/**
	 * 如果需要设置触摸监听 请使用addOnTouchListener
	 */
	@Override
	@Deprecated
	public void setOnTouchListener(OnTouchListener l) {
		if(mForbidsetOnTouchListener){
			throw new RuntimeException("禁止外部使用setOnTouchListener，请使用addOnTouchListener");
		}
		super.setOnTouchListener(l);
	}
	/**
	 * 因为封装了监听,如果使用系统自带的就会导致监听无效,所以要此Touch监听器
	 */
	public void addOnTouchListener(OnTouchListener l){
		mOnTouchListeners.add(l);
	}
	
	
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if (!mHideClearButton && mClearable){
				// right is the clear icon's left edge, stored by onDraw. With right 300 and an
				// icon width 40, the hit zone is x 260 to 360.
				if ((event.getX() >= right - 40  && event.getX() <= right + mClearDrawable.getIntrinsicWidth() + 20)) {
					// Clearing fires the text watcher, which hides the clear icon and removes the
					// extra padding.
					getText().clear();
				}
			}
			// Each listener runs even after another has returned true; the result is true if any
			// listener returned true.
			for (OnTouchListener l : mOnTouchListeners) {
				result |= l.onTouch(v, event);
			}
			return result;
		}
	};
	
	/**
	 * Pixels added to the right padding while the field has text; isSetedExtraRightPadding makes
	 * sure the padding is added only once and removed only once.
	 */
	private final int EXTRA_RIGHT_PADDING = 70;
	private boolean isSetedExtraRightPadding;
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			mHideClearButton = TextUtils.isEmpty(s.toString());
			setRightExtraPadding(s);
		}
	};
	

	private void setRightExtraPadding(Editable s) {	
		// Right padding of 10 becomes 80 on the first typed character and goes back to 10 when the
		// field is emptied.
		if(TextUtils.isEmpty(s.toString())){	
			if(isSetedExtraRightPadding){	
				isSetedExtraRightPadding = false;	
				int left = getPaddingLeft();	
				int top = getPaddingTop();	
				int right = getPaddingRight()-EXTRA_RIGHT_PADDING;	
				int bottom = getPaddingBottom();	
				setPadding(left, top, right, bottom);	
			}	
		}else{	
			if(!isSetedExtraRightPadding){	
				isSetedExtraRightPadding = true;	
				int left = getPaddingLeft();	
				int top = getPaddingTop();	
				int right = getPaddingRight()+EXTRA_RIGHT_PADDING;	
				int bottom = getPaddingBottom();	
				setPadding(left, top, right, bottom);	
			}	
		}	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getDrawingRect(mRectDrawable);
		// The arrow sits 20 px in from the drawing rect's right edge and is centred vertically;
		// with a rect right of 500 and an arrow width of 30, left is 450.
		int left = mRectDrawable.right - mArrowDrawable.getIntrinsicWidth() - 20;
		float top = mRectDrawable.top + (mRectDrawable.bottom - mRectDrawable.top - mArrowDrawable.getIntrinsicHeight())/2;
		canvas.drawBitmap(drawableToBitmap(mArrowDrawable), left, top, paint);
		getDrawingRect(mRectDrawable);
		invalidate();
		if (!mHideClearButton && mClearable){
			getDrawingRect(mRectDrawable);
			// The clear icon is shifted left by twice its width plus 20; with rect right 500 and
			// icon width 40, right is 400, which the touch listener uses for its hit zone.
			right = mRectDrawable.right - mClearDrawable.getIntrinsicWidth() * 2 - 20;
			top = mRectDrawable.top + (mRectDrawable.bottom - mRectDrawable.top - mClearDrawable.getIntrinsicHeight())/2;
			canvas.drawBitmap(drawableToBitmap(mClearDrawable), right, top, paint);
			super.onDraw(canvas);
			invalidate();
		}
	}
	
	/**
	 * drawable转bitmap 
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap has the drawable's intrinsic size; opaque drawables use RGB_565, and all
		// others use ARGB_8888 to keep alpha. A new bitmap is made on every call, so onDraw
		// allocates one for each icon on every draw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap, or the drawable would paint at whatever size it last
		// had.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
}
