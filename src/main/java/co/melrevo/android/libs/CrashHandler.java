/*
 * Installs itself as the process-wide default handler for uncaught exceptions and remembers the
 * handler that was set before. On a crash it writes the stack trace through LogUtils. It then
 * passes the exception to that previous handler, or prints it to System.err if there was none. Get
 * it through getInstance and call init early at startup.
 */
package co.melrevo.android.libs;

import android.content.Context;

/**
 * 未捕获异常处理：写入错误日志，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /**
     * The default handler that was in place before init, or null if none was set.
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

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不要把自己当成默认处理器，否则会递归
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Failures while logging are caught, so they cannot stop the hand-off below.
            LogUtils.printStackTrace(ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Passing the exception on lets the previous handler decide what happens to the process.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // 没有默认处理器（如在普通 JVM 上）：照 JVM 的做法打印，不把异常吞掉
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace(System.err);
        }
    }
}
