package com.baidu.homework.share;

/** Where a share panel was opened from. */
public enum ShareSource {
    FROM_DEFAULT
}
