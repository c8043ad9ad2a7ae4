/*
 * FrameLayout that stacks a full-size dimmed layer and, over it, a content column at the top
 * holding a grid of rows. addItems stores the list and fillGrid builds rows of mSpanCount
 * equal-width cells. mCells keeps the item cells in list order, so refreshCells can match cell i
 * to item i and apply the selection colour and the bind callback. Selection is stored in the
 * IItemData objects themselves. onItemClicked changes them and redraws every cell before it
 * reports the click. Subclasses build on mContent, mItems, fillGrid's merge cell and
 * getSelectedItems.
 */
package com.syronix.design.menu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.design.R;
import com.syronix.design.menu.listener.IBindViewCallBack;
import com.syronix.design.menu.listener.IItemData;
import com.syronix.design.menu.listener.IMenuCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid menu of spanCount items a row over a dimmed layer; a click selects the item (only it when
 * single select, else toggles it) and reports it to the IMenuCallBack.
 */
public class ChoiceMenuView extends FrameLayout {

    protected final LinearLayout mContent;
    private final View mLayer;
    private final LinearLayout mGrid;
    private final int mSpanCount;
    private final boolean mSingleSelect;
    protected List<? extends IItemData> mItems = new ArrayList<>();
    private final List<TextView> mCells = new ArrayList<>();
    private IMenuCallBack mMenuCallBack;
    private IBindViewCallBack mBindViewCallBack;

    /**
     * A spanCount below 1 is clamped to 1, which keeps the row modulo in fillGrid from dividing by
     * zero.
     */
    public ChoiceMenuView(Context context, int spanCount, boolean singleSelect, View parent) {
        super(context);
        mSpanCount = Math.max(1, spanCount);
        mSingleSelect = singleSelect;
        mLayer = new View(context);
        // Black at alpha 0x99, which is 153 of 255 or 60 percent opacity, drawn behind the menu.
        mLayer.setBackgroundColor(0x99000000);
        addView(mLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(getResources().getColor(R.color.c2_1));
        // With wrap-content height and FrameLayout's default top-start placement, the menu sits at
        // the top over the dimmed layer.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGrid = new LinearLayout(context);
        mGrid.setOrientation(LinearLayout.VERTICAL);
        mContent.addView(mGrid);
    }

    /**
     * Exposes the dimmed layer so that a caller can handle taps on it; this view sets no listener
     * on it.
     */
    public View getLayerLayout() {
        return mLayer;
    }

    public void setIMenuCallBack(IMenuCallBack callBack) {
        mMenuCallBack = callBack;
    }

    public void setBindViewCallBack(IBindViewCallBack callBack) {
        mBindViewCallBack = callBack;
    }

    public void addItems(List<? extends IItemData> items) {
        // A null list becomes an empty one, which clears the grid. A non-null list is kept by
        // reference, not copied.
        mItems = items == null ? new ArrayList<IItemData>() : items;
        fillGrid(mItems.size(), null);
    }

    /** Shows the first count items, then, when mergeText is set, one cell that shows them all. */
    protected void fillGrid(int count, String mergeText) {
        mGrid.removeAllViews();
        mCells.clear();
        LinearLayout row = null;
        // Example: 5 items, mergeText "More" and span 3 give 6 cells. Cells 0 to 2 form the first
        // row, and cells 3 to 5 the second, with cell 5 as the merge cell.
        int cells = TextUtils.isEmpty(mergeText) ? count : count + 1;
        for (int i = 0; i < cells; i++) {
            // A new row starts every mSpanCount cells. weightSum keeps cells in a partly filled
            // last row the same width as in full rows; for example, with 4 items and span 3 the
            // lone fourth cell takes a third of the width.
            if (i % mSpanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(mSpanCount);
                mGrid.addView(row);
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            // A final copy of the index for the click listener to capture.
            final int position = i;
            if (i < count) {
                cell.setText(mItems.get(i).getItemText());
                // Only item cells go into mCells, so index i in mCells always refers to item i.
                mCells.add(cell);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(position);
                    }
                });
            } else {
                cell.setText(mergeText);
                cell.setTextColor(getResources().getColor(R.color.c1_2));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The merge cell expands the grid: it rebuilds with every item and no
                        // merge cell.
                        fillGrid(mItems.size(), null);
                    }
                });
            }
            // Width 0 with weight 1 gives each cell an equal share of its row.
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Applies the current selection state to the cells just built.
        refreshCells();
    }

    private void onItemClicked(int position) {
        IItemData item = mItems.get(position);
        // Single select clears every item and then selects the clicked one, so clicking the
        // selected item leaves it selected. Multi select toggles only the clicked item.
        if (mSingleSelect) {
            for (IItemData other : mItems) {
                other.setItemSelected(false);
            }
            item.setItemSelected(true);
        } else {
            item.setItemSelected(!item.getItemSelected());
        }
        // Cells are redrawn before the callback runs, so the callback sees the updated state on
        // both the items and the views.
        refreshCells();
        if (mMenuCallBack != null) {
            mMenuCallBack.onItemClick(position, item);
        }
    }

    private void refreshCells() {
        for (int i = 0; i < mCells.size(); i++) {
            TextView cell = mCells.get(i);
            // Only items that have a cell are refreshed; items hidden by a shorter fillGrid count
            // are not touched.
            IItemData item = mItems.get(i);
            cell.setSelected(item.getItemSelected());
            // The bind callback runs after the default colour is set, so it can override the
            // colour.
            cell.setTextColor(getResources().getColor(item.getItemSelected() ? R.color.c7_1 : R.color.c1_2));
            if (mBindViewCallBack != null) {
                mBindViewCallBack.onBindView(cell, item, i);
            }
        }
    }

    /** The selected items, in list order. */
    protected List<IItemData> getSelectedItems() {
        // Builds a new list on each call and includes selected items that the current grid hides.
        List<IItemData> selected = new ArrayList<>();
        for (IItemData item : mItems) {
            if (item.getItemSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }
}
