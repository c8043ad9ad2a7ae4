/*
 * Runs two small title-bar screens under Robolectric: an activity built on BaseTitleActivity and a
 * fragment built on TitleFragment, each loading the same library layout and setting its own title
 * text. The first test checks the activity's bar, title, swap-back layout and right button, then
 * clicks the left button and expects the activity to finish. The second test hosts the fragment in
 * that activity's content view and checks that the fragment's own bar shows its title.
 */
package com.baidu.homework.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradenor.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TitleBasesTest {

    public static class OldTitlePage extends BaseTitleActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate, since AppCompat views need an AppCompat
            // theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_layout_listview_loading);
            setTitleText("旧标题");
        }
    }

    public static class OldTitleFragment extends TitleFragment {
        @Override
        protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setTitleText("片段标题");
        }

        @Override
        protected int getMainLayoutId() {
            return R.layout.common_layout_listview_loading;
        }
    }

    @Test
    public void oldTitleActivityShowsItsBarAndBackCloses() {
        new com.baidu.homework.base.InitApplication(RuntimeEnvironment.getApplication(), null);
        OldTitlePage page = Robolectric.buildActivity(OldTitlePage.class).setup().get();
        assertEquals(View.VISIBLE, page.getTitleBar().getVisibility());
        assertEquals("旧标题", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        assertSame(page.findViewById(R.id.swapback), page.getSwapBackLayout());

        View right = new View(page);
        // The 8 is the margin; the test only checks that the given view becomes the right button
        // and follows the visibility switch.
        page.setRightButtonViewWithMargin(right, 8);
        assertSame(right, page.getRightButton());
        page.setRightButtonVisible(false);
        assertEquals(View.GONE, right.getVisibility());

        // The left button acts as back: clicking it must finish the page.
        page.getLeftButton().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void oldTitleFragmentShowsItsBar() {
        // The same activity class serves as host, so its layout must contain R.id.content_view.
        AppCompatActivity host = Robolectric.buildActivity(OldTitlePage.class).setup().get();
        OldTitleFragment fragment = new OldTitleFragment();
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_view, fragment).commitNow();
        // The bar is looked up inside the fragment's view, so the fragment's own bar is tested,
        // not the host's.
        View bar = fragment.getView().findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("片段标题", ((TextView) bar.findViewById(R.id.title_name)).getText().toString());
    }
}
