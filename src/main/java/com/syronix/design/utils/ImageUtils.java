/*
 * Tints drawables with colors taken from resources. Each public helper returns null when the
 * context is null; otherwise it resolves a color or a color state list and passes it, with the
 * drawable, to one of the two tintDrawable overloads. Those overloads wrap and mutate the drawable
 * before setting the tint, and callers should use the tinted drawable they return.
 */
package com.syronix.design.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.syronix.design.R;

public class ImageUtils {

    /**
     * Applies the single color resource c1_2, so the result has the same tint in every drawable
     * state.
     */
    public static Drawable getBlackColorDrawable(Context context, Drawable drawable) {
        if (context == null) {
            return null;
        }
        return tintDrawable(drawable, context.getResources().getColor(R.color.c1_2));
    }

    /**
     * Loads the drawable by resource id and tints it with a selector list, so the color follows
     * the drawable's state, such as pressed or enabled, instead of staying fixed.
     */
    public static Drawable getTintImageDrawable(Context context, int resourceId) {
        if (context == null) {
            return null;
        }
        Drawable originalDrawable = context.getResources().getDrawable(resourceId);
        return tintDrawable(originalDrawable, context.getResources().getColorStateList(R.color.common_ui_titlebar_icon_template_selector));
    }

    public static Drawable getWhiteColorDrawable(Context context, Drawable drawable) {
        if (context == null) {
            return null;
        }
        return tintDrawable(drawable, context.getResources().getColor(R.color.c2_1));
    }

    public static Drawable getWhiteDrawable(Context context, int resourceId) {
        if (context == null) {
            return null;
        }
        Drawable originalDrawable = context.getResources().getDrawable(resourceId);
        return tintDrawable(originalDrawable, context.getResources().getColorStateList(R.color.common_ui_titlebar_icon_white_template_selector));
    }

    /**
     * Wrapping lets tint lists work through DrawableCompat on any API level. mutate() gives the
     * result its own state, so the tint does not spread to other drawables loaded from the same
     * resource.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        final Drawable newDrawable = wrappedDrawable.mutate();
        DrawableCompat.setTintList(newDrawable, colors);
        return newDrawable;
    }

    public static Drawable getTintImageDrawable(Context context, Drawable drawable) {
        if (context == null) {
            return null;
        }
        return tintDrawable(drawable, context.getResources().getColorStateList(R.color.common_ui_titlebar_icon_template_selector));
    }

    public static Drawable getWhiteDrawable(Context context, Drawable drawable) {
        if (context == null) {
            return null;
        }
        return tintDrawable(drawable, context.getResources().getColorStateList(R.color.common_ui_titlebar_icon_white_template_selector));
    }

    /**
     * Same wrap-then-mutate steps as the list overload, but with one color for all states.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        final Drawable newDrawable = wrappedDrawable.mutate();
        DrawableCompat.setTint(newDrawable, color);
        return newDrawable;
    }
}
