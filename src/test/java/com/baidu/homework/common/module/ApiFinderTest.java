/*
 * Checks that ApiFinder.findApi returns an ApiProbe_Impl for ApiProbe, returns the same instance
 * on a second call, and returns null for an interface with no implementation.
 */
package com.baidu.homework.common.module;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApiFinderTest {

    public interface NoImpl {
    }

    @Test
    public void findsTheImplClassOnceAndNullWithoutOne() {
        ApiProbe first = ApiFinder.findApi(ApiProbe.class);
        assertTrue(first instanceof ApiProbe_Impl);
        assertSame(first, ApiFinder.findApi(ApiProbe.class));
        assertNull(ApiFinder.findApi(NoImpl.class));
    }
}
