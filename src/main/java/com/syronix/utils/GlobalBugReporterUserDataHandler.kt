/*
 * Declares one method that passes a string key and a string value as user data.
 */
package com.syronix.utils

interface GlobalBugReporterUserDataHandler {
    fun putUserData(key: String, value: String)
}
