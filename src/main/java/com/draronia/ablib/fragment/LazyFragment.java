/*
 * Adds to BaseFragment an argument key for a lazy-load flag, plus state fields for a layout, saved
 * state, an init marker and lazy loading, which defaults to true.
 */
package com.draronia.ablib.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

public class LazyFragment extends BaseFragment {
	/**
	 * 是否懒加载<br>
	 * */
	public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";
	private FrameLayout layout;
	private Bundle savedInstanceState;
	private boolean isInit = false;

	private boolean isLazyLoad = true;
}
