/*
 * Immutable value that pairs a module's name, runtime name and version with an integer model.
 */
package com.syronix.anno

data class AnnoBean(val moduleName: String,
                    val runtimeName: String,
                    val runtimeVersion: String,
                    val model: Int)
