/*
 * Shows a list of IItemData entries in a RecyclerView, one text row per entry, and gives the row
 * at a stored selected index a different color from the others. setListItem copies the given items
 * into the adapter's own list and rebinds every row. onCreateViewHolder inflates each row,
 * ViewHolder caches its TextView, and onBindViewHolder fills in the item text before
 * setSelectTextColor picks the color.
 */
package com.syronix.design.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syronix.design.R;
import com.syronix.design.menu.listener.IItemData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class RegionAdapter<T extends IItemData> extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private Context mContext;
    private List<T> mListItem = new ArrayList<T>();

    /**
     * Position of the highlighted row. It starts at -1, which matches no row because adapter
     * positions start at 0.
     */
    private int provinceIndex = -1;

    public RegionAdapter(Context context) {
        this.mContext = context;
    }

    public Object getItem(int position) {
        if (mListItem == null) {
            return null;
        }
        return mListItem.get(position);
    }

    @Override
    public int getItemCount() {
        return mListItem == null ? 0 : mListItem.size();
    }

    public int getSelectedPosition() {
        return provinceIndex;
    }


    /**
     * Copies the caller's items instead of keeping that list, so later changes to it are not seen
     * until the next call. notifyDataSetChanged then rebinds every visible row.
     */
    public void setListItem(List<T> mListItem) {
        if (this.mListItem != null) {
            this.mListItem.clear();
            this.mListItem.addAll(mListItem);
            notifyDataSetChanged();
        }
    }

    public void setSelectTextColor(TextView mName, int position) {
        if (mName == null) {
            return;
        }

        // Rows are recycled, so both branches must set a color, or a reused view would keep the
        // highlight from its previous position.
        if (provinceIndex == position) {
            mName.setTextColor(mContext.getResources().getColor(R.color.c7_1));
        } else {
            mName.setTextColor(mContext.getResources().getColor(R.color.c1_2));
        }
    }

    /**
     * Only stores the index. Rows show the new color after they are rebound, for example after
     * notifyDataSetChanged.
     */
    public void updateSelectedPosition(int selectIndex) {
        this.provinceIndex = selectIndex;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mListItem == null || mListItem.isEmpty()) {
            return;
        }

        if (mListItem.get(position) instanceof IItemData) {
            IItemData item=(IItemData)mListItem.get(position);
            holder.mName.setText(item.getItemText());
        }
        setSelectTextColor(holder.mName, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.common_ui_picker_region_list_item, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mName;

        public ViewHolder(View view) {
            super(view);
            mName = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
