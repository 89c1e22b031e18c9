/*
 * Adapts UserTask so subclasses only write doExecute, and reports start and finish to one
 * TaskListener, or to none when it is null. An exception from doExecute is caught, kept in
 * mException and handed to onTaskComplete with a null result instead of propagating; the listener
 * receives itself as its first argument.
 */
package com.draronia.nextbus.task;

import com.draronia.common.util.UserTask;

public abstract class AbstractTask<T> extends UserTask<Void, Void, T> {

    private TaskListener<T> mListener;
    private Exception mException;

    public AbstractTask(TaskListener<T> listener) {
        mListener = listener;
    }

    @Override
    protected final T doInBackground(Void... arg0) {
        T result = null;
        try {
            result = doExecute();
        } catch (Exception e) {
            mException = e;
        }

        return result;
    }

    protected abstract T doExecute() throws Exception;

    @Override
    protected final void onPreExecute() {
        if (mListener != null) {
            mListener.onTaskStart(mListener);
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        if (mListener != null) {
            mListener.onTaskComplete(mListener, result, mException);
        }
    }
}
