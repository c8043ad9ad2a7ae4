/*
 * Hosts one LoadingHolder's view in a FrameLayout. The private constructor binds the holder and
 * positions the spinner by loading type. showLoadingMatchParent adds the container over a parent
 * and starts the holder. Later layouts and the detach are passed on to the holder, which does the
 * drawing and animating while this view only forwards show, dismiss, layout and detach calls to
 * it.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A container for a LoadingHolder's view, laid out by the page's loading style. */
public class LoadingSpinView extends FrameLayout {

    private final LoadingHolder mHolder;
    private final int mType;

    /**
     * bindRootView runs first so that the holder has put its view into this container before
     * setLayoutSelfCenter or setLayoutCenter is called.
     */
    private LoadingSpinView(Context context, LoadingHolder holder, int type) {
        super(context);
        mHolder = holder;
        mType = type;
        holder.bindRootView(this, type);
        if (type == LoadingSpinHelper.LOADING_TYPE_MARGIN_TOP) {
            holder.setLayoutSelfCenter();
        } else {
            holder.setLayoutCenter();
        }
    }

    /** Adds a spinner covering parent and shows it. */
    public static LoadingSpinView showLoadingMatchParent(ViewGroup parent, LoadingHolder holder) {
        // The loading type is read from the parent, so the same holder is self-centred or centred
        // depending on where it is added.
        LoadingSpinView view = new LoadingSpinView(parent.getContext(), holder,
                LoadingSpinHelper.getLoadingViewType(parent));
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.showLoading();
        return view;
    }

    public void showLoading() {
        mHolder.showLoading();
    }

    public void dismissLoading() {
        mHolder.dismissLoading();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The margin-top style re-centres on every layout, because the space between the view's
        // top and the screen bottom moves with the view; other styles were centred once in the
        // constructor.
        if (mType == LoadingSpinHelper.LOADING_TYPE_MARGIN_TOP) {
            mHolder.setLayoutSelfCenter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the holder stop its animation (closeLoadingAnim by default) once the container
        // leaves the window.
        mHolder.onDetachedWindow();
    }
}
