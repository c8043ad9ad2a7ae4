package com.dradenor.fmp.sdk

import org.json.JSONObject

/**
 * Hands each track record to ZLogManager as one JSON log line, so tracks go out in its batches.
 */
object ZLogTrackManager {
    private const val TAG = "ZLogTrack"

    fun saveLog(track: ZLogTrack) {
        val content = JSONObject()
            .put("name", track.name)
            .put("errorCode", track.errorCode)
            .put("errorReason", track.errorReason)
            .put("step", track.step)
            .put("ext1", track.ext1)
            .put("ext2", track.ext2)
            .put("content", track.content)
        ZLogManager.saveLog(TAG, content.toString())
    }

    fun uploadAtOnce() {
        ZLogManager.uploadAtOnce()
    }
}
