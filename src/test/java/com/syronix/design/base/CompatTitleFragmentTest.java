/*
 * Checks that a CompatTitleFragment subclass puts its title bar first in its content view and that
 * text set in initView shows on it. Page supplies a list layout and sets the title, and the test
 * adds it to a TestListActivity.
 */
package com.syronix.design.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syronix.design.R;
import com.syronix.design.test.TestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompatTitleFragmentTest {

    public static class Page extends CompatTitleFragment {
        @Override
        protected int getMainLayoutId() {
            return R.layout.common_layout_listview_loading;
        }

        @Override
        protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setTitleText("新标题");
        }
    }

    @Test
    public void showsItsTitleBarAboveTheContent() {
        TestListActivity host = Robolectric.buildActivity(TestListActivity.class).setup().get();
        Page page = new Page();
        // commitNow attaches the fragment synchronously, so its views exist for the assertions
        // right after.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_view, page).commitNow();
        assertSame(page.getTitleBar(), page.getContentView().getChildAt(0));
        assertEquals("新标题", page.getTitleBar().getTitleTextView().getText().toString());
    }
}
