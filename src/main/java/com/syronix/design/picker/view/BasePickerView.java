/*
 * Subclasses call this constructor to get a vertical panel with a top bar, then add their own
 * views below it and may reveal mSubmit. mSubmit starts invisible but keeps its space. show()
 * places the panel either in a new Dialog or CustomHeightBottomSheetDialog, or directly in the
 * activity's android.R.id.content frame anchored to the bottom, and dismiss() undoes whichever was
 * used. Since a view can have only one parent, show() returns early while the panel is still
 * attached.
 */
package com.syronix.design.picker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.design.R;
import com.syronix.design.widget.CustomHeightBottomSheetDialog;

/**
 * A picker panel: bar with cancel, title and confirm over the picker's own views. Shown in a
 * dialog (a bottom sheet when bottomSheet is set) or at the bottom of the activity's content.
 * Cancel calls the cancel listener when one is given, otherwise it closes the picker.
 */
public abstract class BasePickerView extends LinearLayout {

    protected final TextView mSubmit;
    private final boolean mIsDialog;
    private final boolean mBottomSheet;
    private Dialog mDialog;

    protected BasePickerView(Context context, String title, boolean isDialog, boolean bottomSheet,
                             final OnClickListener cancelListener) {
        super(context);
        mIsDialog = isDialog;
        mBottomSheet = bottomSheet;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.c2_1));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int height = getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
        TextView cancel = barText(context, "取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    // With no cancel listener, cancel closes the picker; a supplied listener
                    // replaces that behaviour, so that listener must close the picker itself if
                    // needed.
                    dismiss();
                }
            }
        });
        bar.addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        TextView titleView = barText(context, title);
        titleView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the title all the space the two buttons leave over.
        bar.addView(titleView, new LayoutParams(0, height, 1));
        mSubmit = barText(context, "确定");
        // INVISIBLE rather than GONE keeps the button's space in the bar, so the title area is the
        // same width whether or not a subclass shows the button.
        mSubmit.setVisibility(INVISIBLE);
        bar.addView(mSubmit, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(bar);
    }

    private static TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void show() {
        // A dialog that exists but is no longer showing, for example after being cancelled with
        // the back key, still holds this view as content. dismiss() drops that dialog and detaches
        // the view so it can be placed again.
        if (mDialog != null && !mDialog.isShowing()) {
            dismiss();
        }
        // Still attached means the panel is already on screen, so a second call does nothing.
        if (getParent() != null) {
            return;
        }
        if (mIsDialog) {
            mDialog = mBottomSheet ? new CustomHeightBottomSheetDialog(getContext(), 0, 0) : new Dialog(getContext());
            mDialog.setContentView(this);
            if (!mBottomSheet) {
                // Only the plain Dialog is pinned to the bottom at full width here; the
                // bottom-sheet dialog's window is left unchanged.
                mDialog.getWindow().setGravity(Gravity.BOTTOM);
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mDialog.show();
        } else {
            // Requires an Activity context; any other Context makes this cast throw
            // ClassCastException.
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field lets the next show() create a fresh dialog.
            mDialog = null;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
