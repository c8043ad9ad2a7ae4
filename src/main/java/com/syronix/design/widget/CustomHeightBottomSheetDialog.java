/*
 * A BottomSheetDialog whose peek and maximum heights can be changed, and whose drags can be turned
 * into expansion. The constructors only store the heights and the window. onCreate sets mCreated
 * and installs the sheet callback; after that the public height setters apply their values at
 * once, and before it they only store them. Each time the window gains focus, the sheet's measured
 * height becomes both heights, and a receiver registered while the dialog is attached to a window
 * updates mNestSlide, which the callback reads when a drag starts.
 */
package com.syronix.design.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.StatusBarUtils;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 可修改高度的 bottomSheetDialog
 */
public class CustomHeightBottomSheetDialog extends BottomSheetDialog {
    /**
     * Any broadcast from this app with this action sets mNestSlide on every sheet currently attached to a
     * window.
     */
    public final static String ACTION_STATE_CHANGED_INTENT = "action_state_changed_intent";
    // 该控件下拉、上滑事件，是否需要嵌套到内部控件对应事件
    public final static String INPUT_NEST_SLIDE_STATE_CHANGED = "input_nest_slide_state_changed";

    private Window mWindow;
    private BottomSheetBehavior mBottomSheetBehavior;
    private int mPeekHeight;    //收起状态高度
    private int mMaxHeight;     //最高高度
    /**
     * When true, mBottomSheetCallback asks for expansion at the start of each drag; written by
     * setNestSlide and by the broadcast receiver.
     */
    public boolean mNestSlide = false;
    /**
     * Filled in by getBottomSheetBehavior; until then setBottomSheetBackground does nothing.
     */
    private View mDesignBottomSheet;
    private IntentFilter mIntentFilter;
    /**
     * Gates the public setters: before onCreate they only record the value, after it they also
     * apply it.
     */
    private boolean mCreated;

    public CustomHeightBottomSheetDialog(@NonNull Context context, int peekHeight, int maxHeight) {
        super(context);
        init(peekHeight, maxHeight);
    }

    public CustomHeightBottomSheetDialog(@NonNull Context context, int theme, int peekHeight, int maxHeight) {
        super(context, theme);
        init(peekHeight, maxHeight);
    }

    public CustomHeightBottomSheetDialog(@NonNull Context context, boolean cancelable,
                                            DialogInterface.OnCancelListener cancelListener, int peekHeight, int maxHeight) {
        super(context, cancelable, cancelListener);
        init(peekHeight, maxHeight);
    }

    private void init(int peekHeight, int maxHeight) {
        mWindow = getWindow();
        this.mPeekHeight = peekHeight;
        this.mMaxHeight = maxHeight;
    }

    /**
     * Sets the sheet view's layout height, not the window's. It is skipped for non-positive
     * heights or when the window or the sheet view is missing.
     */
    private void setMaxHeight() {
        if (mMaxHeight <= 0) {return;}
        if (mWindow == null) {return;}
        View bottomSheet = mWindow.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {return;}
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.height = mMaxHeight;
        bottomSheet.setLayoutParams(params);
    }

    private void setPeekHeight() {
        if (mPeekHeight <= 0) {
            return;
        }
        // The getter call also fills mBottomSheetBehavior, which is why the field can be used
        // directly on the next line.
        if (getBottomSheetBehavior() != null) {
            mBottomSheetBehavior.setPeekHeight(mPeekHeight);
        }
    }

    private void setBottomSheetCallback() {
        if (getBottomSheetBehavior() != null) {
            mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetCallback);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreated = true;
        setBottomSheetCallback();
        //状态栏配色
        StatusBarUtils.setStatusBarLightMode(getWindow());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Using the measured height for both values makes the collapsed state show the whole
        // sheet: a sheet measured at 800 gets peek 800 and height 800. A measured height of 0 is
        // stored but not applied, because the private appliers skip non-positive values.
        if (hasFocus) {
            if (mWindow == null) {return;}
            View bottomSheet = mWindow.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {return;}
            int height = bottomSheet.getMeasuredHeight();
            setPeekHeight(height);
            setMaxHeight(height);
        }
    }

    public void setBottomSheetBackground(Drawable drawable) {
        if (mDesignBottomSheet != null && drawable != null) {
            mDesignBottomSheet.setBackgroundDrawable(drawable);
        }
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (mCreated) {
            setMaxHeight();
        }
    }

    public void setNestSlide(boolean slide) {
        mNestSlide = slide;
    }

    public void setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        if (mCreated) {
            setPeekHeight();
        }
    }

    /**
     * Looks up the sheet view lazily and caches both the view and its behavior. If the view is not
     * there yet, this returns null and searches again on the next call.
     */
    public BottomSheetBehavior getBottomSheetBehavior() {
        if (mBottomSheetBehavior != null) {
            return mBottomSheetBehavior;
        }

        mDesignBottomSheet = mWindow.findViewById(R.id.design_bottom_sheet);

        if (mDesignBottomSheet == null) {
            return null;
        }

        mBottomSheetBehavior = BottomSheetBehavior.from(mDesignBottomSheet);
        return mBottomSheetBehavior;
    }

    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            //拖拽时展开
            if (newState == BottomSheetBehavior.STATE_DRAGGING && mNestSlide) {
                // Each drag that starts while mNestSlide is true asks the behavior to expand the
                // sheet.
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            //下滑关闭
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // After dismissing, the behavior is set back to collapsed, so its stored state is
                // no longer hidden.
                dismiss();
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    private BroadcastReceiver mDialogStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_STATE_CHANGED_INTENT.equals(intent.getAction())) {
                // A missing extra counts as true, so a broadcast without it turns nested sliding
                // on.
                final boolean slide = intent.getBooleanExtra(INPUT_NEST_SLIDE_STATE_CHANGED, true);
                CustomHeightBottomSheetDialog.this.mNestSlide = slide;
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (InitApplication.isQaOrDebug()) {
            Log.i("design_dev", "onAttachedToWindow: Sheet dialog registerReceiver");
        }
        // Registration happens on every attach and is paired with the unregister in
        // onDetachedFromWindow; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        mIntentFilter = new IntentFilter(ACTION_STATE_CHANGED_INTENT);
        ContextCompat.registerReceiver(getContext(), mDialogStateChangedReceiver, mIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (InitApplication.isQaOrDebug()) {
            Log.i("design_dev", "onAttachedToWindow: Sheet dialog unregisterReceiver");
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch prints it and lets the detach finish.
        try {
            if (mDialogStateChangedReceiver != null) {
                getContext().unregisterReceiver(mDialogStateChangedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
