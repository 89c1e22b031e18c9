/*
 * Ties a task's start and finish to a progress dialog on an Activity held only through a
 * WeakReference, so a pending task does not keep that Activity alive. onTaskStart opens the
 * dialog; onTaskComplete closes it and then shows the exception or passes the result to
 * processResult.
 */
package com.draronia.nextbus.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.draronia.utils.UIUtils;
import com.draronia.utils.UIUtils;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogTaskListener<T> implements TaskListener<T>, DialogInterface.OnCancelListener {

    private WeakReference<Activity> mActivity;
    private int mTitleRes;
    private int mMsgRes;
    private ProgressDialog mProgressDialog;

    public ProgressDialogTaskListener(Activity act, int titleRes, int msgRes) {
        mActivity = new WeakReference<Activity>(act);
        mTitleRes = titleRes;
        mMsgRes = msgRes;
    }

    @Override
    public final void onTaskStart(TaskListener<T> listener) {
        // No dialog opens if the Activity is already gone; passing this as the cancel listener
        // means concrete subclasses must supply onCancel.
        if (mActivity.get() != null) {
            mProgressDialog = UIUtils.showProgressDialog(mActivity.get(), mTitleRes, mMsgRes, this);
        }
    }

    @Override
    public final void onTaskComplete(TaskListener<T> listener, T result, Exception e) {

        if (mProgressDialog != null) {
            UIUtils.dismissProgressDialog(mProgressDialog);
        }

        // Once the Activity has been collected, the result and any exception are dropped without a
        // message.
        if (mActivity.get() != null) {
            if (e != null) {
                UIUtils.showException(mActivity.get(), e);
            } else {
                processResult(result);
            }
        }
    }

    protected final Activity getActivity() {
        return mActivity.get();
    }

    protected abstract void processResult(T result);

}
