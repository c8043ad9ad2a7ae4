/*
 * Checks DialogUtil's bottom sheets and CustomHeightBottomSheetDialog. It covers showing a sheet,
 * closing it through the close mark or dismissViewDialog, and hiding the close mark in share mode.
 * It also checks that the nested-slide broadcast is still received after the sheet is shown again.
 * find() searches a view tree by text, so the tests need no view ids.
 */
package com.syronix.design.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syronix.design.test.TestListActivity;
import com.syronix.design.widget.CustomHeightBottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilTest {

    /**
     * Depth-first search returning the first TextView whose text equals text, or null when none
     * matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bottomSheetOpensAndCloses() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        DialogUtil dialogUtil = new DialogUtil();
        TextView body = new TextView(activity);
        CustomHeightBottomSheetDialog sheet = dialogUtil.bottomSheetDialog(activity, 300, 300)
                .setView(body).setTitleText("标题").show();
        assertTrue(sheet.isShowing());
        View decor = sheet.getWindow().getDecorView();
        // The body's root is the sheet's decor view, so setView placed the body inside the sheet's
        // window.
        assertSame(decor, body.getRootView());
        assertTrue(find(decor, "标题") != null);
        // Clicking the close mark must dismiss the sheet.
        find(decor, "×").performClick();
        assertFalse(sheet.isShowing());

        sheet = dialogUtil.bottomSheetDialog(activity, 0, 0).setView(new View(activity))
                .setTitleText("分享").setShare(true).show();
        // setShare(true) leaves the close mark out; dismissViewDialog then closes the sheet this
        // DialogUtil showed last.
        assertNull(find(sheet.getWindow().getDecorView(), "×"));
        dialogUtil.dismissViewDialog();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sheetShownAgainStillHearsNestSlideBroadcast() {
        TestListActivity activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        CustomHeightBottomSheetDialog sheet = new CustomHeightBottomSheetDialog(activity, 0, 0);
        sheet.setContentView(new View(activity));
        sheet.show();
        // Each idle runs main-looper work posted by show and dismiss. If a receiver is
        // unregistered on dismiss, the second show must register it again for the broadcast to
        // land.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(CustomHeightBottomSheetDialog.ACTION_STATE_CHANGED_INTENT)
                .putExtra(CustomHeightBottomSheetDialog.INPUT_NEST_SLIDE_STATE_CHANGED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.mNestSlide);
    }
}
