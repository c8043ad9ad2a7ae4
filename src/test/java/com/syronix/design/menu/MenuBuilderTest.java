/*
 * Checks the three menu builders against five items, A to E, attached below the activity's title
 * bar. ChoiceMenuBuilder is single-choice and closes through its layer. MoreMenuBuilder hides
 * items behind a merge cell and hands the multi-selection to its OK callback. CommonMenuBuilder
 * stays shown until its close animation ends. The shared callBack writes each item click and each
 * dismiss to events, which the tests compare in order.
 */
package com.syronix.design.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syronix.design.menu.listener.IItemData;
import com.syronix.design.menu.listener.IMenuCallBack;
import com.syronix.design.menu.view.CommonMenuView;
import com.syronix.design.menu.view.MoreMenuView;
import com.syronix.design.test.TestListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenuBuilderTest {

    /**
     * Minimal menu item with no children and id 0; text and selection are kept in fields that the
     * tests read directly.
     */
    static class Item implements IItemData {
        String text;
        boolean selected;

        Item(String text) {
            this.text = text;
        }

        public List<? extends IItemData> getIItemData() { return null; }
        public boolean getItemSelected() { return selected; }
        public void setItemSelected(boolean s) { selected = s; }
        public int getItemId() { return 0; }
        public String getItemText() { return text; }
        public void setItemText(String t) { text = t; }
    }

    private TestListActivity activity;
    private List<Item> items;
    /**
     * Callback log in call order, compared as a string in List.toString format.
     */
    private final List<String> events = new ArrayList<>();
    private final IMenuCallBack callBack = new IMenuCallBack() {
        @Override
        public void onItemClick(int position, IItemData item) {
            events.add("click " + item.getItemText());
        }

        @Override
        public void dismiss() {
            events.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestListActivity.class).setup().get();
        items = new ArrayList<>();
        for (String s : new String[]{"A", "B", "C", "D", "E"}) {
            items.add(new Item(s));
        }
    }

    /**
     * The same depth-first text search as in the dialog tests: returns the first matching
     * TextView, or null.
     */
    private static TextView cell(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choiceMenuSelectsOneAndLayerCloses() {
        ChoiceMenuBuilder builder = new ChoiceMenuBuilder(activity).setViewParent(activity.getTitleBar())
                .setMenuBeanList(items).setIMenuCallBack(callBack).setOutsideTouchable(true);
        View menu = builder.show();
        assertTrue(builder.isShowing());
        assertTrue(builder.getPopWindow().isOutsideTouchable());
        // Clicking C after A moves the selection, so A ends deselected and only C is selected.
        cell(menu, "A").performClick();
        cell(menu, "C").performClick();
        assertFalse(items.get(0).selected);
        assertTrue(items.get(2).selected);
        ((com.syronix.design.menu.view.ChoiceMenuView) menu).getLayerLayout().performClick();
        assertFalse(builder.isShowing());
        assertEquals("[click A, click C, dismiss]", events.toString());
    }

    @Test
    public void moreMenuMergesItemsAndOkHandsOnTheSelection() {
        final List<IItemData> picked = new ArrayList<>();
        MoreMenuBuilder builder = new MoreMenuBuilder(activity).setViewParent(activity.getTitleBar())
                .setMenuBeanList(items).setSingleSelect(false).setMergeGridText("更多").setMergeGridNum(2)
                .setOkBtnText("确定").setOkButtonCallBack(new MoreMenuView.IOkButtonCallBack() {
                    @Override
                    public void onOkClick(List<IItemData> selected) {
                        picked.addAll(selected);
                    }
                });
        View menu = builder.show();
        // C has no cell yet: items past the merged cell stay hidden until 更多 is clicked, after
        // which E can be picked.
        assertEquals(null, cell(menu, "C"));
        cell(menu, "A").performClick();
        cell(menu, "更多").performClick();
        cell(menu, "E").performClick();
        cell(menu, "确定").performClick();
        // With setSingleSelect(false), both A and E stay selected, and E comes second in what OK
        // hands on.
        assertEquals(2, picked.size());
        assertEquals("E", picked.get(1).getItemText());
    }

    @Test
    public void commonMenuClosesAfterItsAnimation() {
        CommonMenuBuilder builder = new CommonMenuBuilder(activity).setViewParent(activity.getTitleBar())
                .setMenuBeanList(items).setIMenuCallBack(callBack);
        View menu = builder.show();
        assertTrue(menu instanceof CommonMenuView);
        // dismiss only starts the closing animation, so the menu still reports showing until a
        // second of main-looper time has passed.
        builder.dismiss();
        assertTrue(builder.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(builder.isShowing());
        // No item was clicked, so dismiss is the only event.
        assertEquals("[dismiss]", events.toString());
    }
}
