/*
 * EditText that caps its content by the size UIUtils.getStrSizeChinese2 reports. The cap is read
 * from the LimitEditText styleable and defaults to 2000. When a change pushes the size over the
 * cap, the last character is removed, the text is reset, and a flag is cleared. While the flag
 * stays cleared, each change shows a toast and moves the cursor to the end, until the size drops
 * below the cap.
 */
package com.draronia.nextbus.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.draronia.nextbus.R;
import com.draronia.utils.UIUtils;

public class LimitEditText extends EditText {
	private final int MAXSIZE=2000;
	private boolean isEdit = true;
	private int mMaxSize;
	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText);
		// Index 0 is the first attribute of the LimitEditText styleable; if that attribute is
		// absent, the value falls back to MAXSIZE.
		mMaxSize = typedArray.getInteger(0,MAXSIZE);
		System.out.println("mMaxSize= "+mMaxSize);
		typedArray.recycle();
		addTextChangedListener(mWatcher);
	}
	public LimitEditText(Context context) {
		super(context);
		mMaxSize = MAXSIZE;

		addTextChangedListener(mWatcher);
	}

    /**
     * Field initializers run before the constructor bodies, so mWatcher already exists when the
     * constructors register it.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            int beanSize = UIUtils.getStrSizeChinese2(s.toString());
            if(beanSize < mMaxSize){
            	isEdit = true;
            }
            // While isEdit is false, each change shows the hint toast and moves the cursor to the
            // end. isEdit returns to true once the measured size is below mMaxSize.
            if(!isEdit){
            	UIUtils.showShortToastInCenter(getContext(), "输入提示信息");
            	Editable etext = getText();
                int pos = etext.length();
                Selection.setSelection(etext, pos);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            int size = UIUtils.getStrSizeChinese2(s.toString());
            if(size > mMaxSize) {
            	isEdit = false;
            	// Removes the final character of the text. setText(s) then replaces the content
            	// with the trimmed text, which runs the watcher callbacks again.
            	s.delete(s.length()-1,
                        s.length());
            	setText(s);
            }
        }
    };
}
