/*
 * Empty subclass that ApiFinderTest expects ApiFinder.findApi to return for ApiProbe.
 */
package com.baidu.homework.common.module;

public class ApiProbe_Impl extends ApiProbe {
}
