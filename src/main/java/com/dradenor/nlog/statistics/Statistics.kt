/*
 * Builds each event as JSON on the caller's thread, then runs every queue change and every upload
 * on one scheduled thread, so the queue needs no lock. The many overloads only choose the kind
 * string and fill add's optional fields. upload wraps the queued events with common fields from
 * the strategy and the two key-value maps, posts them with a client from OkHttpClientFactory, and
 * removes them only after a successful response; otherwise they stay for the next attempt.
 */
package com.dradenor.nlog.statistics

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import com.dradenor.net.OkHttpClientFactory
import com.dradenor.nlog.core.Constants.ActionType
import com.dradenor.nlog.core.Constants.HitType
import com.dradenor.nlog.utils.StatisticsUtils
import com.syronix.nlog.api.IStatistics
import org.json.JSONArray
import org.json.JSONObject
import zyb.okhttp3.MediaType
import zyb.okhttp3.Request
import zyb.okhttp3.RequestBody
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * nlog events: each call is queued with its id, kind, action, value, tag and key/value params, and
 * the queue goes to the strategy's upload URL with the common fields, every 30 s, once it holds 20
 * events and when a page pauses. Events from before init wait for it.
 */
object Statistics {
    private const val TAG = "Statistics"
    private const val BATCH_SIZE = 20
    /**
     * Cap on retained events: past it the oldest is dropped, so while uploads keep failing only
     * the newest 1000 survive.
     */
    private const val MAX_QUEUED = 1000
    private const val UPLOAD_SECONDS = 30L

    /**
     * Set by init; while it is null, upload returns at once and events only accumulate.
     */
    private var strategy: IStatistics? = null
    private val tfKv = ConcurrentHashMap<String, String>()
    private val globalProperties = ConcurrentHashMap<String, String>()
    private val queue = ArrayList<JSONObject>()
    /**
     * One thread: queue is a plain ArrayList touched only by tasks on this executor, and the
     * blocking upload runs here too.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()

    @Synchronized
    fun init(context: Context, strategy: IStatistics) {
        // The periodic upload is scheduled on the first init only; a later init just swaps the
        // strategy.
        if (this.strategy == null) {
            executor.scheduleWithFixedDelay({ upload() }, UPLOAD_SECONDS, UPLOAD_SECONDS, TimeUnit.SECONDS)
        }
        this.strategy = strategy
        // Immediate run so events queued so far go out without waiting for the first 30 s tick.
        executor.execute { upload() }
    }

    fun setTFKv(key: String?, value: String?) {
        // A null key or value is ignored, as ConcurrentHashMap would reject it.
        if (key != null && value != null) tfKv[key] = value
    }

    fun setGlobalProperties(key: String?, value: String?) {
        if (key != null && value != null) globalProperties[key] = value
    }

    /**
     * Samples at 1 percent: roughly one call in a hundred returns true.
     */
    fun enablePerformanceLog(): Boolean = StatisticsUtils.INSTANCE.enablePerformanceLog(1)

    fun onPause(context: Context) {
        strategy?.onPause(context)
        // Only the Context pause triggers an upload; a Fragment pause just reaches the strategy.
        executor.execute { upload() }
    }

    fun onPause(fragment: Fragment) {
        strategy?.onPause(fragment)
    }

    fun onResume(context: Context) {
        strategy?.onResume(context)
    }

    fun onResume(fragment: Fragment) {
        strategy?.onResume(fragment)
    }

    fun onNlogClkEvent(id: String?) = add("clk", id)
    fun onNlogClkEvent(id: String?, value: Int) = add("clk", id, value = value)
    fun onNlogClkEvent(id: String?, tag: String?) = add("clk", id, tag = tag)
    fun onNlogClkEvent(id: String?, tag: String?, value: Int) = add("clk", id, value = value, tag = tag)
    fun onNlogClkEvent(id: String?, hitType: HitType?, vararg params: String?) =
        add("clk", id, hitType, params = params)
    fun onNlogClkEvent(id: String?, hitType: HitType?, value: Int, vararg params: String?) =
        add("clk", id, hitType, value = value, params = params)

