package com.baidu.homework.common.utils;

/** Marks classes whose names and fields must be kept (read by reflection, e.g. JSON models). */
public interface INoProguard {
}
