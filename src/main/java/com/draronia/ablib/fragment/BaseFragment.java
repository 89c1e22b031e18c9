/*
 * A support-library Fragment base that logs every lifecycle callback under its class name while
 * DEBUG is on, and caches the application context in onCreate. Subclasses must assign rootView in
 * onCreateView: bindView resolves views against it, onResume asserts it is set, and onDestroy
 * clears it. onDetach resets the parent Fragment's private child fragment manager field by
 * reflection. The activity-launch helpers pass the host activity and an optional extras bundle on
 * to Utils.entryActivity.
 */
package com.draronia.ablib.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.common.util.Utils;

import java.lang.reflect.Field;

import junit.framework.Assert;

public class BaseFragment extends Fragment {
	/**
	 * Owned by the subclass, which assigns it in onCreateView; it stays set across view
	 * destruction and is cleared only in onDestroy, which is what isNeedReCreate tests.
	 */
	protected View rootView;
	private Context context;
	private static final boolean DEBUG = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onAttatch");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached once per onCreate, so getApplicationContext returns null if called before the
		// first onCreate.
		context = getActivity().getApplicationContext();
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onCreate");
	}

	public boolean isNeedReCreate() {
		return rootView == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onCreateView");
		// The base returns no view, so a subclass that does not override this and set rootView
		// will fail the assertion in onResume.
		return null;
	}

	protected <T extends View> T bindView(int resId) {
		// Looks the id up inside rootView, so it only works once a subclass has assigned rootView.
		return Utils.bindView(rootView, resId);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Throws junit's AssertionFailedError with this message if rootView is still null when the
		// fragment resumes.
		Assert.assertNotNull("you must create rootView in onCreateView",
				rootView);
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onPause");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		if (DEBUG)
			log(this.getClass().getSimpleName() + "onDestroy");
	}

	public Context getApplicationContext() {
		return context;
	}

	public void entryActivity(Class<?> classzz) {
		// Same as the extras variant with a null bundle.
		entryActivityWithExtra(classzz, null);
	}

	public void entryActivityWithExtra(Class<?> classzz, Bundle bundle) {
		Activity activity = getActivity();
		Utils.entryActivity(activity, classzz, bundle);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the private Fragment field mChildFragmentManager to null on each detach; if the
			// field does not exist in the linked support library, the exception is rethrown
			// unchecked and detach fails.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		if (DEBUG)
			log(this.getClass().getSimpleName() + "onDetach");
	}

	private void log(String msg) {
		Log.d("BaseFragment", msg);
	}

}
