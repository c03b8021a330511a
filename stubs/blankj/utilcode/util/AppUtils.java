// Stand-in for the app-utilities library's AppUtils (no registry serves it under this package).
package blankj.utilcode.util;

import android.content.pm.ApplicationInfo;

public final class AppUtils {
    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
