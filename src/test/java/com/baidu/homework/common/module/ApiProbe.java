package com.baidu.homework.common.module;

/** An API type for ApiFinderTest; ApiProbe_Impl is its implementation. */
public abstract class ApiProbe {
}
