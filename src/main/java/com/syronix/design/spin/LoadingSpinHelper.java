/*
 * Static helpers for a loading spinner. They build a full-screen, undimmed dialog with a
 * transparent status bar, and dismiss it only while its Activity is alive. They also keep a
 * per-Activity loading style as an integer tag on the android.R.id.content view, and start or stop
 * a frame animation set as an ImageView background. getDialog relies on
 * setStatusBarFullTransparent, and dismissDialog relies on verify to decide whether touching the
 * dialog is allowed.
 */
package com.syronix.design.spin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syronix.design.R;

public class LoadingSpinHelper {

    /**
     * Serves as the tag key for the style; View.setTag(int, Object) requires an application
     * resource id as key, which this layout id is.
     */
    public static int KEY_LOADING_TYPE = R.layout.common_layout_listview_loading;

    /**
     * Style values stored by setLoadingViewType and read back by getLoadingViewType.
     */
    public static int LOADING_TYPE_CENTER = 0;

    public static int LOADING_TYPE_SKELETON = 1;

    public static int LOADING_TYPE_MARGIN_TOP = 2;

    public static void dismissDialog(Context context, Dialog dialog) {
        // verify returns true when the context is null, is not an Activity, or is finishing, and
        // then nothing is dismissed.
        if (verify(context, dialog)) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @NonNull
    public static Dialog getDialog(Activity activity, View contentView) {
        Dialog dialog = new Dialog(activity, R.style.common_alert_dialog_theme);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f;
        setStatusBarFullTransparent(dialog.getWindow(), false);
        // Pushes the edited width, height and zero dim back to the window, so the spinner covers
        // the screen without darkening it.
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // A finishing Activity still gets the dialog built and returned, but it is not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static int getLoadingViewType(View view) {
        if (view != null && view.getContext() instanceof Activity) {
            // The tag sits on the content view, so one style is shared by every view in that
            // Activity; -1 results for a null view, a non-Activity context, or a missing or
            // non-Integer tag.
            Object object = ((Activity) view.getContext()).findViewById(android.R.id.content).getTag(KEY_LOADING_TYPE);
            if (object instanceof Integer) {
                return (int) object;
            }
        }
        return -1;
    }

	/**
	 * 菊花加载动画的样式
	 * menuType = 0是中间1是背景骨架屏2是有间隙的菊花
	 */
    public static void setLoadingViewType(final Activity activity, final int lodingViewMenuType) {
        if (activity != null && activity instanceof Activity) {
            activity.findViewById(android.R.id.content).setTag(KEY_LOADING_TYPE, lodingViewMenuType);
        }
    }

    /**
     * 全透明效果
     *
     * @param blackTextColor 为 false 时使用暗色字体
     */
    public static void setStatusBarFullTransparent(Window window, boolean blackTextColor) {
        if (window == null) {
            return;
        }
        int systemUiVisibility;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the translucent flag is dropped, content is laid out under the status
            // bar, and system-bar background drawing is enabled so the transparent colour takes
            // effect; true picks LAYOUT_STABLE, false picks LIGHT_STATUS_BAR.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemUiVisibility |= blackTextColor
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 only get a translucent status bar, and older versions are left
            // unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void startViewBgAnim(ImageView imageView, int anim) {
        if (imageView != null) {
            try {
                imageView.setBackgroundResource(anim);
                // The resource must yield an Animatable drawable such as an animation-list; only
                // OutOfMemoryError is caught, so a failed cast still throws.
                Animatable backgroundDrawable = (Animatable) imageView.getBackground();
                if (backgroundDrawable != null) {
                    backgroundDrawable.start();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopViewBgAnim(ImageView imageView) {
        if (imageView != null) {
            try {
                Animatable backgroundDrawable = (Animatable) imageView.getBackground();
                if (backgroundDrawable != null) {
                    backgroundDrawable.stop();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean verify(Context context, Dialog dialog) {
        return context == null || dialog == null || !(context instanceof Activity) || ((Activity) context).isFinishing();
    }

}