    fun onNlogEvent(id: String?, hitType: HitType?, actionType: ActionType?) = add("event", id, hitType, actionType)
    fun onNlogEvent(id: String?, hitType: HitType?, actionType: ActionType?, value: Int) =
        add("event", id, hitType, actionType, value)
    fun onNlogEvent(id: String?, hitType: HitType?, actionType: ActionType?, tag: String?) =
        add("event", id, hitType, actionType, tag = tag)
    fun onNlogEvent(id: String?, hitType: HitType?, actionType: ActionType?, vararg params: String?) =
        add("event", id, hitType, actionType, params = params)
    fun onNlogEvent(id: String?, hitType: HitType?, actionType: ActionType?, tag: String?, value: Int) =
        add("event", id, hitType, actionType, value, tag)
    fun onNlogEvent(id: String?, hitType: HitType?, actionType: ActionType?, value: Int, vararg params: String?) =
        add("event", id, hitType, actionType, value, params = params)
    fun onNlogEvent(id: String?, actionType: ActionType?) = add("event", id, actionType = actionType)
    fun onNlogEvent(id: String?, actionType: ActionType?, value: Int) =
        add("event", id, actionType = actionType, value = value)
    fun onNlogEvent(id: String?, actionType: ActionType?, tag: String?) =
        add("event", id, actionType = actionType, tag = tag)
    fun onNlogEvent(id: String?, actionType: ActionType?, vararg params: String?) =
        add("event", id, actionType = actionType, params = params)
    fun onNlogEvent(id: String?, actionType: ActionType?, value: Int, vararg params: String?) =
        add("event", id, actionType = actionType, value = value, params = params)
    fun onNlogEvent(id: String?, actionType: ActionType?, tag: String?, value: Int) =
        add("event", id, actionType = actionType, value = value, tag = tag)

    fun onNlogEventForFE(id: String?, actionType: ActionType?, value: Int, vararg params: String?) =
        add("fe", id, actionType = actionType, value = value, params = params)
    fun onNlogEventForFE(id: String?, actionType: ActionType?, vararg params: String?) =
        add("fe", id, actionType = actionType, params = params)

    fun onNlogStatEvent(id: String?) = add("stat", id)
    fun onNlogStatEvent(id: String?, value: Int) = add("stat", id, value = value)
    fun onNlogStatEvent(id: String?, tag: String?) = add("stat", id, tag = tag)
    fun onNlogStatEvent(id: String?, tag: String?, value: Int) = add("stat", id, value = value, tag = tag)
    fun onNlogStatEvent(id: String?, vararg params: String?) = add("stat", id, params = params)
    fun onNlogStatEvent(id: String?, value: Int, vararg params: String?) =
        add("stat", id, value = value, params = params)

    /**
     * Optional fields left null are left out, so onNlogClkEvent(id) yields just kind, id and time;
     * a null id drops the id key too, since JSONObject.put with null removes the mapping.
     */
    private fun add(
        kind: String, id: String?, hitType: HitType? = null, actionType: ActionType? = null,
        value: Int? = null, tag: String? = null, params: Array<out String?>? = null
    ) {
        // time is the moment of the call, taken before the event waits for the executor.
        val event = JSONObject().put("kind", kind).put("id", id).put("time", System.currentTimeMillis())
        hitType?.let { event.put("hitType", it.name) }
        actionType?.let { event.put("actionType", it.type) }
        value?.let { event.put("value", it) }
        tag?.let { event.put("tag", it) }
        if (params != null) {
            // params are key, value, key, value ...; a key without a value is dropped
            val kv = JSONObject()
            var i = 0
            while (i + 1 < params.size) {
                // Example: params ("a", null, null, "x") give {"a":""}, as a null value becomes
                // empty and a null key skips its pair.
                params[i]?.let { kv.put(it, params[i + 1] ?: "") }
                i += 2
            }
            event.put("params", kv)
        }
        executor.execute {
            queue.add(event)
            // Each add inserts one event, so removing one keeps the size at no more than 1000.
            if (queue.size > MAX_QUEUED) queue.removeAt(0)
            // The upload runs inline; if it fails the events stay, and every later add retries it
            // while 20 or more are queued.
            if (queue.size >= BATCH_SIZE) upload()
        }
    }

    /** Runs on the executor. */
    private fun upload() {
        val s = strategy ?: return
        if (queue.isEmpty()) return
        try {
            val common = HashMap<String, Any>()
            common["appId"] = s.getAppId()
            common["cuid"] = s.getCuid()
            common["channel"] = s.getChannel()
            common["uid"] = s.getUid()
            common["uname"] = s.getUName()
            common["platform"] = s.getPlatform()
            // Added after the strategy fields, so equal keys override them, and globalProperties
            // overrides tfKv.
            common.putAll(tfKv)
            common.putAll(globalProperties)
            s.processSendData(common)
            // The exact events sent, removed on success; no add can run during the request, as
            // both share this thread.
            val sent = ArrayList(queue)
            // Body shape: common fields at top level and the events under "events", as in
            // {"appId":..., "events":[{...}]}.
            val body = JSONObject(common as Map<*, *>).put("events", JSONArray(sent)).toString()
            val request = Request.Builder().url(s.getNewNlogUploadUrl())
                .h(RequestBody.create(MediaType.d("application/json"), body)).build()
            // execute blocks this thread until the response; use closes the response whether or
            // not the status passes.
            OkHttpClientFactory.getInstance().createClientBuilder().build().s(request).execute().use {
                if (it.m()) queue.removeAll(sent)
            }
        } catch (e: Exception) {
            // Any failure, a network error included, leaves the queue as it was for the next run.
            Log.w(TAG, "nlog upload", e)
        }
    }
}
