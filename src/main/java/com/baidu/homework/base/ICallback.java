/*
 * A one-method listener run with no arguments and no result.
 */
package com.baidu.homework.base;

public interface ICallback {
    void call();
}
