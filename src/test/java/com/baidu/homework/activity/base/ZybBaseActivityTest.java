/*
 * Checks that ZybBaseActivity wraps the page content in a SwapBackLayout, that only a long enough
 * swipe from the left edge calls its back listener, and that turning swap-back off stops it.
 */
package com.baidu.homework.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZybBaseActivityTest {

    public static class Page extends ZybBaseActivity {
        View content;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            content = new View(this);
            setContentView(content);
        }
    }

    /**
     * Sends a down event, two moves and an up event at y 100 over 30 ms, so the layout sees a full
     * drag from fromX to toX.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void contentSitsInSwapBackLayoutAndEdgeSwipeGoesBack() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        SwapBackLayout swap = page.getSwapBackLayout();
        assertSame(swap, page.content.getParent());
        // Gives the layout a width of 1000, the width the swipe thresholds below are worked out
        // from.
        swap.layout(0, 0, 1000, 2000);
        // A one-slot array so the anonymous listener can change the count.
        final int[] backs = {0};
        swap.setOnSwapBackPressedListener(new SwapBackLayout.OnSwapBackPressedListener() {
            @Override
            public void onSwapBackPressed() {
                backs[0]++;
            }
        });

        swipe(swap, 5, 200);   // shorter than effectDownRatio (0.3) of the width
        assertEquals(0, backs[0]);
        swipe(swap, 500, 990); // not from the left edge
        assertEquals(0, backs[0]);
        // Starts at the edge and covers 595, past 0.3 × 1000 = 300, so exactly one back is
        // counted.
        swipe(swap, 5, 600);
        assertEquals(1, backs[0]);

        // With swap-back off, the same swipe that worked above must leave the count at 1.
        page.setSwapBackEnabled(false);
        swipe(swap, 5, 600);
        assertEquals(1, backs[0]);
    }
}
