/*
 * Checks that OAID requests on a device without support are answered asynchronously on the main
 * looper. Every caller gets the same OaidResult instance, marked unsupported with an empty id, and
 * a caller arriving after completion is answered with that kept result on the next looper turn.
 */
package com.dradenor.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.baidu.homework.base.InitApplication;
import com.dradenor.oaid.impl.OaidProviderFactory;
import com.dradenor.oaid.impl.OaidProviderRouteImpl;
import com.dradenor.privacy.ContextHolder;
import com.dradenor.router.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OaidHelperTest {
    private final List<OaidResult> results = new ArrayList<>();

    private OaidCallack callack() {
        return new OaidCallack() {
            @Override
            public void onComplete(@NonNull OaidResult oaidResult) {
                results.add(oaidResult);
            }
        };
    }

    @Test
    public void requestEndsUnsupportedOnceForEveryCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null app callback is enough for this path.
        new InitApplication(app, null);
        ContextHolder.installAppContext(app);
        // Registers the route implementation, so that OaidHelper.getOaidProvider resolves to it
        // through ServiceFactory.
        ServiceFactory.register(OaidProvider.class, OaidProviderRouteImpl.class);
        OaidProviderFactory.setMsaCert("cert");

        OaidHelper.getOaidProvider().request(app, callack());
        OaidHelper.getOaidProvider().request(app, callack());
        // never answered in the caller's turn, so start-up can set up statistics first
        assertTrue(results.isEmpty());
        // Polls for up to about 5 s, idling the main looper every 10 ms until both callbacks have
        // fired.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, results.size());
        // Both callers receive one shared result object, not equal copies.
        assertSame(results.get(0), results.get(1));
        assertFalse(results.get(0).isSupported());
        assertEquals("", results.get(0).getOAID());
        assertTrue(OaidProviderFactory.isOAidInited());

        // a late caller gets the kept result at once
        OaidHelper.getOaidProvider().request(app, callack());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(results.get(0), results.get(2));
    }
}
