/*
 * Installs one shared handler as the default for uncaught exceptions; each crash's stack trace is
 * written as text through Utils.saveCrashInfo2File before the handler found at install time gets
 * the exception.
 */
package com.draronia.common.crash;

import android.content.Context;

import com.draronia.common.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the crash log, then hands it on to the previous handler.
 */
public class CatchCrash implements Thread.UncaughtExceptionHandler {
    private static final CatchCrash sInstance = new CatchCrash();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CatchCrash getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Without this check a second init would record this handler as its own predecessor and
        // call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Utils.saveCrashInfo2File(writer.toString());
        // If no handler was installed before, nothing runs after the crash is logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
