/*
 * Class-level annotation carrying the same four values as AnnoBean; because retention is SOURCE it
 * is absent from compiled classes, so only source-level processing can read it.
 */
package com.syronix.anno

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class UpdateModule(val model: Int,
                              val moduleName: String,
                              val runtimeName: String,
                              val runtimeVersion: String)
