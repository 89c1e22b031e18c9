/*
 * Callbacks for a task's start and for its result or exception.
 */
package com.draronia.nextbus.task;

public interface TaskListener<T> {

    public abstract void onTaskStart(TaskListener<T> listener);

    public abstract void onTaskComplete(TaskListener<T> listener, T result, Exception e);
}
