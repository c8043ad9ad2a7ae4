/*
 * Intercepts a touch sequence that starts near the left edge and moves right past the touch slop,
 * more sideways than vertically, then handles the rest of the gesture in onTouchEvent.
 * onInterceptTouchEvent records the down point and the tracking flag that onTouchEvent reads. On
 * lift, a rightward travel above effectDownRatio of the width calls swapBack.
 */
package com.baidu.homework.activity.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-back container: a rightward swipe that starts at the left edge and covers more than
 * effectDownRatio of the width goes back (the listener, or finishing the activity). Disabled
 * through setEnabled(false).
 */
public class SwapBackLayout extends FrameLayout {

    public interface OnSwapBackPressedListener {
        void onSwapBackPressed();
    }

    private OnSwapBackPressedListener listener;
    private float effectDownRatio = 0.3f;
    private final int touchSlop;
    private final float edgeWidth;
    private float downX;
    private float downY;
    private boolean tracking;

    public SwapBackLayout(Context context) {
        this(context, null);
    }

    public SwapBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The edge zone is 24 dp converted to pixels; on a density-3 screen that is 72 px.
        edgeWidth = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSwapBackPressedListener(OnSwapBackPressedListener listener) {
        this.listener = listener;
    }

    public void setEffectDownRatio(float ratio) {
        this.effectDownRatio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only a down inside the edge zone can start a swipe, and the same flag gates
                // onTouchEvent.
                tracking = downX <= edgeWidth;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with a 16 px slop: moving 40 px right and 10 px down intercepts, while
                // 40 px right and 50 px down leaves the touch with the children.
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !tracking) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            tracking = false;
            // Example: on a 1080 px wide layout with the 0.3 default, the finger must end more
            // than 324 px right of where it went down.
            if (ev.getX() - downX > getWidth() * effectDownRatio) {
                swapBack();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        // While tracking, every event is consumed, so the rest of the gesture stays with this
        // layout.
        return true;
    }

    private void swapBack() {
        if (listener != null) {
            listener.onSwapBackPressed();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }
}
