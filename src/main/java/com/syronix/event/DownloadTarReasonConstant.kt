/*
 * String constants made up of six parameter keys (hashes, version offset, module name and reason
 * code) and eight reason-code values, which are kept as strings so they can be stored directly as
 * parameter values.
 */
package com.syronix.event

object DownloadTarReasonConstant {
    const val PARAM_NEW_TAR_HASH = "new_hash"
    const val PARAM_OLD_TAR_HASH = "old_hash"
    const val PARAM_DIFF_HASH = "diff_hash"
    const val PARAM_VER_OFFSET = "ver_offset"
    const val PARAM_MODULE_NAME = "moduleName"
    const val PARAM_REASON_CODE = "dwStat"
    const val REASON_CODE_VERSION_OFFSET = "0"
    const val REASON_CODE_NEW = "1"
    const val REASON_DIFF_URL_NO_COMPARE = "2"
    const val REASON_DIFF_OVER_RETRY = "3"
    const val REASON_DIFF_HASH_ERROR = "4"
    const val REASON_DIFF_PATCH_ERROR = "5"
    /**
     * The two negative codes sit apart from the 0 to 5 sequence, and they must be compared as
     * strings because nothing here parses them as numbers.
     */
    const val REASON_DIFF_URL_NO_COMPARE_HAS_TAR = "-98"
    const val REASON_DIFF_URL_ERROR = "-99"
}
