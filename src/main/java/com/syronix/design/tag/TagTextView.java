package com.syronix.design.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/** A small label: text on a solid rounded background. */
public class TagTextView extends AppCompatTextView {

    /** Corner radius in dp. */
    public static float TAG_RADIUS_2DP = 2f;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int h = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(h, h / 4, h, h / 4);
    }

    /** Solid background of the given colour with corners of radiusDp; returns this view. */
    public TextView bindSolidView(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        setBackground(drawable);
        return this;
    }
}
