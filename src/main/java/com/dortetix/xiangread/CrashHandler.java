/*
 * Records uncaught exceptions to disk before the process ends. After getInstance() and init(), the
 * single instance is every thread's default handler. On a crash it writes one text file with the
 * time, app version, device, thread name and stack trace, then passes the same exception on to the
 * handler it replaced, so the usual crash behaviour still follows.
 */
package com.dortetix.xiangread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常先写成一个日志文件放到 crashDir，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context mContext;
    private String mCrashDir;
    /**
     * Handler installed before init. It gets every exception after the log is written, and it may
     * be null.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, String crashDir) {
        // The handler lasts as long as the process, so it keeps the application context when there
        // is one.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mCrashDir = crashDir;
        // A second init (a new Application in the same process) keeps the handler it found first.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging, even an Error, is caught here so the previous handler below
        // is still called.
        try {
            saveCrashLog(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One file per crash, named by the time, e.g. crash_20240101_120000.log.
     */
    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        // Without a directory from init, no file is written, and the crash still goes to the
        // previous handler.
        if (mCrashDir == null) {
            return;
        }
        File dir = new File(mCrashDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // One Date serves both the file name and the time line, so the two agree.
        Date now = new Date();
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now) + ".log";

        // The whole report is built in memory first, and the file is opened only once the text is
        // complete.
        StringWriter content = new StringWriter();
        PrintWriter pw = new PrintWriter(content);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        try {
            // Flags 0 asks for no extra package data. If the lookup fails, the report says the
            // version is unknown and keeps the rest.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            pw.println("version: " + pi.versionName + " (" + pi.versionCode + ")");
        } catch (Exception e) {
            pw.println("version: unknown");
        }
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE
                + " (sdk " + Build.VERSION.SDK_INT + ")");
        pw.println("thread: " + thread.getName());
        pw.println();
        ex.printStackTrace(pw);
        pw.flush();

        // If write fails, finally still closes the file, and the exception goes up to the catch in
        // uncaughtException.
        FileWriter writer = new FileWriter(new File(dir, name));
        try {
            writer.write(content.toString());
        } finally {
            writer.close();
        }
    }
}
