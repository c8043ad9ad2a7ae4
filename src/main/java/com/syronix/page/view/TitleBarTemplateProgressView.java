/*
 * Horizontal, vertically centred layout with an image button, hidden at first, followed by a
 * progress spinner. Callers reach both through the getters to show the button or change the
 * spinner.
 */
package com.syronix.page.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The right end of a hybrid page's title bar: a button and a load progress spinner. */
public class TitleBarTemplateProgressView extends LinearLayout {
    private final ImageButton rightButton;
    private final ProgressBar progressBar;

    public TitleBarTemplateProgressView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        rightButton = new ImageButton(context);
        // GONE rather than INVISIBLE, so the button takes no room and the spinner sits alone until
        // a caller shows the button.
        rightButton.setVisibility(View.GONE);
        progressBar = new ProgressBar(context);
        addView(rightButton);
        addView(progressBar);
    }

    public View getRightButton() {
        return rightButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
