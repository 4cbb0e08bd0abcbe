package brasarex.earlyeducationapp.until;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 统一管理toast的工具
 * 实现，重复toast时自动覆盖
 */
public class ToastHelper {
    /**
     * One shared Toast, so a new message replaces the text on screen instead of queuing another
     * toast.
     */
    private static Toast toast;

    /***
     * 显示toast
     * 
     * @param ctx
     * @param message
     */
    public static void show(Context ctx, String message) {
        // A null context or empty text shows nothing and leaves the existing toast alone.
        if (ctx == null || TextUtils.isEmpty(message)) return;

        if (toast == null) {
            // The application context, so the toast that every later call reuses holds no screen.
            toast = Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }

        toast.show();
    }

    /**
     * 隐藏toast
     */
    public static void hide() {
        if (toast != null) {
            // Does nothing if show has never built a toast.
            toast.cancel();
        }
    }
}
