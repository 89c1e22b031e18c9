/*
 * Adds a completion callback carrying an extra object, and a cancel callback.
 */
package com.draronia.nextbus.task;

public interface TaskListener2<T> extends TaskListener<T> {

    public abstract void onTaskComplete(T result, Exception e, Object extra);

    public abstract void onTaskCancel(TaskListener2<T> listener);
}
