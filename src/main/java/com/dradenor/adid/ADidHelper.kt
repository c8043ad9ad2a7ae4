package com.dradenor.adid

import android.content.Context
import java.util.UUID

/**
 * The app's own device id: a random id made on first use and kept in the app's preferences.
 */
object ADidHelper {
    private const val TAG = "ADidHelper"
    private const val SP_NAME = "adid_sp"
    private const val KEY_ADID = "adid"

    @Volatile
    private var adid: String? = null

    @Synchronized
    fun getADid(context: Context): String {
        adid?.let { return it }
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        var id = sp.getString(KEY_ADID, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            sp.edit().putString(KEY_ADID, id).apply()
            LogUtils.d(TAG, "new adid $id")
        }
        adid = id
        return id
    }
}
