/*
 * Checks that a loading spinner built from a recycle holder is added directly to the given parent.
 * Its first child and the holder's loading view start visible. That first child then goes to gone
 * on dismissLoading and back to visible on showLoading.
 */
package com.syronix.design.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.syronix.design.R;
import com.syronix.design.test.TestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingSpinViewTest {

    @Test
    public void recycleSpinnerShowsOverItsParentAndHides() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        FrameLayout parent = activity.findViewById(R.id.content_view);
        LoadingHolder holder = new LoadingSpinRecycleHolder(activity);
        LoadingSpinView view = LoadingSpinView.showLoadingMatchParent(parent, holder);
        assertSame(parent, view.getParent());
        // The spinner's first child is the root that dismissLoading and showLoading switch between
        // gone and visible; the holder's own loading view is checked only once, right after
        // showing.
        View root = view.getChildAt(0);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals(View.VISIBLE, holder.getLoadingView().getVisibility());
        view.dismissLoading();
        assertEquals(View.GONE, root.getVisibility());
        view.showLoading();
        assertEquals(View.VISIBLE, root.getVisibility());
    }
}
