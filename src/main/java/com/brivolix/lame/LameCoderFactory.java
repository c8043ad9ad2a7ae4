/*
 * Each call to create returns a new native-backed LameCoderImpl.
 */
package com.brivolix.lame;

public class LameCoderFactory {
    public static LameCoder create() {
        return new LameCoderImpl();
    }
}
