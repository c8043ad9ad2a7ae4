/*
 * Contract for supplying a default instance of the type parameter T.
 */
package com.syronix.kid.hybrid

interface ICreator<T> {
    fun createDefault(): T
}
