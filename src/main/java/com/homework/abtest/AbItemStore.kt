package com.homework.abtest

import android.content.Context
import com.homework.abtest.model.ABItemBean
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap

/**
 * The experiments last answered by the AB service, kept in memory and in prefs for the next start.
 */
internal object AbItemStore {
    private const val SP_NAME = "abtest_items"
    private const val KEY_ITEMS = "items"
    private val items = ConcurrentHashMap<String, ABItemBean>()

    fun getItem(key: String): ABItemBean? = items[key]

    fun load(context: Context) {
        val cached = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ITEMS, null) ?: return
        put(JSONArray(cached))
    }

    fun save(context: Context, list: JSONArray) {
        items.keys.retainAll(put(list))
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ITEMS, list.toString()).apply()
    }

    /** Returns the keys put. */
    private fun put(list: JSONArray): Set<String> {
        val keys = HashSet<String>()
        for (i in 0 until list.length()) {
            val bean = ABItemBean.fromJson(list.getJSONObject(i))
            items[bean.key] = bean
            keys.add(bean.key)
        }
        return keys
    }
}
