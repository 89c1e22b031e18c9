/*
 * Debug and error logging entry points that take a tag and a message; both method bodies are
 * empty, so calls print nothing.
 */
package com.draronia.nextbus.utils;

/**
 * @Description: 调试输出工具类
 * @Package com.draronia.nextbus.utils
 */
public class LogUtil {

    public static void d(String TAG, String msg) {
    }

    public static void e(String TAG, String msg) {
    }

}
