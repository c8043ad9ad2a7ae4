/*
 * Sends pay requests through PayActionImpl as the web layer would, and records each status and
 * message the page would receive. setUp installs the test app info and initialises payment with a
 * no-op listener. pay idles the main looper after each request, so answers posted there arrive
 * before the asserts.
 */
package com.brivolix.bangbangshizi.hybrid.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dradenor.net.TestAppInfo;
import com.syronix.export.FePayBean;
import com.syronix.export.IFePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A web page's pay request (HybridAdapter.getFePayImpl) through PayHelper, its status back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayActionImplTest {
    private final List<String> page = new ArrayList<>();
    private Activity activity;
    private final IFePay fePay = new PayActionImpl();

    @Before
    public void setUp() {
        TestAppInfo.install();
        PayInitializer.init(RuntimeEnvironment.getApplication(), json -> { });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void pay(String payInfo, int channel) {
        // Each answer is stored as the status and the message joined by a space.
        fePay.onFePayAction(activity, new FePayBean(payInfo, channel, 1), (status, result) -> page.add(status + " " + result));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badPayInfoFailsAndUnknownChannelIsNotSupported() {
        // Unparseable payInfo should give status 2 with a payment-failed message. Valid JSON with
        // unknown channel 77 should give status 4, not supported. The answers keep this order.
        pay("not json", 2);
        pay("{}", 77);

        assertEquals(List.of("2 支付失败", "4 不支持的支付方式"), page);
    }
}
