/*
 * Builds one tracked event by chaining setters: each setter stores one field and returns the same
 * instance. commit passes the finished object to ZLogTrackManager.saveLog. The properties can be
 * read from outside but set only through these methods.
 */
package com.dradenor.fmp.sdk

class ZLogTrack {
    var name = ""
        private set
    /**
     * Stays -1 unless setErrorCode is called.
     */
    var errorCode = -1
        private set
    var errorReason = ""
        private set
    var step = ""
        private set
    var ext1 = ""
        private set
    var ext2 = ""
        private set
    var content = ""
        private set

    fun setName(name: String): ZLogTrack {
        this.name = name
        return this
    }

    fun setErrorCode(errorCode: Int): ZLogTrack {
        this.errorCode = errorCode
        return this
    }

    fun setErrorReason(errorReason: String): ZLogTrack {
        this.errorReason = errorReason
        return this
    }

    fun setStep(step: String): ZLogTrack {
        this.step = step
        return this
    }

    fun setExt1(ext: String): ZLogTrack {
        ext1 = ext
        return this
    }

    fun setExt2(ext: String): ZLogTrack {
        ext2 = ext
        return this
    }

    fun setContent(content: String): ZLogTrack {
        this.content = content
        return this
    }

    fun commit() {
        ZLogTrackManager.saveLog(this)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write ZLogTrack.create() without going through Companion.
         */
        @JvmStatic
        fun create(): ZLogTrack {
            return ZLogTrack()
        }
    }
}
