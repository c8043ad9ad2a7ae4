/*
 * Demonstrates list item layouts by filling in the left and right tag labels of four item views.
 * initView finds each item's root by id and passes it to setTag. setTag finds the two TagTextView
 * children under that root and gives each a solid background with the TAG_RADIUS_2DP corner, the
 * text "标签", a 10sp size and a text color.
 */
package com.syronix.design.test;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syronix.design.R;
import com.syronix.design.base.CompatTitleActivity;
import com.syronix.design.tag.TagTextView;

/**
 * @description : list item 测试
 */
public class TestListActivity extends CompatTitleActivity {

    public static Intent createTestListIntent(Context context) {
        Intent intent = new Intent(context, TestListActivity.class);
        // The new-task flag lets a caller start this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_test;
    }


    @Override
    public void initView() {
        setTitleText("list item");

        setTag(findViewById(R.id.singleline_title_list_style_test1));
        setTag(findViewById(R.id.doubleline_list_style1_test1));
        View viewListStyle1Test2 = findViewById(R.id.doubleline_list_style1_test2);
        setTag(viewListStyle1Test2);
        View viewListStyle2Test1 = findViewById(R.id.doubleline_list_style2_test1);
        setTag(viewListStyle2Test1);

    }

    /**
     * The view passed in must contain both tag ids. Because findViewById on a view searches only
     * that view's subtree, items that reuse the same ids are each styled on their own.
     */
    private void setTag(View view) {
        TagTextView tagTextView = view.findViewById(R.id.tag_title_left_first_tv);
        int background = ContextCompat.getColor(this, R.color.c7_1);
        float corner = TagTextView.TAG_RADIUS_2DP;
        tagTextView.bindSolidView(background, corner).setText("标签");
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagTextView.setTextColor(ContextCompat.getColor(this, R.color.c2_1));

        tagTextView = view.findViewById(R.id.tag_title_right_first_tv);
        tagTextView.bindSolidView(ContextCompat.getColor(this, R.color.c7_1), corner).setText("标签");
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagTextView.setTextColor(ContextCompat.getColor(this, R.color.c2_1));
    }


}
