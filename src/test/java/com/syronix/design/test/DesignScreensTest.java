/*
 * Drives the design demo screens end to end: the list screen's tags and back button, the fillet
 * screen's rounded images, and the region, time, date and lunar picker dialogs. Picker tests must
 * start from openPicker, which waits for the region data loaded off the main thread. Dialog
 * contents are reached through find, a depth-first walk of the window's view tree. text picks a
 * button by its label, clickRegion lays out the region list and clicks a row by name, and drag
 * simulates a finger swipe on a wheel. Each pick is read back from the latest toast.
 */
package com.syronix.design.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syronix.design.R;
import com.syronix.design.picker.contrarywind.view.WheelView;
import com.syronix.design.tag.TagTextView;
import com.syronix.design.widget.RoundRecyclingImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesignScreensTest {

    @Test
    public void listScreenTagsEveryRowAndBackCloses() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        assertEquals("list item", activity.getTitleBar().getTitleTextView().getText().toString());
        int[] rows = {R.id.singleline_title_list_style_test1, R.id.doubleline_list_style1_test1,
                R.id.doubleline_list_style1_test2, R.id.doubleline_list_style2_test1};
        // Each of the four rows must carry a right-hand tag reading "标签" whose background is a
        // GradientDrawable.
        for (int row : rows) {
            TagTextView tag = activity.findViewById(row).findViewById(R.id.tag_title_right_first_tv);
            assertEquals("标签", tag.getText().toString());
            assertTrue(tag.getBackground() instanceof GradientDrawable);
        }
        // The title bar's left button acts as back and must finish the activity.
        activity.getTitleBar().getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filletScreenRoundsItsImages() {
        TestFilletActivity activity = Robolectric.buildActivity(TestFilletActivity.class).setup().get();
        int[] ids = {R.id.roundRecyclingImageView1, R.id.roundRecyclingImageView2, R.id.roundRecyclingImageView3, R.id.roundRecyclingImageView4};
        // the picture is cut at each corner along the top row for about the radius (F_Mini to F_Max) less its root
        int cutBefore = 0;
        for (int id : ids) {
            RoundRecyclingImageView view = activity.findViewById(id);
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            // Counts how many pixels from the left edge of the top row are not fully opaque; for
            // example, if the first three have alpha below 255, cut is 3.
            int cut = 0;
            while (Color.alpha(drawn.getPixel(cut, 0)) < 255) {
                cut++;
            }
            // Each image must be cut more than the one before, so the ids must be listed in order
            // of increasing corner radius.
            assertTrue(cut > cutBefore);
            // The centre pixel must be opaque, showing the image itself was drawn and only the
            // corners were cut.
            assertEquals(255, Color.alpha(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2)));
            cutBefore = cut;
        }
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 seconds, until the main looper has something queued,
     * then runs it so the region data is ready before any click.
     */
    private static TestPickerActivity openPicker() throws InterruptedException {
        TestPickerActivity activity = Robolectric.buildActivity(TestPickerActivity.class).setup().get();
        // province.json is read on a worker thread that posts back to the main thread when done.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pre-order depth-first walk that appends matches to out and returns that same list, so a
     * parent comes before its children and index 0 is the first match in tree order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Returns the first TextView in the dialog whose text equals the label exactly, or fails the
     * test naming the missing label.
     */
    private static View text(Dialog dialog, String text) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view " + text);
    }

    /**
     * Runs pending main-looper work first so the list reflects the previous click, then forces a
     * 480 by 800 layout so the RecyclerView creates rows to search; every row is cast to TextView.
     */
    private static void clickRegion(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }

    @Test
    public void regionPickReachesTheScreenAndCancelCloses() throws Exception {
        TestPickerActivity activity = openPicker();
        // A three-level pick ends the dialog: the toast joins province, city and district, and the
        // sheet closes.
        activity.findViewById(R.id.uxc_region).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = find(sheet.getWindow().getDecorView(), RecyclerView.class, new ArrayList<RecyclerView>()).get(0);
        clickRegion(list, "广东省");
        clickRegion(list, "深圳市");
        clickRegion(list, "南山区");
        assertEquals("广东省深圳市南山区", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        activity.findViewById(R.id.uxc_region).performClick();
        sheet = ShadowDialog.getLatestDialog();
        list = find(sheet.getWindow().getDecorView(), RecyclerView.class, new ArrayList<RecyclerView>()).get(0);
        // This city finishes the pick after two levels, so the toast holds only province and city.
        clickRegion(list, "广东省");
        clickRegion(list, "东莞市");
        assertEquals("广东省东莞市", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.uxc_region).performClick();
        sheet = ShadowDialog.getLatestDialog();
        // Cancel must close the sheet without a pick.
        text(sheet, "取消").performClick();
        assertFalse(sheet.isShowing());
    }

    /**
     * Sends down, move and up at x 10 with event times 10 ms apart; the finger moves from y 200 to
     * 200 plus dy, so a positive dy drags the wheel content downward.
     */
    private static void drag(View wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    @Test
    public void timePickerPickReachesTheScreen() throws Exception {
        TestPickerActivity activity = openPicker();
        activity.findViewById(R.id.uxc_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = find(dialog.getWindow().getDecorView(), WheelView.class, new ArrayList<WheelView>());
        assertEquals(2, wheels.size());
        // One wheel item is taken as 40 dp in pixels; at density 2 that is 80 px, so 30 items is
        // 2400 px.
        float itemHeight = 40 * activity.getResources().getDisplayMetrics().density;
        // to the first hour, then two on
        drag(wheels.get(0), 30 * itemHeight);
        drag(wheels.get(0), -2 * itemHeight);
        text(dialog, "确定").performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        Calendar result = Calendar.getInstance();
        result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(toast));
        // First hour is 0, and moving two items on gives hour 2 in the toast's parsed time.
        assertEquals(2, result.get(Calendar.HOUR_OF_DAY));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateAndLunarPickersOpenAndCancelCloses() throws Exception {
        TestPickerActivity activity = openPicker();
        activity.findViewById(R.id.uxc_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The date picker shows three wheels.
        assertEquals(3, find(dialog.getWindow().getDecorView(), WheelView.class, new ArrayList<WheelView>()).size());
        text(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.uxc_lunar).performClick();
        dialog = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = find(dialog.getWindow().getDecorView(), WheelView.class, new ArrayList<WheelView>());
        // The lunar picker shows five wheels, with the lunar day at index 2.
        assertEquals(5, wheels.size());
        float itemHeight = 40 * activity.getResources().getDisplayMetrics().density;
        // The lunar day wheel: moving it from the month's first day one day on moves the Gregorian date one day on.
        drag(wheels.get(2), 30 * itemHeight);
        text(dialog, "确定").performClick();
        Calendar before = Calendar.getInstance();
        before.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ShadowToast.getTextOfLatestToast()));
        // Reopens the picker, rolls the day wheel back to the first day and then one item on, so
        // only that step separates the two results.
        activity.findViewById(R.id.uxc_lunar).performClick();
        dialog = ShadowDialog.getLatestDialog();
        wheels = find(dialog.getWindow().getDecorView(), WheelView.class, new ArrayList<WheelView>());
        drag(wheels.get(2), 30 * itemHeight);
        drag(wheels.get(2), -itemHeight);
        text(dialog, "确定").performClick();
        Calendar after = Calendar.getInstance();
        after.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ShadowToast.getTextOfLatestToast()));
        // Rounding the millisecond gap to whole days absorbs any hour shift; for example, 23 hours
        // gives 0.96, which rounds to 1.
        long days = Math.round((after.getTimeInMillis() - before.getTimeInMillis()) / 86400000.0);
        assertEquals(1, days);
    }
}
