/*
 * Checks that ServiceFactory builds a registered implementation once, calls init on it a single
 * time with the application context, returns the same instance on later lookups, and returns null
 * for an interface never registered.
 */
package com.dradenor.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.dradenor.privacy.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceFactoryTest {
    public interface Api extends IServiceProvider {
    }

    public interface Other extends IServiceProvider {
    }

    public static class Impl implements Api {
        /**
         * These statics record init calls because the instance is built inside ServiceFactory, out
         * of the test's reach.
         */
        static int inits;
        static Context context;

        @Override
        public void init(Context c) {
            inits++;
            context = c;
        }
    }

    @Test
    public void registeredServiceIsMadeOnceAndInitedWithAppContext() {
        ContextHolder.installAppContext(RuntimeEnvironment.getApplication());
        // Reset, because statics keep their values across tests in the same JVM.
        Impl.inits = 0;
        ServiceFactory.register(Api.class, Impl.class);
        Api first = ServiceFactory.getService(Api.class);
        assertSame(first, ServiceFactory.getService(Api.class));
        assertEquals(1, Impl.inits);
        // The context passed to init is the application itself.
        assertSame(RuntimeEnvironment.getApplication(), Impl.context);
        assertNull(ServiceFactory.getService(Other.class));
    }
}
