/*
 * Checks SwitchListViewUtil inside a real activity. Switching to the no-network view adds the
 * ll_no_network layout under the root, and a tap on its parent calls the retry listener. Switching
 * back to the main view removes that layout. A custom view passed with LOADING_VIEW is shown
 * inside a visible parent, and tapping that parent does not call the listener.
 */
package com.baidu.homework.common.ui.list.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syronix.bangbangshizi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchListViewUtilTest {

    @Test
    public void noNetworkViewOffersTheLayoutAndRetriesOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // A one-element array, so the anonymous listener can change the count.
        final int[] clicks = {0};
        SwitchListViewUtil util = new SwitchListViewUtil(activity, root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        util.showView(SwitchListViewUtil.ViewType.NO_NETWORK_VIEW);
        LinearLayout layout = activity.findViewById(R.id.ll_no_network);
        assertNotNull(layout);
        ((View) layout.getParent()).performClick();
        assertEquals(1, clicks[0]);

        util.showView(SwitchListViewUtil.ViewType.MAIN_VIEW);
        assertNull(activity.findViewById(R.id.ll_no_network));

        View custom = new View(activity);
        util.showView(SwitchListViewUtil.ViewType.LOADING_VIEW, custom);
        assertEquals(View.VISIBLE, ((View) custom.getParent()).getVisibility());
        ((View) custom.getParent()).performClick();
        // The count is still 1, because tapping the loading view's parent does not retry.
        assertEquals(1, clicks[0]);
    }
}
