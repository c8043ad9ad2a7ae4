/*
 * Holds at most one bottom sheet and one waiting dialog, tracked separately, so both can be up at
 * once. Each show path first dismisses the held dialog of its kind and then stores the new one.
 * Each dismiss method hides the dialog if it is showing and clears the reference. Bottom sheets
 * arrive through BottomSheetDialogBuilder.show calling onSheetShown.
 */
package com.syronix.design.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syronix.design.R;
import com.syronix.design.widget.CustomHeightBottomSheetDialog;

/** The design library's dialogs: a bottom sheet and a waiting dialog, one of each at a time. */
public class DialogUtil {

    private CustomHeightBottomSheetDialog mSheetDialog;
    private Dialog mWaitingDialog;

    /** A builder for a bottom sheet of the given peek and maximum heights (px, 0 = the sheet's own). */
    public BottomSheetDialogBuilder bottomSheetDialog(Activity activity, int peekHeight, int maxHeight) {
        // The builder keeps this DialogUtil, so the sheet it shows is tracked here.
        return new BottomSheetDialogBuilder(this, activity, peekHeight, maxHeight);
    }

    /**
     * Called by the builder just before dialog.show, so at most one sheet is ever held.
     */
    void onSheetShown(CustomHeightBottomSheetDialog dialog) {
        dismissSheetDialog();
        mSheetDialog = dialog;
    }

    public void dismissSheetDialog() {
        if (mSheetDialog != null) {
            // A sheet closed by back or by an outside tap stays referenced until this runs. The
            // isShowing check skips dismissing it a second time.
            if (mSheetDialog.isShowing()) {
                mSheetDialog.dismiss();
            }
            mSheetDialog = null;
        }
    }

    /** Closes the sheet holding a caller's view. */
    public void dismissViewDialog() {
        dismissSheetDialog();
    }

    public void showWaitingDialog(Activity activity, String message) {
        // The old waiting dialog is dismissed even when the new one will not be shown.
        dismissWaitingDialog();
        // For a null or finishing activity nothing new is shown, and the earlier dialog is already
        // gone.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels with truncation; for example, density 2.0 gives 32 px, which
        // pads all four sides and separates the text from the spinner.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.c2_1));
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        mWaitingDialog = new Dialog(activity, R.style.common_alert_dialog_theme);
        mWaitingDialog.setContentView(layout);
        // Back cannot close it, so it stays up until dismissWaitingDialog is called.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }
}
