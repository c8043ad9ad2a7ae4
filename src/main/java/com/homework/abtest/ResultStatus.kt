/*
 * Three result states, tagged with the integer codes 0, 1 and -1.
 */
package com.homework.abtest

enum class ResultStatus(code:Int) {
    SUCCESS(0),
    OVERTIME(1),
    ERROR(-1);
}
