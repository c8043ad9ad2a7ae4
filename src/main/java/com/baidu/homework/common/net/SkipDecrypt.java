package com.baidu.homework.common.net;

/**
 * Marks a reply model that Net hands over as parsed, without the app's decrypt step.
 */
public interface SkipDecrypt {
}
