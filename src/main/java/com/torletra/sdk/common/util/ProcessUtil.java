/*
 * Decides whether a pid belongs to the app's main process by comparing that process's name with
 * the package name. The name comes from Application.getProcessName for the current process on API
 * 28 and later, and otherwise from ActivityManager's list of running processes.
 */
package com.torletra.sdk.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * 进程工具类
 */
public final class ProcessUtil {

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context, int pid) {
        return context.getPackageName().equals(getProcessName(context, pid));
    }

    private static String getProcessName(Context context, int pid) {
        // The direct call only describes the calling process, so other pids and older API levels
        // use the ActivityManager scan.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // A pid that is not found gives null, and isMainProcess then returns false.
        return null;
    }
}
