/*
 * Checks that DataPageTracker records network events on a page's DataPage without changing the
 * page's own times. The pool is created and a pageIn event recorded, which sets the page start. A
 * 5 ms sleep follows, so the request start is strictly later.
 */
package com.dradenor.doraemon.tracker.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradenor.doraemon.common.data.DataPage;
import com.dradenor.doraemon.common.data.EventData;
import com.dradenor.doraemon.common.data.NetworkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataPageTrackerTest {

    @Test
    public void aRequestOnAShownPageKeepsItsOwnTimesAndLeavesThePagesSpan() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).get();
        DataPageTracker.INSTANCE.createDataPool(page, "home");
        DataPageTracker.INSTANCE.addEventData(page, new EventData("pageIn", "home"));
        long shown = DataPoolTracker.INSTANCE.getDataPage(page).getSt();
        Thread.sleep(5);
        NetworkData request = new NetworkData("/api/info", 0, 0);
        DataPageTracker.INSTANCE.addNetworkData(page, "reqStart", request);
        DataPageTracker.INSTANCE.addNetworkData(page, "reqSucc", request);

        DataPage data = DataPoolTracker.INSTANCE.getDataPage(page);
        assertEquals(shown, data.getSt());
        // An end time of 0 shows the page was never left.
        assertEquals(0, data.getEt());
        // The request keeps its own start and end, later than the page start.
        assertTrue(request.getSt() > shown && request.getEt() >= request.getSt());
        // The start and success events are both stored in one list keyed by the request path.
        assertEquals(2, data.getNetworks().get("/api/info").size());
    }
}
