package app.ui;

import android.content.Context;
import android.widget.Toast;

/** THE CLASS IS fOR UNIFY TOAST. 用来统一toast消息 */
public class ToastUtil {
    /**
     * One shared Toast is reused so a new message replaces the one on screen instead of queuing.
     */
    public static Toast toast;
    public static Context appContext;

    /**
     * Init Toast
     *
     * @param context parameter value
     */
    public static void initToast(Context context) {
        // initToast must run before showToast, or the toast is built with a null context.
        appContext = context.getApplicationContext();
    }

    /**
     * show toast
     *
     * @param info parameter value
     */
    public static void showToast(String info) {
        showToastWithDuration(appContext, info, Toast.LENGTH_SHORT);
    }

    /** cancel toast */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * show previous toast
     *
     * @param context context 上下文
     * @param info parameter value
     * @param duration parameter value
     */
    public static void showToastWithDuration(Context context, String info, int duration) {
        // The context is used only when the toast is first created; later calls reuse the original
        // one.
        if (toast == null) {
            toast = Toast.makeText(context, info, duration);
        } else {
            toast.setText(info);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
