/*
 * Shows four rounded image views that share one drawable but differ in corner radius, so the radii
 * from four dimension resources can be compared side by side. A static factory builds the launch
 * intent, getLayoutId names the layout, and initView finds each view by id, binds its image and
 * sets its radius.
 */
package com.syronix.design.test;

import android.content.Context;
import android.content.Intent;

import com.syronix.design.R;
import com.syronix.design.base.CompatTitleActivity;
import com.syronix.design.widget.RoundRecyclingImageView;

public class TestFilletActivity extends CompatTitleActivity {

    /**
     * Has one slot per image view in the layout; initView fills indexes 0 to 3 in order, so the
     * array size must match the number of views set up there.
     */
    private RoundRecyclingImageView[] roundRecyclingImageViews = new RoundRecyclingImageView[4];

    public static Intent createTestFilletIntent(Context context) {
        Intent intent = new Intent(context, TestFilletActivity.class);
        // The new-task flag lets a caller start this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fillet_test;
    }


    @Override
    public void initView() {
        setTitleText("Fillet");

        roundRecyclingImageViews[0] = findViewById(R.id.roundRecyclingImageView1);
        roundRecyclingImageViews[0].bind("", R.drawable.c3_1, R.drawable.c3_1);
        roundRecyclingImageViews[0].setCornerRadiusForDimen(R.dimen.F_Mini);

        roundRecyclingImageViews[1] = findViewById(R.id.roundRecyclingImageView2);
        roundRecyclingImageViews[1].bind("", R.drawable.c3_1, R.drawable.c3_1);
        roundRecyclingImageViews[1].setCornerRadiusForDimen(R.dimen.F_Small);

        roundRecyclingImageViews[2] = findViewById(R.id.roundRecyclingImageView3);
        roundRecyclingImageViews[2].bind("", R.drawable.c3_1, R.drawable.c3_1);
        roundRecyclingImageViews[2].setCornerRadiusForDimen(R.dimen.F_Large);

        roundRecyclingImageViews[3] = findViewById(R.id.roundRecyclingImageView4);
        roundRecyclingImageViews[3].bind("", R.drawable.c3_1, R.drawable.c3_1);
        roundRecyclingImageViews[3].setCornerRadiusForDimen(R.dimen.F_Max);
    }

}
