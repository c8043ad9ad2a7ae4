/*
 * Draws a list of strings as a vertical wheel and turns vertical drags into index changes.
 * onMeasure fixes the height at five item heights. onDraw paints the rows around mCurrent, shifted
 * by mOffset, then the two dividers. onTouchEvent updates mCurrent and mOffset while a drag is in
 * progress. The listener fires at most once per gesture, on lift or cancel, and only when the
 * index differs from where the gesture began; setItems and setCurrentItem never fire it.
 */
package com.syronix.design.picker.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.syronix.design.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: five rows shown, the middle one current between two divider lines.
 * Dragging moves the current item one row per item height; lifting the finger reports a change.
 */
public class WheelView extends View {

    /** FILL: dividers span the width; WRAP: they span the current item's text. */
    public enum DividerType { FILL, WRAP }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * The row pitch in pixels is 40 dp, so 80 px at density 2, which makes the view 400 px tall at
     * that density.
     */
    private final float mItemHeight;
    private List<String> mItems = new ArrayList<>();
    private int mCurrent;
    private int mDownIndex;
    private float mDownY;
    private float mOffset;
    private DividerType mDividerType = DividerType.FILL;
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFFAAAAAA);
        mCenterPaint.setTextSize(17 * density);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(getResources().getColor(R.color.c1_2));
        mLinePaint.setColor(0xFFDDDDDD);
        mItemHeight = 40 * density;
    }

    public void setItems(List<String> items) {
        mItems = items;
        // Keeps the current index inside the new list. For an empty list, size - 1 is -1 and max
        // lifts the index back to 0.
        mCurrent = Math.max(0, Math.min(mCurrent, items.size() - 1));
        invalidate();
    }

    public void setCurrentItem(int index) {
        mCurrent = Math.max(0, Math.min(index, mItems.size() - 1));
        invalidate();
    }

    public void setDividerType(DividerType type) {
        mDividerType = type;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the parent's spec and is always five rows; only the width follows the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (mItemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Runs from -3 to 3, one row beyond each visible edge, so a row sliding in during a drag
        // is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrent + i;
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            Paint paint = i == 0 ? mCenterPaint : mTextPaint;
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on the row's middle.
            float y = centerY + i * mItemHeight + mOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mItems.get(index), x, y, paint);
        }
        float left = 0;
        float right = getWidth();
        if (mDividerType == DividerType.WRAP && !mItems.isEmpty()) {
            // The half width is half the current text width plus a quarter row. For example, a 60
            // px text with 80 px rows gives 30 + 20 = 50 px on each side.
            float half = mCenterPaint.measureText(mItems.get(mCurrent)) / 2 + mItemHeight / 4;
            left = x - half;
            right = x + half;
        }
        canvas.drawLine(left, centerY - mItemHeight / 2, right, centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(left, centerY + mItemHeight / 2, right, centerY + mItemHeight / 2, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownIndex = mCurrent;
                if (getParent() != null) {
                    // Stops scrolling parents from taking the drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging upward moves to later items. For example, 130 px up with 80 px rows
                // rounds 1.625 to 2 steps.
                int steps = Math.round((mDownY - event.getY()) / mItemHeight);
                mCurrent = Math.max(0, Math.min(mDownIndex + steps, mItems.size() - 1));
                // The offset is the finger travel minus the rows already moved, so the text trails
                // the finger. For example, 130 px up with 2 steps gives -130 + 160 = 30 px. The
                // gap stays within half a row unless the index was clamped at an end.
                mOffset = (event.getY() - mDownY) + (mCurrent - mDownIndex) * mItemHeight;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the offset snaps the wheel onto mCurrent. Because only a change is
                // reported, a tap, or a drag back to the starting row, reports nothing.
                mOffset = 0;
                invalidate();
                if (mCurrent != mDownIndex && mListener != null) {
                    mListener.onItemSelected(mCurrent);
                }
                return true;
            default:
                return true;
        }
    }
}
