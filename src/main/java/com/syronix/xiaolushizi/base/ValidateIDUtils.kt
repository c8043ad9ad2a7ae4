/*
 * Computes a filtered cuid once and caches it, so later calls ignore their argument; for example
 * "ab-1|0" becomes "ab1|0".
 */
package com.syronix.xiaolushizi.base

object ValidateIDUtils {
    private var validateCuid: String = ""

    @JvmStatic
    fun getValidateCuid(cuid: String): String {
        if (validateCuid.isEmpty()) {
            var filtered = cuid.replace("|0", "")
            filtered = filtered.filter { char -> char.isLetterOrDigit() }
            filtered += "|0"

            validateCuid = filtered
        }

        return validateCuid
    }
}
