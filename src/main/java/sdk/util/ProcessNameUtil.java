/*
 * Finds the current process name and caches it in a static field. Sources are tried in order:
 * Application.getProcessName on Android P and later, then hidden ActivityThread methods by
 * reflection, then the running-process list matched on pid, and finally /proc/<pid>/cmdline. The
 * reflection and cmdline steps store only non-empty names, so a failed lookup is retried on the
 * next call.
 */
package sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessNameUtil {
    public static String processName;

    /**
     * Reads as ISO-8859-1 so each byte maps to one char, and stops at the first NUL or end of
     * file, since cmdline separates arguments with NUL bytes; bytes "app:push", NUL, "x" yield
     * "app:push". Any failure returns an empty string.
     */
    public static String readProcCmdline() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder nameBuilder = new StringBuilder();
            while (true) {
                int c = cmdlineReader.read();
                if (c <= 0) {
                    break;
                }
                nameBuilder.append((char) c);
            }
            String name = nameBuilder.toString();
            try {
                cmdlineReader.close();
                return name;
            } catch (Exception e) {
                return name;
            }
        } catch (Throwable th) {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e2) {
                }
            }
            return "";
        }
    }

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int currentPid;
        int N;
        int i;
        ActivityManager.RunningAppProcessInfo process;
        // On P and later the method returns here even when the name is empty, leaving processName
        // as it was, possibly null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processNameByApplication = Application.getProcessName();
            if (!TextUtils.isEmpty(processNameByApplication)) {
                processName = processNameByApplication;
            }
            return processName;
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Object name;
            // Below API 18 there is no static currentProcessName, so the name is read from the
            // current ActivityThread instance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Method currentProcessName = cls.getDeclaredMethod("currentProcessName");
                currentProcessName.setAccessible(true);
                name = currentProcessName.invoke(null);
            } else {
                Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                Method getProcessName = cls.getDeclaredMethod("getProcessName");
                getProcessName.setAccessible(true);
                name = getProcessName.invoke(currentActivityThread.invoke(null));
            }
            // A String result ends the search even if it is empty; a non-String result or any
            // thrown error moves on to the ActivityManager scan.
            if (name instanceof String) {
                if (!TextUtils.isEmpty((String) name)) {
                    processName = (String) name;
                }
                return processName;
            }
        } catch (Throwable th2) {
        }
        // A null context skips the running-process scan.
        if (context != null) {
            currentPid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (!(runningAppProcesses == null || runningAppProcesses.isEmpty())) {
                    N = runningAppProcesses.size();
                    for (i = 0; i < N; i++) {
                        process = runningAppProcesses.get(i);
                        if (process.pid == currentPid) {
                            processName = process.processName;
                            return processName;
                        }
                    }
                }
            }
        }
        // Last resort; if this also yields nothing, the previous value, possibly null, is
        // returned.
        String procCmdline = readProcCmdline();
        if (!TextUtils.isEmpty(procCmdline)) {
            processName = procCmdline;
        }
        return processName;
    }
}
