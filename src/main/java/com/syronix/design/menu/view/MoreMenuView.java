/*
 * Extends the parent choice menu with a merge step and an OK button. The constructor appends a
 * hidden, full-width OK button to mContent. setOkBtn shows or hides that button by its text, and a
 * click passes getSelectedItems() to whatever callback setOkButtonCallBack stored. Plain addItems
 * always goes through the collapsed path, which loads the items in the superclass first and only
 * then calls fillGrid with mMergeNum and mMergeText.
 */
package com.syronix.design.menu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.design.R;
import com.syronix.design.menu.listener.IItemData;

import java.util.List;

/**
 * Grid menu whose items from mergeNum on sit behind one mergeText cell until it is clicked, with an
 * OK button that hands the selected items to its IOkButtonCallBack.
 */
public class MoreMenuView extends ChoiceMenuView {

    public interface IOkButtonCallBack {
        void onOkClick(List<IItemData> selected);
    }

    private final String mMergeText;
    private final int mMergeNum;
    private final TextView mOkButton;
    private IOkButtonCallBack mOkButtonCallBack;

    public MoreMenuView(Context context, int spanCount, boolean singleSelect, String mergeText,
                        int mergeNum, View parent) {
        super(context, spanCount, singleSelect, parent);
        mMergeText = mergeText;
        mMergeNum = mergeNum;
        mOkButton = new TextView(context);
        mOkButton.setGravity(Gravity.CENTER);
        mOkButton.setTextColor(getResources().getColor(R.color.c2_1));
        mOkButton.setBackgroundColor(getResources().getColor(R.color.c7_1));
        // The minimum height is 44 dp converted with the screen density, for example 88 px at
        // density 2.
        mOkButton.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
        mOkButton.setVisibility(GONE);
        mOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOkButtonCallBack != null) {
                    // The selection is read at click time, not cached when items are added.
                    mOkButtonCallBack.onOkClick(getSelectedItems());
                }
            }
        });
        // Appended after the superclass has built mContent, so the button comes after the children
        // the parent already placed there.
        mContent.addView(mOkButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOkButtonCallBack(IOkButtonCallBack callBack) {
        mOkButtonCallBack = callBack;
    }

    /** No text hides the button. */
    public void setOkBtn(String text) {
        mOkButton.setText(text);
        mOkButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void addItems(List<? extends IItemData> items) {
        // The public overload is always collapsed; the expanded form is reachable only through the
        // protected overload.
        addItems(items, false);
    }

    protected void addItems(List<? extends IItemData> items, boolean expanded) {
        super.addItems(items);
        // All three conditions must hold: collapsed mode, a non-empty merge text and more entries
        // in mItems than mMergeNum. For example, with mMergeNum 7, seven items stay unmerged and
        // eight items are merged.
        if (!expanded && !TextUtils.isEmpty(mMergeText) && mItems.size() > mMergeNum) {
            fillGrid(mMergeNum, mMergeText);
        }
    }
}
