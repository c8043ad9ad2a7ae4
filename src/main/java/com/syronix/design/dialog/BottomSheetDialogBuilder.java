/*
 * Collects options through chained setters and builds nothing until show. show assembles a
 * vertical layout with an optional title row and the caller's view, and places it in a
 * CustomHeightBottomSheetDialog sized by the heights given at construction. The builder comes from
 * DialogUtil.bottomSheetDialog, and show registers the new dialog with that DialogUtil before
 * displaying it. Registering dismisses any earlier sheet, so the close button and
 * dismissSheetDialog always act on the newest sheet.
 */
package com.syronix.design.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.design.R;
import com.syronix.design.widget.CustomHeightBottomSheetDialog;

/**
 * A bottom sheet holding the caller's view under an optional title row; the row has a close
 * button unless the sheet is a share sheet (which brings its own cancel button).
 */
public class BottomSheetDialogBuilder {

    private final DialogUtil mDialogUtil;
    private final Activity mActivity;
    private final int mPeekHeight;
    private final int mMaxHeight;
    private View mView;
    private String mTitle;
    /**
     * By default the sheet closes on back and on a tap outside it, unless a setter turns this off.
     */
    private boolean mCanceledOnTouchOutside = true;
    private boolean mCancelable = true;
    private boolean mShare;

    /**
     * Package-private: obtain a builder through DialogUtil.bottomSheetDialog so that the sheet is
     * tracked there.
     */
    BottomSheetDialogBuilder(DialogUtil dialogUtil, Activity activity, int peekHeight, int maxHeight) {
        mDialogUtil = dialogUtil;
        mActivity = activity;
        mPeekHeight = peekHeight;
        mMaxHeight = maxHeight;
    }

    public BottomSheetDialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    public BottomSheetDialogBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public BottomSheetDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    public BottomSheetDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public BottomSheetDialogBuilder setShare(boolean share) {
        mShare = share;
        return this;
    }

    /**
     * Each call builds a fresh layout and dialog. Calling it again shows a second sheet and
     * dismisses the first through onSheetShown.
     */
    public CustomHeightBottomSheetDialog show() {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(mActivity.getResources().getColor(R.color.c2_1));
        // The title bar height sets both the height of the title row and the width of the square
        // close button.
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
        // With a null or empty title there is no row at all. The close button exists only when a
        // title is set and the sheet is not a share sheet.
        if (!TextUtils.isEmpty(mTitle)) {
            LinearLayout row = new LinearLayout(mActivity);
            TextView title = new TextView(mActivity);
            title.setText(mTitle);
            title.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives the title all the space left of the close button, so its
            // text is centred in that remaining width.
            row.addView(title, new LinearLayout.LayoutParams(0, height, 1));
            if (!mShare) {
                TextView close = new TextView(mActivity);
                close.setText("×");
                close.setGravity(Gravity.CENTER);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing goes through DialogUtil so that its held reference is cleared as
                        // well.
                        mDialogUtil.dismissSheetDialog();
                    }
                });
                row.addView(close, new LinearLayout.LayoutParams(height, height));
            }
            content.addView(row);
        }
        // Without a view, the sheet shows only the title row, or nothing when there is no title
        // either.
        if (mView != null) {
            content.addView(mView);
        }
        CustomHeightBottomSheetDialog dialog = new CustomHeightBottomSheetDialog(mActivity, mPeekHeight, mMaxHeight);
        dialog.setContentView(content);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // The dialog is registered before show, so the previous sheet is dismissed before the new
        // one appears.
        mDialogUtil.onSheetShown(dialog);
        dialog.show();
        return dialog;
    }
}
