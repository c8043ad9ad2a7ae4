/*
 * The view stacks two five-column grids vertically. The first shows the common channels from
 * addCommonItems; the second shows the caller's items and stays hidden until it gets a non-empty
 * list. Each grid has its own click callback, so a reported position indexes the list of the
 * tapped grid, not the two lists together. One adapter class renders the items of both grids as
 * centered text with an icon above. The view also carries a dialog helper, stored and returned
 * through setDialog and getDialogUtil.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.homework.share.ShareCallBack;
import com.baidu.homework.share.ShareCommItemBean;
import com.baidu.homework.share.ShareItemData;
import com.syronix.design.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel's channel grid, with an optional second grid of the caller's own items. A click reports the
 * item's position in the list it came from.
 */
public class ShareListView extends LinearLayout {
    private final GridView commonGrid;
    private final GridView customGrid;
    /**
     * Starts empty so getCommonList does not return null before addCommonItems runs.
     */
    private List<ShareCommItemBean> commonList = new ArrayList<>();
    /**
     * Receives clicks on the custom grid; commonCallBack receives the clicks on the common grid.
     */
    private ShareCallBack callBack;
    private ShareCallBack commonCallBack;
    private DialogUtil dialogUtil;

    public ShareListView(Context context) {
        this(context, null);
    }

    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        commonGrid = addGrid(context);
        customGrid = addGrid(context);
        // Hidden until addCustomItems gets a non-empty list.
        customGrid.setVisibility(GONE);
        commonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (commonCallBack != null) {
                    commonCallBack.onItemClick(view, position);
                }
            }
        });
        customGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.onItemClick(view, position);
                }
            }
        });
    }

    private GridView addGrid(Context context) {
        GridView grid = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // every row shows: the sheet scrolls, not the grid
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        // Five columns per row, so seven items take two rows: five, then two.
        grid.setNumColumns(5);
        grid.setGravity(Gravity.CENTER);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return grid;
    }

    public GridView getShareCommonGridView() {
        return commonGrid;
    }

    public void addCommonItems(List<ShareCommItemBean> items) {
        // A null list becomes an empty one; otherwise the caller's list object itself is kept and
        // also backs the adapter.
        commonList = items == null ? new ArrayList<ShareCommItemBean>() : items;
        commonGrid.setAdapter(new ItemAdapter(commonList));
    }

    public void addCustomItems(List<? extends ShareItemData> items) {
        boolean show = items != null && !items.isEmpty();
        customGrid.setVisibility(show ? VISIBLE : GONE);
        // Dropping the adapter for a null or empty list clears the old items as well as hiding the
        // grid.
        customGrid.setAdapter(show ? new ItemAdapter(items) : null);
    }

    public void setCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCommonCallBack(ShareCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    public List<ShareCommItemBean> getCommonList() {
        return commonList;
    }

    public void setDialog(DialogUtil dialogUtil) {
        this.dialogUtil = dialogUtil;
    }

    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    /**
     * Holds the list as given; item ids are simply positions.
     */
    private static class ItemAdapter extends BaseAdapter {
        private final List<? extends ShareItemData> items;

        ItemAdapter(List<? extends ShareItemData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView, which every view this adapter
            // creates is.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            ShareItemData item = items.get(position);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getShareItemText());
            // Negative drawable ids become 0, which sets no icon above the text.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, Math.max(item.getShareItemDrawableId(), 0), 0, 0);
            return tv;
        }
    }
}
