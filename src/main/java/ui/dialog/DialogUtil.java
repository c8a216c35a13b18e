/*
 * Builds, shows and tracks message, custom-view, progress and wait dialogs for a Context, routing
 * button clicks and dismissal to a DialogCallback that gets back the caller's integer code. Most
 * show methods record the code in dialogCode, close whatever dialog is tracked for the same
 * context, build a new one through WidgetBuilder, add buttons, and finish in showDialog, which
 * applies the cancel flags and dismiss listener, shows the dialog and, if it is a Dialog,
 * registers it in dialogs under context.toString(). That map holds weak references, so a collected
 * dialog reads as absent, and it keeps one entry per context because a new registration replaces
 * the old one. The timed variants let a Timer thread post a message to a Handler that dismisses
 * the dialog, and they stop the timer from their dismiss listener. All of this state is static and
 * shared by every caller.
 */
package ui.dialog;

import android.annotation.NonNull;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;
import com.hihonor.cp3.widget.hn.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.log.BackupLog;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

/**
 * dialog utility class
 */
public abstract class DialogUtil {
    private static final String TAG = "DialogUtil";
    /**
     * Message.what value that the timed dialogs' TimerTask sends; their handlers dismiss only on
     * this value and ignore any other message.
     */
    private static final int MSG_DISMISS_DIALOG = 2000;

    // 使用“确定”按钮文本（而非“知道了”）的提示框标识
    public static final int[] specialCodes = {1001, 101};

    // 保存提示框句柄，key：context.toString()，value：dialog
    public static Map<String, WeakReference<Dialog>> dialogs = new HashMap<String, WeakReference<Dialog>>();

    /**
     * Code of the most recent dialog request, written by setDialogCode and read by getDialogCode;
     * dismissDialog sets it to 0 only when it actually closes a showing dialog, so a stale or
     * hidden entry leaves it unchanged.
     */
    public static int dialogCode = 0;

    /**
     * 展示进度对话框
     * @param activity   activity
     * @param title   标题
     * @param msg  提示信息
     * @param progressDialog  进度对话框
     */
    public static void showProgress(Context activity, String title, String msg, HwProgressDialogInterface progressDialog) {
        // A null title keeps the progress dialog's own title, while the message is applied even
        // when it is null.
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(msg);

        // Only an implementation that is also a Dialog can be tracked; any other is shown but
        // cannot later be found by getDialog or closed by dismissDialog. put replaces any earlier
        // entry for the same context.
        if(progressDialog instanceof Dialog) {
            ((Dialog) progressDialog).setCanceledOnTouchOutside(false);
            dialogs.put(activity.toString(), new WeakReference<Dialog>((Dialog) progressDialog));
        }

        progressDialog.show();
    }

