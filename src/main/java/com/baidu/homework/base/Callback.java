/*
 * A one-method listener that receives a value of type T.
 */
package com.baidu.homework.base;

public interface Callback<T> {
    void callback(T data);
}
