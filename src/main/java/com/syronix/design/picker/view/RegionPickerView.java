/*
 * Uses a single RecyclerView and RegionAdapter for all three levels. showLevel swaps the adapter's
 * list. onItemClick records the position in mSelected, then either descends into the clicked
 * item's getIItemData() children or reports and dismisses. A click listener is set on each row
 * view as it attaches to the window, and the row's adapter position is looked up only when
 * clicked. Within this class levels only advance, and setPicker restarts at level 0.
 */
package com.syronix.design.picker.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syronix.design.menu.listener.IItemData;
import com.syronix.design.picker.adapter.RegionAdapter;
import com.syronix.design.picker.bean.JsonBean;
import com.syronix.design.picker.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city, area picker: one list per level; a click opens the next level, and a click at
 * the last level (or on an entry without children) reports the three positions and closes.
 */
public class RegionPickerView extends BasePickerView {

    private final RegionAdapter<IItemData> mAdapter;
    private final RecyclerView mRecyclerView;
    private final OnOptionsSelectListener mListener;
    /**
     * Holds positions for levels 0 to 2. Deeper entries are reset to 0 on each click, so a leaf
     * chosen at level 1 reports 0 as its third position.
     */
    private final int[] mSelected = new int[3];
    private List<? extends IItemData> mLevelItems = new ArrayList<>();
    private int mLevel;

    public RegionPickerView(Context context, String title, boolean isDialog, boolean bottomSheet,
                            OnClickListener cancelListener, OnOptionsSelectListener listener) {
        super(context, title, isDialog, bottomSheet, cancelListener);
        mListener = listener;
        mAdapter = new RegionAdapter<>(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mRecyclerView.getChildAdapterPosition(v);
                        // Rows without a valid adapter position ignore the click.
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClick(position, v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (300 * getResources().getDisplayMetrics().density)));
    }

    public void setPicker(List<JsonBean> provinces) {
        showLevel(0, provinces);
    }

    private void showLevel(int level, List<? extends IItemData> items) {
        mLevel = level;
        // A null list becomes an empty level, so a later get() does not hit null.
        mLevelItems = items == null ? new ArrayList<IItemData>() : items;
        // -1 is passed for the new level, where nothing has been clicked yet.
        mAdapter.updateSelectedPosition(-1);
        // The adapter receives a copy, so later changes to the caller's list are not seen by the
        // adapter.
        mAdapter.setListItem(new ArrayList<IItemData>(mLevelItems));
        mRecyclerView.scrollToPosition(0);
    }

    private void onItemClick(int position, View v) {
        mSelected[mLevel] = position;
        for (int i = mLevel + 1; i < mSelected.length; i++) {
            mSelected[i] = 0;
        }
        mAdapter.updateSelectedPosition(position);
        mAdapter.notifyDataSetChanged();
        List<? extends IItemData> children = mLevelItems.get(position).getIItemData();
        // Descends only from levels 0 and 1, and only when the item has children. For example, a
        // province with an empty city list is reported straight away as (p, 0, 0).
        if (mLevel < 2 && children != null && !children.isEmpty()) {
            showLevel(mLevel + 1, children);
            return;
        }
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], v);
        }
        // The picker closes after reporting, even when no listener is set.
        dismiss();
    }
}
