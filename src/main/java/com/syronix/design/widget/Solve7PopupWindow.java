package com.syronix.design.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Popup that drops below its anchor on Android 7 and later too (there a full-height popup covers
 * the anchor, so the height is cut to the space under it), with a slide-in content animation.
 */
public class Solve7PopupWindow extends BasePopupWindow {

    public Solve7PopupWindow(int width, int height) {
        super(width, height);
    }

    /** Slides view down from above its own top edge over durationMs. */
    public void initAnimationView(View view, int durationMs) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24 && anchor != null) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
