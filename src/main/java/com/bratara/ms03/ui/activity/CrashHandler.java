/*
 * Lazily created singleton that installs itself as the process-wide handler of uncaught exceptions
 * once init is called. It keeps whatever handler was there before, so each crash still reaches it
 * after being logged and saved to a file.
 */
package com.bratara.ms03.ui.activity;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The process's handler of uncaught exceptions: writes the stack trace to the log and to
 * crash-&lt;time&gt;.log in the app's files dir, then hands the exception on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    /**
     * Synchronized so two threads calling at once get the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // A second init (a new Application in the same process) must not hand on to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
        try {
            // Each crash gets its own file named by the current millisecond; if init was never
            // called, the null context throws here and the catch below logs it instead.
            PrintWriter writer = new PrintWriter(new FileWriter(
                    new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "Cannot write the crash log", e);
        }
        // Without a previous handler, nothing further is done with the exception here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
