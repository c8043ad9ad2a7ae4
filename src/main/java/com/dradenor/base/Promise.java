package com.dradenor.base;

/**
 * Holds a result that is given once.
 */
public class Promise {
    private boolean mFulfilled;
    private Object mResult;

    public void fulfill(Object result) {
        if (mFulfilled) {
            throw new IllegalStateException("Promise already fulfilled");
        }
        mFulfilled = true;
        mResult = result;
    }

    /**
     * Throws a checked exception without declaring it.
     */
    public static void sneakyThrow(Exception e) {
        Promise.<RuntimeException>sneakyThrowInner(e);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> void sneakyThrowInner(Exception e) throws E {
        throw (E) e;
    }
}