    /**
     * One listener is shared by all buttons of a custom-view dialog, so the callback gets the same
     * code and view for each button and tells them apart only by which, the DialogInterface
     * BUTTON_* value. The listener is dereferenced at click time; the show methods here build this
     * only after createCustomDialog has rejected a null listener.
     */
    public static DialogInterface.OnClickListener createViewClickListener(final View view,
                                                                           final DialogCallback listener, final int code) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                listener.onButtonClick(code, view, which);
            }
        };
    }

    /**
     * Returns the dialog last registered for this context's toString(); a missing key, a null
     * reference or a collected dialog each give null. Two contexts with equal toString() values
     * share one slot.
     */
    public static Dialog getDialog(@NonNull Context context) {
        String tag = context.toString();
        if (!dialogs.containsKey(tag)) {
            return null;
        }
        WeakReference<Dialog> obj = dialogs.get(tag);
        if(obj == null){
            return null;
        }
        Dialog dialog = obj.get();
        // The referent was collected, so the dead entry is dropped to keep stale keys from piling
        // up in the map.
        if(dialog == null){
            dialogs.remove(tag);
        }
        return dialog;
    }

    /**
     * Returns null for a null listener before touching dialogCode or the context's existing
     * dialog. It does not test context itself; both callers here check it first. The title is set
     * as given, even null, and no buttons or listeners are attached, which is left to the caller
     * before showDialog.
     */
    public static HwDialogInterface createCustomDialog(Context context, String title, View view,
                                                        DialogCallback listener, int code) {

        if (listener == null) {
            return null;
        }
        setDialogCode(code);
        // Closes any dialog tracked for this context before the new one is built, so the map ends
        // up holding one dialog per context.
        dismissDialog(context);

        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        dialog.setTitle(title).setCustomContentView(view);

        return dialog;
    }

    /**
     * Same steps as createCustomDialog but with a text body, returning null for a null listener or
     * a null context.
     */
    public static HwDialogInterface createMessageDialog(Context context, String title, String message,
                                                         DialogCallback listener, int code) {

        if (listener == null) {
            return null;
        }

        if (context == null) {
            return null;
        }

        setDialogCode(code);
        dismissDialog(context);

        HwDialogInterface dialogInterface = WidgetBuilder.createDialog(context);
        // A null or empty title is not set at all, so the dialog keeps whatever header the widget
        // starts with.
        if(!TextUtils.isEmpty(title)){
            dialogInterface.setTitle(title);
        }

        dialogInterface.setMessage(message);

        return dialogInterface;
    }

    /**
     * 获取保存的 dialogCode
     * @return 当前 dialogCode，未设置时为 0
     */
    public static int getDialogCode() {
        return dialogCode;
    }

     /**
     * create a dialog on dismiss listener
     * @param listener  listener
     * @param code   dialog code
     * @return  on dismiss listener
     */
    public static DialogInterface.OnDismissListener createDismissListener(final DialogCallback listener,
                                                                          final int code) {
        // The code is captured when the listener is created, so a later setDialogCode call does
        // not change what this dialog reports on dismissal.
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismiss(code);
            }
        };
    }

    /**
     * Variant of createCustomDialog for custom layouts whose content must sit flush with the
     * dialog edges; how the padding is removed depends on which concrete class WidgetBuilder
     * returned. A dialog of neither handled type comes back with its title but without the view
     * attached.
     */
    public static HwDialogInterface createPaddedCustomDialog(Context context, String title, View view,
                                                              DialogCallback listener, int code) {

        if (listener == null) {
            return null;
        }

        setDialogCode(code);
        dismissDialog(context);

        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        dialog.setTitle(title);

        if (dialog instanceof HwDialogCustom) {
            // The container is fetched before the view is set and its padding is zeroed afterward;
            // a null container leaves the padding unchanged.
            View contentView = ((HwDialogCustom) dialog).getContentView();
            dialog.setCustomContentView(view);
            if (contentView != null) {
            	contentView.setPadding(0, 0, 0, 0);
            }
        }

        if (dialog instanceof RawAndroidDialog) {
            // A static setter, so its value is not tied to this dialog instance; it runs before
            // the view is attached.
            RawAndroidDialog.setPaddingForMagic305(-1);
            dialog.setCustomContentView(view);
        }

        return dialog;
    }

    /**
     * Exact match against specialCodes by linear scan. Example: 1001 and 101 give true, 1002 gives
     * false.
     */
    public static boolean isKnownCode(int code) {
        for (int codeVal : specialCodes) {
            if (code == codeVal) {
                return true;
            }
        }

        return false;
    }

    public static void setDialogCode(int code) {
        dialogCode = code;
    }

    /**
     * 根据设置的选项展示带 ok、cancel、自定义 view 的提示框
     * @param params 展示提示框的参数
     * @return 该提示框对象
     */
    public static HwDialogInterface showOkCancelDialog(@NonNull final DialogParams params) {
        Context context = params.getContext();
        if (context == null) {
            return null;
        }

        String title = params.getTitle();
        final View view = params.getView();

        final DialogCallback listener = params.getListener();
        int code = params.getCode();

        // Null here means the listener was null; in that case nothing has been shown or dismissed.
        HwDialogInterface dialogInterface = createCustomDialog(context, title, view, listener, code);
        if (dialogInterface == null) {
            return null;
        }

        // OK and Cancel share one listener that carries the view, so the callback can read the
        // view's input and tell the two buttons apart by which.
        OnClickListener clickListener = createViewClickListener(view, listener, code);
        OnDismissListener dismissListener = createDismissListener(listener, code);
        dialogInterface.setPositiveButton(context.getResources().getString(StringIds.btn_ok), clickListener);
        dialogInterface.setNegativeButton(context.getResources().getString(StringIds.cancel), clickListener);

        // Back never cancels this dialog, whatever params.cancelable says; only the touch-outside
        // flag comes from params.
        return showDialog(context, false, params.isCanceledOnTouchOutside(), dialogInterface, dismissListener);
    }

    /**
     * 展示不可取消的、有 ok 操作按钮的、无标题的提示框
     * @param context activity Context
     * @param msg 提示信息
     * @param listener 点击回调函数
     * @return 所创建的 HwDialogInterface
     */
    public static HwDialogInterface showNonCancelableDialog(Context context, String msg, final DialogCallback
            listener) {
        if (context == null) {
            return null;
        }
        // The fixed code 210 is used for dialogCode, the click listener and the dismiss listener
        // alike.
        HwDialogInterface dialogInterface = createMessageDialog(context, null, msg, listener, 210);
        if (dialogInterface == null) {
            return null;
        }

        OnClickListener clickListener = createClickListener(listener, 210);
        dialogInterface.setPositiveButton(context.getResources().getString(StringIds.btn_ok), clickListener);

        // Returning true consumes the key, so every key except HOME, BACK included, is kept from
        // the dialog's default handling; HOME is left to the system.
        dialogInterface.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyCode != KeyEvent.KEYCODE_HOME;
            }
        });

        // cancelable is passed as true, yet back is held off by the key listener above and, from
        // API 33, by the back callback below, which leaves the OK button as the user's way out.
        HwDialogInterface showDialog = showDialog(context, true, false, dialogInterface, createDismissListener(listener, 210));
        // From API 33, back gestures arrive through OnBackInvokedDispatcher instead of key events,
        // so a callback that only logs is registered to take them; a dialog without a dispatcher
        // skips this step.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = showDialog.getDispatcher();
            if (dispatcher != null) {
                dispatcher.registerOnBackInvokedCallback(1000000, new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        BackupLog.logInfo("DialogUtil", "onBackInvoked");
                    }
                });
            }
        }
        return showDialog;
    }

    /**
     * 创建一个自定义 dialog，用户可配置 OK、Cancel、Neutral 按钮 view、按钮事件函数、title等
     * @param params dialog 参数封装
     * @return 所创建的 HwDialogInterface
     */
    public static HwDialogInterface showConfigurableDialog(@NonNull final DialogParams params) {
        Context context = params.getContext();
        if (context == null) {
            return null;
        }

        DialogCallback listener = params.getListener();
        String title = params.getTitle();
        View view = params.getView();
        int code = params.getCode();

        // This first create call rejects a null listener and closes the context's earlier dialog;
        // nothing is shown yet.
        HwDialogInterface dialogInterface = createCustomDialog(context, title, view, listener, code);
        if (dialogInterface == null) {
            return null;
        }

        // 自定义视图的 dialog，需要特殊处理视图 padding
        if (params.isCustomLayout()) {
            // The dialog built just above is dropped unshown and a padded one replaces it; the
            // create step runs again, recording the code once more and checking again for a
            // tracked dialog.
            dialogInterface = createPaddedCustomDialog(context, title, view, listener, code);
        }

        // Each button appears only for a non-empty text, so with all three texts empty the dialog
        // has no buttons; every button shares one listener carrying the view.
        OnClickListener clickListener = createViewClickListener(view, listener, code);
        String positiveBtnText = params.getPositiveText();
        if (!TextUtils.isEmpty(positiveBtnText)) {
            dialogInterface.setPositiveButton(positiveBtnText, clickListener);
        }

        String negativeBtnText = params.getNegativeText();
        if (!TextUtils.isEmpty(negativeBtnText)) {
            dialogInterface.setNegativeButton(negativeBtnText, clickListener);
        }

        String neutralBtnText = params.getNeutralText();
        if (!TextUtils.isEmpty(neutralBtnText)) {
            dialogInterface.setNeutralButton(neutralBtnText, clickListener);
        }

        OnDismissListener dismissListener = createDismissListener(listener, code);
        return showDialog(context, params.isCancelable(), params.isCanceledOnTouchOutside(), dialogInterface, dismissListener);
    }

    /**
     * Applies touch-outside, the dismiss listener and the cancelable flag, then shows the dialog.
     * It returns null only for a null context. Otherwise the dialog is returned even when show()
     * threw; the error is then logged and swallowed, so the return value does not tell whether the
     * dialog appeared.
     */
    public static HwDialogInterface showDialog(Context context, boolean cancelable, boolean canceledOnTouch,
                                        HwDialogInterface dialog, OnDismissListener dismissListener) {
        if (context == null) {
            return null;
        }

        dialog.setCanceledOnTouchOutside(canceledOnTouch);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCancelable(cancelable);

        try {
            dialog.show();
            if (dialog instanceof Dialog) {
                // Registration follows only a normal return from show(), so a dialog whose show()
                // threw is not tracked, and a non-Dialog implementation is never tracked here at
                // all.
                dialogs.put(context.toString(), new WeakReference<Dialog>((Dialog) dialog));
            }
        } catch (InvalidParameterException e) {
            BackupLog.logError(TAG, "show dialog failed, InvalidParameterException");
        } catch (Exception e) {
            BackupLog.logError(TAG, "show dialog failed, Exception");
        }

        return dialog;
    }

    /**
     * 展示带 1 个（确定/知道了）或 2 个（再加取消）按钮的提示框
     * @param params 展示提示框的参数
     * @param buttonsNumber 按钮个数
     * @return 该提示框对象
     */
    public static HwDialogInterface showButtonsDialog(@NonNull final DialogParams params, int buttonsNumber) {
        HwDialogInterface dialog = null;
        Context context = params.getContext();
        // A null context skips creation and falls through to the null return below.
        if (context != null) {
            dialog = createMessageDialog(context, params.getTitle(), params.getMessage(), params.getListener(), params.getCode());
        }

        if (dialog == null) {
            return null;
        }

        DialogCallback listener = params.getListener();
        int code = params.getCode();

        OnClickListener clickListener = createClickListener(listener, code);
        OnDismissListener dismissListener = createDismissListener(listener, code);
        // Example: buttonsNumber 2 with code 1001 gives btn_ok and cancel; 1 with code 7 gives
        // only know_btn; 0 or less gives no buttons.
        if (buttonsNumber >= 1) {
            if (isKnownCode(code)) {
                dialog.setPositiveButton(context.getResources().getString(StringIds.btn_ok), clickListener);
            } else {
                dialog.setPositiveButton(context.getResources().getString(StringIds.know_btn), clickListener);
            }
        }

        if (buttonsNumber >= 2) {
            dialog.setNegativeButton(context.getResources().getString(StringIds.cancel), clickListener);
        }

        return showDialog(context, params.isCancelable(), params.isCanceledOnTouchOutside(), dialog, dismissListener);
    }

    /**
     * 展示 ok、cancel 对话框
     * @param params 展示该对话框的参数
     * @param positiveBtnText ok 按钮文本
     * @param negativeBtnText cancel 按钮文本
     * @return 该提示窗口
     */
    public static HwDialogInterface showTwoButtonDialog(@NonNull final DialogParams params,
                                                        CharSequence positiveBtnText, CharSequence negativeBtnText) {
        Context context = params.getContext();
        String title = params.getTitle();
        String msg = params.getMessage();
        DialogCallback listener = params.getListener();
        int code = params.getCode();
        // No null checks here: createMessageDialog returns null for a null context or listener,
        // and that null is passed straight back.
        HwDialogInterface dialog = createMessageDialog(context, title, msg, listener, code);
        if (dialog == null) {
            return null;
        }

        OnClickListener clickListener = createClickListener(listener, code);
        OnDismissListener dismissListener = createDismissListener(listener, code);
        if (!TextUtils.isEmpty(positiveBtnText)) {
            dialog.setPositiveButton(positiveBtnText, clickListener);
        }

        if (!TextUtils.isEmpty(negativeBtnText)) {
            dialog.setNegativeButton(negativeBtnText, clickListener);
        }

        // Neither back nor an outside touch dismisses this dialog, whatever params holds.
        return showDialog(context, false, false, dialog, dismissListener);
    }

    public static HwDialogInterface showKeyedDialog(@NonNull final DialogParams params, String msg){
        Context context = params.getContext();
        if (context == null) {
            return null;
        }
        DialogCallback listener = params.getListener();
        int code = params.getCode();
        HwDialogInterface dialog = createMessageDialog(context, params.getTitle(), msg, listener, code);
        if (dialog == null) {
            return null;
        }

        OnKeyListener keyListener = params.getOnKeyListener();
        OnClickListener clickListener = createClickListener(listener, code);
        dialog.setOnKeyListener(keyListener);

        String positiveBtnText = params.getPositiveText();
        // Per button, a null text adds no button, an empty text uses a default label, and any
        // other text is used as is. Example: positive "" becomes btn_ok, while a null negative
        // leaves Cancel out.
        if (positiveBtnText != null) {
            dialog.setPositiveButton((TextUtils.isEmpty(positiveBtnText) ? context.getResources().getString(StringIds.btn_ok) : positiveBtnText), clickListener);
        }

        String negativeBtnText = params.getNegativeText();
        if (negativeBtnText != null) {
            dialog.setNegativeButton((TextUtils.isEmpty(negativeBtnText) ? context.getResources().getString(StringIds.cancel) : negativeBtnText), clickListener);
        }

        String neutralBtnText = params.getNeutralText();
        if (neutralBtnText != null) {
            // An empty neutral text falls back to the same cancel string the negative button uses.
            dialog.setNeutralButton((TextUtils.isEmpty(neutralBtnText) ? context.getResources().getString(StringIds.cancel) : neutralBtnText), clickListener);
        }

        OnDismissListener dismissListener = createDismissListener(listener, code);
        return showDialog(context, params.isCancelable(), params.isCanceledOnTouchOutside(), dialog, dismissListener);
    }

    /**
     * Like createViewClickListener but always reports a null view, for message dialogs with no
     * custom content.
     */
    public static OnClickListener createClickListener(final DialogCallback listener, final int code) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onButtonClick(code, null, which);
            }
        };
    }

    /**
     * Builds a platform AlertDialog directly rather than through WidgetBuilder, with OK and Cancel
     * both reporting the view. For any null argument the call is only logged: nothing is shown,
     * nothing is dismissed and dialogCode is left alone.
     */
    public static void showAlertDialog(Context context, String title, final View view, final DialogCallback listener, final int code) {
        if (listener == null || context == null || title == null || view == null) {
            BackupLog.logInfo(TAG, "has null parameter");
            return;
        }
        // Same order as the create methods: record the code, then close the context's tracked
        // dialog.
        setDialogCode(code);
        dismissDialog(context);
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onButtonClick(code, view, which);
            }
        };

        final OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(code);
            }
        };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setTitle(title).setView(view);
        //add ok button
        alertDialogBuilder.setPositiveButton(
                context.getResources().getString(StringIds.btn_ok), clickListener);

        //add cancel button
        alertDialogBuilder.setNegativeButton(
                context.getResources().getString(StringIds.cancel), clickListener);

        AlertDialog dialog = null;
        try {
            // Builder.show() creates and shows in one step, so touch-outside, the dismiss listener
            // and the cancelable flag are applied to a dialog that is already visible;
            // registration happens only if none of these steps threw.
            dialog = alertDialogBuilder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(dismissListener);
            // Back can cancel this dialog, and that dismissal still reaches onDismiss.
            dialog.setCancelable(true);
            dialogs.put(context.toString(), new WeakReference<Dialog>(dialog));
        } catch (InvalidParameterException e) {
            BackupLog.logError(TAG, "showDialog failed, InvalidParameterException");
        } catch (Exception e) {
            BackupLog.logError(TAG, "showDialog failed, unknown Exception");
        }
    }

    /**
     * 可设置等待超时时间的进度条
     * @param context 上下文
     * @param msg 显示的信息
     * @param listener 对话框消失时的回调
     * @param code 对话框标识码
     * @param timeoutSeconds 超时时长,单位为 s
     */
    public static void showWaitDialog(Context context, String msg,
                                      DialogCallback listener, int code, int timeoutSeconds) {
        // TV builds get the inflated wait layout, others a widget progress dialog with no title.
        // The two targets take the timeout at different argument positions.
        if (!UiUtil.isTvBuild()) {
            showTimedProgressDialog(context, null, msg, timeoutSeconds, listener, code);
        } else {
            showTimedWaitDialog(context, msg, listener, code, timeoutSeconds);
        }
    }

    /**
     * 带默认超时时间的进度条
     * @param context 上下文
     * @param title 标题
     * @param msg 显示的信息
     * @param listener 对话框消失时的回调
     * @param code 对话框标识码
     */
    public static void showProgressDialogWithTimeout(Context context, String title, String msg, DialogCallback listener, int code) {
        if (!UiUtil.isTvBuild()) {
            // 600 seconds is ten minutes. On TV builds the title is not shown, since the wait
            // dialog takes only msg.
            showTimedProgressDialog(context, title, msg, 600, listener, code);
        } else {
            showTimedWaitDialog(context, msg, listener, code, 600);
        }
    }

    /**
     * Records the caller's code and reports dismissal with it. A timeout of 0 or less means no
     * automatic dismissal. The Timer thread is stopped only by the dismiss listener.
     */
    public static void showTimedProgressDialog(final Context context, final String title, String msg,
                                                final int timeout, final DialogCallback listener, final int code) {
        setDialogCode(code);
        // java.util.Timer starts its background thread on construction, so each call owns a live
        // thread even when timeout is 0 or less and nothing is scheduled.
        final Timer timer = new Timer();
        final HwProgressDialogInterface progressDialog = WidgetBuilder.createProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        // A Handler built without a Looper binds to the calling thread's Looper, so the timed
        // dismiss runs on the caller's thread rather than on the Timer thread; a calling thread
        // with no Looper makes this constructor throw.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DISMISS_DIALOG) {
                    // The isShowing check turns a message that arrives after a manual dismiss into
                    // a no-op.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        if (timeout > 0) {
            // The delay is computed as a long, so large second counts do not overflow int; for
            // example 600 seconds becomes 600000 ms.
            timer.schedule(new TimerTask() {
                public void run() {
                    Message message = Message.obtain();
                    message.what = MSG_DISMISS_DIALOG;
                    handler.sendMessage(message);
                }
            }, timeout * 1000L);
        }
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timer.cancel();
                if (listener != null) {
                    listener.onDismiss(code);
                }
            }
        };
        // The earlier dialog for this context is dismissed only after the new one is built.
        // Because this also resets dialogCode to 0, the code set above is lost when an older dialog
        // was open.
        dismissDialog(context);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // 拦截返回键和搜索键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = progressDialog.getDispatcher();
            if (dispatcher != null) {
                dispatcher.registerOnBackInvokedCallback(1000000, new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        BackupLog.logInfo("DialogUtil", "onBackInvoked");
                    }
                });
            }
        }
        // The dismiss listener is attached before showProgress shows the dialog, so any dismissal,
        // whether by timeout or by dismissDialog, cancels the timer and reaches the callback.
        progressDialog.setOnDismissListener(dismissListener);
        // showProgress sets the title and message, registers the dialog for this context if it is
        // a Dialog, and shows it.
        showProgress(context, title, msg, progressDialog);
    }

    // 展示带默认超时时间的进度条
    public static void showDefaultProgressDialog(Context context, String title, String msg,
                                                 DialogCallback listener, int code) {
        showProgressDialogWithTimeout(context, title, msg, listener, code);
    }

    /**
     * Drops the context's entry whether or not its dialog is still alive or showing; only a live,
     * attached, showing dialog is dismissed, and only then is dialogCode reset to 0. The context
     * must be non-null, since its toString() is taken first.
     */
    public static void dismissDialog(Context context) {
        String tag = context.toString();
        if (!dialogs.containsKey(tag)) {
            return;
        }
        WeakReference<Dialog> obj = dialogs.get(tag);
        if(obj == null){
            return;
        }
        Dialog dialog = obj.get();
        dialogs.remove(tag);
        // A null window or a hidden dialog means nothing is on screen to close, so the entry is
        // removed without further action.
        if (dialog != null && dialog.getWindow() != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.setDismissMessage(null);
            setDialogCode(0);
        }
    }

    /**
     * onDismiss can also arrive without any click, for example when a timed dialog times out, so
     * implementations cannot rely on a prior onButtonClick.
     */
    public interface DialogCallback {
        /**
         * 点击回调函数
         * @param code dialog errorCode
         * @param view dialog的自定义视图，可能为 null
         * @param button 按钮类型，WhichButton
         */
        void onButtonClick(int code, View view, int button);

        /**
         * dialog消失回调函数，会先调用onButtonClick函数，再调用onDismiss
         * @param code dialog errorCode
         */
        void onDismiss(int code);
    }

    /**
     * The same timeout rules and the caller's code apply as in showTimedProgressDialog.
     * This dialog remains cancelable by back, which cancels the timer through the dismiss
     * listener.
     */
    public static void showTimedWaitDialog(final Context context, String msg,
                                            final DialogCallback listener, final int code, final int timeout) {
        setDialogCode(code);
        final Timer timer = new Timer();
        // The text view is cast to HwTextView, so the layout must supply that type under
        // dialog_text; a missing view just leaves the message unset.
        View view = View.inflate(context, LayoutRes.wait_dialog_layout, null);
        TextView textView = (HwTextView) ViewUtil2.findViewById(view, IdRes.dialog_text);
        if (textView != null) {
            textView.setText(msg);
        }

        // create() rather than show() lets the listener and the registration be set before the
        // dialog appears.
        final AlertDialog dlg = new AlertDialog.Builder(context).setView(view).create();
        dlg.setCanceledOnTouchOutside(false);

        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DISMISS_DIALOG) {
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                }
            }
        };
        if (timeout > 0) {
            timer.schedule(new TimerTask() {
                public void run() {
                    Message message = Message.obtain();
                    message.what = MSG_DISMISS_DIALOG;
                    handler.sendMessage(message);
                }
            }, timeout * 1000L);
        }
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timer.cancel();
                if (listener != null) {
                    listener.onDismiss(code);
                }
            }
        };
        // The context's previous dialog is closed only after the new one is built; as in
        // showTimedProgressDialog, closing a showing dialog here sets dialogCode back to 0.
        dismissDialog(context);
        dlg.setOnDismissListener(dismissListener);
        dlg.setCanceledOnTouchOutside(false);
        // Registered directly, before show(), whereas the progress variant registers through
        // showProgress.
        dialogs.put(context.toString(), new WeakReference<Dialog>(dlg));
        dlg.show();
    }

    /**
     * Returns a wait dialog that is already shown but not tracked in dialogs. It has no timer or
     * callback, and neither back nor an outside touch cancels it, so the caller must keep the
     * result and dismiss it.
     */
    public static AlertDialog createWaitDialog(Context context, String msg) {
        AlertDialog dlg;
        View view = View.inflate(context, LayoutRes.wait_dialog_layout, null);
        TextView textView = (HwTextView) ViewUtil2.findViewById(view, IdRes.dialog_text);
        if (textView != null) {
            textView.setText(msg);
        }

        dlg = new AlertDialog.Builder(context).setView(view).create();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();

        return dlg;
    }
}
