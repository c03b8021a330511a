// Stand-in for the app-utilities library's Utils (no registry serves it under this package): the running Application.
package blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public final class Utils {
    /** When set, Level shows each received sentence as a toast. */
    public static boolean isTest = false;

    public static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
