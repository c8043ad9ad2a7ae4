/*
 * Collects log lines as JSON records that carry device and config fields, groups them into batches
 * and uploads them over HTTP. Batches that fail to upload are kept as files in the cache dir. init
 * must run first: it stores the Config, reads the screen size, sets the cache dir and starts a
 * HandlerThread that routes saveLog messages to append and uploadAtOnce messages to sendAtOnce.
 * Both paths copy the shared list, clear it and hand the copy to a single-thread executor. After a
 * batch uploads successfully, doSend walks the cache dir and resends each stored file, deleting it
 * afterwards.
 */
package com.dradenor.fmp.sdk

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import retrofit2.Retrofit
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ZLogManager {
    private const val TAG = "ZLogManager"
    private const val CACHE_NAME = "fmp_fail"

    private const val WHAT_SAVE_MESSAGE = 0
    private const val WHAT_SEND_AT_ONCE = 1

    private const val URL = "https://fmp-notice.example/"
    /**
     * Number of buffered records at which append flushes, so the 100th append since the last flush
     * triggers a send.
     */
    private const val THRESHOLD_SIZE = 100

    private var width = 0
    private var height = 0
    private var network: String? = null
    private val list: MutableList<JSONObject> = mutableListOf()
    /**
     * The base URL can be replaced through the system property zlog.server; otherwise URL is used.
     */
    private val retrofit = Retrofit.Builder().baseUrl(System.getProperty("zlog.server", URL)).build()
    /**
     * One worker thread, so uploads and resends of stored files run in submission order and never
     * in parallel.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    private var dir: File? = null
    private var handler: Handler? = null

    private var monitor: NetworkMonitor? = null
    private lateinit var conf: Config

    /**
     * Posts to the handler thread instead of flushing here; before init the handler is null and
     * the call does nothing.
     */
    fun uploadAtOnce() {
        val msg = handler?.obtainMessage()
        msg?.let {
            it.what = WHAT_SEND_AT_ONCE
            it.sendToTarget()
        }
    }

    /**
     * Reached from the handler thread through WHAT_SAVE_MESSAGE. Fields come from conf and from
     * values captured by init and updateNetType, so network holds whatever updateNetType last set.
     */
    @Synchronized
    internal fun append(phone: String, logContent: String) {

        val item = JSONObject()

        item.put("logType", "app")
        item.put("uid", conf.uid)
        item.put("cuid", conf.cuid)
        item.put("vcname", conf.vcname)
        item.put("sysPlat", "android")
        item.put("network", network)
        item.put("sysVersion", Build.VERSION.RELEASE)
        item.put("cip", "")
        item.put("winW", width)
        item.put("winH", height)
        item.put("sdkVersion", "0.0.1-rc20")
        item.put("authkey", conf.authkey)
        item.put("phone", conf.phone)
        item.put("logContent", logContent)
        item.put("clientTime", System.currentTimeMillis())

        list.add(item)
        // Copying and then clearing lets the list keep filling while the executor serializes the
        // copy.
        if (list.size >= THRESHOLD_SIZE) {
            val logs = mutableListOf<JSONObject>()
            logs.addAll(list)
            list.clear()
            send(logs)
        }
    }

    private fun screenWidth(c: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    private fun screenHeight(c: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    /**
     * Returns silently while dir is unset (before init). The name joins a per-second timestamp
     * with a random suffix from 0 to 10000, so two batches saved in the same second usually get
     * different files.
     */
    private fun saveToLocalFile(logContent: String) {
        val cacheRoot = dir ?: return

        if (!(cacheRoot.exists())) {
            cacheRoot.mkdirs()
        }
        val name = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.ENGLISH).format(Date())
        val file = File(cacheRoot, name + "_" + (0..10000).random())
        file.createNewFile()
        file.writeText(logContent)
    }

    private fun mobileNetwork(context: Context): Int {
        var networkState = 0 // 0=无网络;1=wifi;2=2G;3=3G;4=4G;5=5G
        try {
            val connMgr =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connMgr.activeNetworkInfo ?: return networkState
            // Ethernet is reported with the same code as wifi, 1.
            if ((ConnectivityManager.TYPE_WIFI == activeNetInfo.type) ||  // wifi
                (ConnectivityManager.TYPE_ETHERNET == activeNetInfo.type) // ethernet
            ) {
                networkState = 1
            } else if (ConnectivityManager.TYPE_MOBILE == activeNetInfo.type) {
                // The subtype is read from the mobile NetworkInfo; if none is returned, the result
                // stays 0.
                val mobileNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    ?: return networkState
                when (mobileNetInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> {
                        networkState = 2
                    }
                    TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B -> {
                        networkState = 3
                    }
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> {
                        networkState = 4
                    }
                    TelephonyManager.NETWORK_TYPE_NR -> {
                        networkState = 5
                    }
                    else -> {
                        networkState = 0
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return networkState
    }

    private fun networkType(context: Context): String {
        // Any code outside 0..5 also becomes "unknown".
        return when (mobileNetwork(context)) {
            0 -> "unknown"
            1 -> "wifi"
            2 -> "2g"
            3 -> "3g"
            4 -> "4g"
            5 -> "5g"
            else -> "unknown"
        }
    }

    internal fun updateNetType() {
        network = networkType(conf.context)
    }

    /**
     * Sends newline-delimited JSON, one record per line; an empty list sends nothing.
     */
    private fun send(list: List<JSONObject>) {
        if (list.isEmpty()) {
            return
        }
        val sb = java.lang.StringBuilder()
        list.forEach {
            sb.append(it.toString())
            sb.append("\n")
        }
        val logs = sb.toString()
        send(logs)
    }

    private fun send(log: String) {
        // Exceptions, including the IOException that doSend rethrows, are logged here so the
        // executor thread keeps running for later batches.
        executorService.submit(Runnable {
            try {
                doSend(log, true)
            } catch (e: Exception) {
                Log.e(TAG, "send", e)
            }
        })
    }

    fun init(conf: Config) {
        this.conf = conf
        width = screenWidth(conf.context)
        height = screenHeight(conf.context)
        dir = File(conf.context.cacheDir, CACHE_NAME)

        // Each init call starts its own thread; the handler bound to its looper runs append and
        // sendAtOnce one message at a time.
        val thread = HandlerThread("fmp thread")
        thread.start()
        handler = Handler(thread.looper) { message ->
            when (message.what) {
                WHAT_SAVE_MESSAGE -> {
                    val d = message.data
                    append(
                        d.getString("tag", "tag"), message.obj as String
                    )
                }
                WHAT_SEND_AT_ONCE -> {
                    sendAtOnce()
                }
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return@Handler false
        }
        // The network label is refreshed each time NetworkMonitor invokes this callback.
        monitor = NetworkMonitor(conf.context) {
            updateNetType()
        }
    }

    @Synchronized
    fun saveLog(tag: String, msg: String) {
        // Dropped before init(). The tag travels in the message data; the message already holds it.
        val msgs = handler?.obtainMessage() ?: return
        msgs.what = WHAT_SAVE_MESSAGE
        msgs.obj = msg
        msgs.data.putString("tag", tag)
        msgs.sendToTarget()
    }

    /**
     * Writes the buffered records to a local file but leaves the list intact, so they can still be
     * sent later.
     */
    @Synchronized
    fun saveToFile() {
        if (list.isEmpty()) {
            return
        }
        val sb = java.lang.StringBuilder()
        list.forEach {
            sb.append(it.toString())
            sb.append("\n")
        }
        saveToLocalFile(sb.toString())
    }

    fun updateConfig(uid: String?) {
        synchronized(this) {
            // A null uid leaves the config unchanged.
            if (uid == null) return
            conf.uid = uid
        }

    }

    /**
     * sendLocalFile is true for a fresh batch and false for a stored file being resent. An
     * IOException saves a fresh batch and is rethrown. A non-2xx response saves the content
     * whatever the flag. Only a successful fresh batch starts the resend of stored files, so a
     * resend never starts another walk.
     */
    internal fun doSend(content: String, sendLocalFile: Boolean) {
        val call = retrofit.create(ServiceApi::class.java)
        val request = RequestBody.create(
            MediaType.parse("text/plain"), content
        )
        val response = try {
            call.batchUpload(conf.authkey, "app", request).execute()
        } catch (e: IOException) {
            if (sendLocalFile) saveToLocalFile(content)
            throw e
        }
        if (!response.isSuccessful) {
            Log.e(TAG, " fmp send fail ")
            saveToLocalFile(content)
        } else if (sendLocalFile) {
            sendFailedFiles()
        }
    }

    private fun sendFailedFiles() {
        Log.e(TAG, " sendSuccessAndStartSendOldFiles ")
        dir?.apply {
            if (!exists()) return
            if (!isDirectory) return

            // maxDepth(1) limits the walk to direct children of dir. Each file is deleted only
            // after doSend returns, so an IOException stops the loop and leaves that file in
            // place.
            walk().maxDepth(1).filter { it.isFile }.forEach {
                val s = it.readText()
                doSend(s, false)
                it.delete()
            }

        }
    }

    /**
     * Flushes whatever is buffered, however far below THRESHOLD_SIZE it is.
     */
    @Synchronized
    internal fun sendAtOnce() {
        val logs = mutableListOf<JSONObject>()
        logs.addAll(list)
        list.clear()
        send(logs)
    }
}
