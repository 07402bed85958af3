/*
 * Singleton that becomes the default uncaught exception handler in init and keeps the handler it
 * replaced. On a crash it sends the tag plus the stack trace through GetDataImpl.senderror on a
 * separate thread, waits up to five seconds, then passes the exception to the previous handler.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕捉: uploads the uncaught exception, then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private String tag;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        // Calling init twice must not make this handler its own predecessor, which would recurse
        // on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        final String msg = tag + writer;
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                GetDataImpl.getInstance(context).senderror(msg);
            }
        });
        upload.start();
        try {
            // The wait is capped at 5000 ms, and the previous handler runs even if the upload has
            // not finished.
            upload.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
