package com.zhy.http.okhttp.requestBase;

/**
 * Listener notified about the start and completion of a task.
 *
 */
public interface TaskListener<T> {

    /**
     * <code>onTaskComplete</code> will be called on complete,
     * and will return success or failed.
     */
    void onTaskComplete(TaskListener<T> client, T result, Exception e);

    /**
     * <code>onTaskStart</code> will called every time Task is at start.
     */
    void onTaskStart(TaskListener<T> client);
}
