/*
 * A static toast helper that can be called from any thread, plus per-instance dialog handling.
 * showToast shows at once on the main thread and otherwise posts to a main-looper handler.
 * showOrientDialog builds and shows a two-button AlertDialog only for a live activity. A
 * waiting-dialog field can be checked and dismissed.
 */
package com.baidu.homework.common.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.homework.base.InitApplication;

/** Toasts and the dialogs a page shows. */
public class DialogUtil {

    /**
     * Left maps to the dialog's negative button, right to its positive one.
     */
    public interface ButtonClickListener {
        void OnLeftButtonClick();

        void OnRightButtonClick();
    }

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Dialog mWaitingDialog;

    public static void showToast(String text) {
        // Uses the application and a short duration; when getApplication returns null, the null
        // check below drops the toast.
        showToast(InitApplication.getApplication(), text, false);
    }

    public static void showToast(final Context context, final String text, final boolean isLong) {
        // A null context or null text shows nothing and posts nothing.
        if (context == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The toast is made from the application context of the given context, not from
                // the context itself.
                Toast.makeText(context.getApplicationContext(), text,
                        isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows now; from another thread it waits until the main
        // thread runs the posted Runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }

    /**
     * A two-button dialog: left and right buttons report to listener. cancelable lets back close
     * it, cancelOnTouchOutside a touch outside; cancelListener hears either.
     */
    public Dialog showOrientDialog(Activity activity, String title, String leftText, String rightText,
                                   final ButtonClickListener listener, String content, boolean cancelable,
                                   boolean cancelOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // Returns null for a missing or finishing activity, so callers must handle a null dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // With a null listener the buttons still close the dialog, as AlertDialog buttons do, but
        // nothing is reported.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.OnLeftButtonClick();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.OnRightButtonClick();
                        }
                    }
                })
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .create();
        // Set on the created dialog, since the builder has no such option.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public boolean isShowWaitingDialog() {
        // False both when no waiting dialog is held and when it is held but hidden.
        return mWaitingDialog != null && mWaitingDialog.isShowing();
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            try {
                // Any exception from dismiss is swallowed so the field below is still cleared.
                mWaitingDialog.dismiss();
            } catch (Exception ignored) {
            }
            // After this, isShowWaitingDialog returns false until a new dialog is stored.
            mWaitingDialog = null;
        }
    }
}
