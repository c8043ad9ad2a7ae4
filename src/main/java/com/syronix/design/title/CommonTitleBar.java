/*
 * Builds a title bar in code and gives its parts one height in pixels, read from
 * common_title_bar_height. At the left is a back button with its label laid over it, the title is
 * centred, a right-aligned LinearLayout with id right_layout holds extra buttons, and a one-pixel
 * line sits on the last row. setTitleBarHeight later resizes the button, title and right slot and
 * moves the line. Back-button clicks go to the listener set with setTitleBarClickListener, tagged
 * with area 81.
 */
package com.syronix.design.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.design.R;

/**
 * Title bar: back button on the left with the word 返回 on it, centred title, a right_layout slot for right
 * buttons and a bottom line. A click on the back button reports area 81 to the TitleBarClickListener.
 */
public class CommonTitleBar extends RelativeLayout {

    /**
     * Receives title bar clicks, with area saying which part was hit; in this class only the back
     * button reports, and it uses 81.
     */
    public interface TitleBarClickListener {
        void onTitleBarClick(View v, int area);
    }

    private final ImageButton mLeftButton;
    private final TextView mTitleTextView;
    private final View mLineView;
    /**
     * Stays null until setTitleBarClickListener is called, and back-button clicks before that are
     * dropped by the null check.
     */
    private TitleBarClickListener mListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.c2_1));
        // This one pixel height sizes the square back button, its label, the title and the right
        // slot, and it places the line.
        int height = getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
        mLeftButton = new ImageButton(context);
        mLeftButton.setBackground(null);
        mLeftButton.setImageResource(R.drawable.titlebar_back_new);
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleBarClick(v, 81);
                }
            }
        });
        // RelativeLayout puts children that have no rules at the top-left, so the button and the
        // label added next share the same height-by-height square, with the label drawn over the
        // button.
        addView(mLeftButton, new LayoutParams(height, height));
        TextView backWord = new TextView(context);
        backWord.setText(R.string.titlebar_back);
        backWord.setGravity(Gravity.CENTER);
        backWord.setTextColor(getResources().getColor(R.color.c1_2));
        addView(backWord, new LayoutParams(height, height));

        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextSize(18);
        mTitleTextView.setTextColor(getResources().getColor(R.color.c1_2));
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // The title is centred on the whole bar width, not on the space between the left and right
        // parts.
        titleLp.addRule(CENTER_HORIZONTAL);
        addView(mTitleTextView, titleLp);

        LinearLayout right = new LinearLayout(context);
        // The id lets setTitleBarHeight and outside code find this slot with findViewById.
        right.setId(R.id.right_layout);
        right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightLp);

        mLineView = new View(context);
        mLineView.setBackgroundColor(0xFFE0E0E0);
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // The line is placed with a top margin and not a bottom rule, so it fills pixel row
        // height-1; with a height of 48 it sits at y=47, inside the bar.
        lineLp.topMargin = height - 1;
        addView(mLineView, lineLp);
    }

    public ImageButton getLeftButton() {
        return mLeftButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getLineView() {
        return mLineView;
    }

    public void setTitleBarClickListener(TitleBarClickListener listener) {
        mListener = listener;
    }

    /** Height in dp of the button, title and right slot; the line stays at the bottom. */
    public void setTitleBarHeight(int dp) {
        // Converts dp to pixels by display density, so 50 dp at density 3 gives 150 px; the cast
        // drops any fraction.
        int height = (int) (dp * getResources().getDisplayMetrics().density);
        // Setting the width as well keeps the button square.
        mLeftButton.getLayoutParams().height = height;
        mLeftButton.getLayoutParams().width = height;
        mTitleTextView.getLayoutParams().height = height;
        findViewById(R.id.right_layout).getLayoutParams().height = height;
        ((LayoutParams) mLineView.getLayoutParams()).topMargin = height - 1;
        // Editing layout params in place does not start a layout pass by itself, so one is
        // requested after every size and the margin are set.
        requestLayout();
    }
}
