/*
 * Finds the name of the current process by trying up to four sources in turn and returning the
 * first non-empty one. The sources are Application.getProcessName on API 28 and up, then the
 * hidden ActivityThread.currentProcessName by reflection, then the running-process list matched on
 * this pid, and finally the package name.
 */
package app.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class ProcessUtils {

    // 进程名称

    public static String currentProcessName(Context context) {
        String procName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            procName = Application.getProcessName();
        }
        if (!AppUtils.isEmpty(procName)) {
            return procName;
        }

        try {
            // Loads the class without initializing it. Any reflection failure is printed and
            // ignored, so the next source is tried.
            Class<?> clz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            if (invoke instanceof String) {
                procName = (String) invoke;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (!AppUtils.isEmpty(procName)) {
            return procName;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            int pid = android.os.Process.myPid();
            // Stops at the first entry whose pid equals this process's pid.
            for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                if (pid == appProcess.pid) {
                    procName = appProcess.processName;
                    break;
                }
            }
        }

        if (!AppUtils.isEmpty(procName)) {
            return procName;
        }

        // This is the last fallback; for a secondary process it returns the package name instead
        // of that process's own name.
        return context.getPackageName();
    }

}
