/*
 * An EditText that draws a clear button near its right edge while it holds text, and empties
 * itself when that button is tapped. A TextWatcher hides the button when the text is empty and
 * adds or removes extra right padding so that text does not run under the button. onDraw places
 * the drawable centered vertically inside the drawing rect. onTouchEvent hit-tests against the
 * drawable's bounds, so the touch test relies on a draw having set those bounds first, and that
 * happens only when the button itself is drawn. When mShowLoading is true, a rotating two-tone
 * ring replaces the button and invalidates itself on each frame.
 */
package com.draronia.ablib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.draronia.ablib.R;

public class ClearableEditText extends EditText {

    private Drawable mClearDrawable;
    private Rect mClearRect;
    private Rect mRectDrawable;
    private boolean mHideClearButton;
    /**
     * Set by an ACTION_DOWN inside the hit area and reset on every ACTION_UP, so a clear needs
     * both the press and the release inside the button.
     */
    private boolean mClickingClear;
    /**
     * Read only from the is_clearable attribute, with true as the default; the Context-only
     * constructor leaves it false, so no button shows there.
     */
    private boolean mClearable;
    /**
     * Pixels added to the right padding while there is text. The flag below makes the add and the
     * remove happen once per transition, so repeated edits do not stack the padding.
     */
    private final int EXTRA_RIGHT_PADDING = 50;
    private boolean isSetedExtraRightPadding;
    private final int RING_WIDTH = 5;
    /**
     * Rotation offset of the loading ring in degrees. It grows by 10 on each frame and wraps to 0
     * at 180.
     */
    private int startAngle = 0;
    private Paint paint;
    private boolean mShowLoading = false;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // onDraw checks this flag before drawing the button, so the button appears only for
            // non-empty text.
            mHideClearButton = TextUtils.isEmpty(s.toString());
            setRightExtraPadding(s);
        }
    };



    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ClearableEditText);
        mClearable = a.getBoolean(R.styleable.ClearableEditText_is_clearable,
                true);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The button starts hidden until the first text change reaches the watcher.
        mHideClearButton = true;
        mClearRect = new Rect();
        mRectDrawable = new Rect();
        mClearDrawable = getResources().getDrawable(R.drawable.ic_delete_normal);
        // The watcher is registered last because its callback updates padding state and reads the
        // fields set above.
        addTextChangedListener(mTextWatcher);
    }

    public Drawable getClearDrawable() {
        return mClearDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mClearable) {
            // Enlarge the touch area around the clear button
            Rect hitRect = new Rect(mClearDrawable.getBounds());
            hitRect.top -= 20;
            hitRect.bottom += 20;
            hitRect.left -= getScrollX() + 20;
            hitRect.right += 20 - getScrollX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    mClearDrawable.setState(new int[] {
                        android.R.attr.state_pressed
                    });
                    mClickingClear = true;
                    handled = true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (mClickingClear
                        && hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    setText("");
                    handled = true;
                    requestFocus();
                }
                // The pressed state is reset on every release, whether or not the text was
                // cleared.
                mClearDrawable.setState(null);
                mClickingClear = false;
            }
        }
        // Touches consumed by the button are not passed to EditText, and the view redraws so the
        // pressed state change shows.
        if (!handled) {
            handled = super.onTouchEvent(ev);
        } else {
            postInvalidate();
        }
        return handled;
    }
    


    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (mClearable && !mHideClearButton) {
            getDrawingRect(mRectDrawable);
            // Example: a drawing rect with right edge 500 and a 40 px wide drawable gives left 450
            // and right 490, a 10 px gap from the edge. A drawing rect 0..100 tall with a 40 px
            // drawable gives top 30 and bottom 70.
            mClearRect.left = (mRectDrawable.right - mClearDrawable
                    .getIntrinsicWidth()) - 10;
            mClearRect.top = mRectDrawable.top
                    + ((mRectDrawable.bottom - mRectDrawable.top - mClearDrawable
                            .getIntrinsicHeight()) / 2);
            mClearRect.right = mClearRect.left
                    + mClearDrawable.getIntrinsicWidth();
            mClearRect.bottom = mClearRect.top
                    + mClearDrawable.getIntrinsicHeight();
            if (!mShowLoading) {
                mClearDrawable.setBounds(mClearRect);
                mClearDrawable.draw(c);
            } else {
                // Rotating ring drawn in place of the clear button
                int ringWidth = RING_WIDTH;
                RectF rect2 = new RectF(mClearRect.left, mClearRect.top,
                        mClearRect.right, mClearRect.bottom);
                paint.setARGB(0xC8, 200, 200, 200);
                paint.setStrokeWidth(ringWidth);
                // Two 180 degree arcs make a full ring. The more opaque grey half starts 180
                // degrees after the faint half, so the bright half appears to spin as startAngle
                // advances.
                c.drawArc(rect2, startAngle + 0 + 180, 180, false, paint);
                paint.setARGB(0x1e, 0xd7, 0xd7, 0xd7);
                c.drawArc(rect2, startAngle + +0, 180, false, paint);
                startAngle += 10;
                // Because 180 is a multiple of the step of 10, the equality check always hits. The
                // halves are 180 degrees apart, so the wrap looks seamless.
                if (startAngle == 180) {
                    startAngle = 0;
                }
                super.onDraw(c);
                // This schedules the next frame, so the animation runs for as long as loading is
                // shown and the button is visible.
                invalidate();
            }
        }
    }
    
    /**
     * Changes the current right padding only when the text switches between empty and non-empty.
     * Because it adjusts the current value rather than setting an absolute one, padding changed
     * elsewhere in between is kept.
     */
    private void setRightExtraPadding(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            if (isSetedExtraRightPadding) {
                isSetedExtraRightPadding = false;
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int right = getPaddingRight() - EXTRA_RIGHT_PADDING;
                int bottom = getPaddingBottom();
                setPadding(left, top, right, bottom);
            }
        } else {
            if (!isSetedExtraRightPadding) {
                isSetedExtraRightPadding = true;
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int right = getPaddingRight() + EXTRA_RIGHT_PADDING;
                int bottom = getPaddingBottom();
                setPadding(left, top, right, bottom);
            }
        }
    }
}
