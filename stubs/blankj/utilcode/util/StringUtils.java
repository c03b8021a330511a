// Stand-in for the app-utilities library's StringUtils (no registry serves it under this package).
package blankj.utilcode.util;

public final class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String getString(int resId) {
        return Utils.getApp().getString(resId);
    }
}
