/*
 * Empty marker interface with no methods, so any class can implement it.
 */
package com.zhy.http.okhttp.requestBase;

public interface AbType {
}
