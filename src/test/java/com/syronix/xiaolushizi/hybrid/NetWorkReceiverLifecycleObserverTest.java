/*
 * Verifies that a NetWorkReceiverLifecycleObserver added to an activity's lifecycle passes a
 * connectivity broadcast to its callback while the activity lives, and passes none after destroy.
 * The Kotlin callback must return Unit.INSTANCE, and each broadcast needs a main-looper idle
 * before the count is read.
 */
package com.syronix.xiaolushizi.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.baidu.homework.base.InitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetWorkReceiverLifecycleObserverTest {
    @Test
    public void networkChangesReachThePageWhileItLives() {
        new InitApplication(RuntimeEnvironment.getApplication(), null);
        List<String> types = new ArrayList<>();
        // The activity is only created; an androidx observer added afterwards is brought up to the
        // created state, and the first broadcast must then reach the callback once.
        ActivityController<ComponentActivity> page = Robolectric.buildActivity(ComponentActivity.class).create();
        page.get().getLifecycle().addObserver(new NetWorkReceiverLifecycleObserver((context, type) -> {
            types.add(type);
            return Unit.INSTANCE;
        }));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, types.size());
        // After destroy, the second broadcast must leave the count at 1.
        page.destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, types.size());
    }
}
