// Stand-in for the app-utilities library's ToastUtils (no registry serves it under this package).
package blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
