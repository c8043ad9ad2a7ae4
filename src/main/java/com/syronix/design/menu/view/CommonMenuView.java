package com.syronix.design.menu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.syronix.design.menu.listener.IItemData;

import java.util.List;

/** MoreMenuView that slides up out of sight before the popup closes (ICallBack.onDismiss). */
public class CommonMenuView extends MoreMenuView {

    public interface ICallBack {
        void onDismiss();
    }

    public interface IButtonCallBack extends IOkButtonCallBack {
    }

    private ICallBack mICallBack;

    public CommonMenuView(Context context, int spanCount, boolean singleSelect, String mergeText,
                          int mergeNum, View parent, int menuType) {
        super(context, spanCount, singleSelect, mergeText, mergeNum, parent);
    }

    public void setButtonCallBack(IButtonCallBack callBack) {
        setOkButtonCallBack(callBack);
    }

    public void setICallBack(ICallBack callBack) {
        mICallBack = callBack;
    }

    /** expanded shows every item at once, without the merge cell. */
    public void addItems(List<? extends IItemData> items, int menuType, boolean expanded) {
        addItems(items, expanded);
    }

    /** Slides the menu up; at the end, when dismiss is set, ICallBack.onDismiss is called. */
    public Animator createCloseAnimation(final boolean dismiss) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContent, "translationY", 0, -mContent.getHeight());
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dismiss && mICallBack != null) {
                    mICallBack.onDismiss();
                }
            }
        });
        return animator;
    }
}
