/*
 * Posts runnables to the main thread through one Handler that is created on first use and then
 * reused. That Handler is made asynchronous where the platform allows it. On API 28 and above the
 * public factory is used. On API 16 to 27 the hidden constructor is reached by reflection, and a
 * plain Handler is used if that fails. The single executor is exposed through a lazily initialized
 * holder.
 */
package com.syronix.router

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationTargetException

internal class MainTaskExecutor private constructor() {
    /**
     * Volatile, so the unlocked null check in postToMainThread sees a fully built Handler
     * published by another thread.
     */
    @Volatile
    private var mMainHandler: Handler? = null
    private val mLock: Any = Any()
    @Suppress("DEPRECATION")
    private fun createAsync(looper: Looper): Handler {
        return when {
            (Build.VERSION.SDK_INT >= 28) -> {
                Handler.createAsync(looper)
            }
            Build.VERSION.SDK_INT >= 16 -> {
                try {
                    // The constructor taking Looper, Callback and a primitive boolean is hidden,
                    // so it is looked up by reflection.
                    val constructor =
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    // A null callback and an async flag of true give an asynchronous handler with
                    // no callback.
                    constructor.newInstance(looper, null, true) as Handler
                } catch (e: IllegalAccessException) {
                    Handler(looper)
                } catch (e: InstantiationException) {
                    Handler(looper)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                } catch (e: InvocationTargetException) {
                    Handler(looper)
                }
            }
            else -> {
                Handler(looper)
            }
        }
    }

    fun postToMainThread(runnable: Runnable) {
        // Double-checked locking: only the first callers take the lock, and the inner check stops
        // a second Handler from being built.
        if (mMainHandler == null) {
            synchronized(mLock) {
                if (mMainHandler == null) {
                    val looper = Looper.getMainLooper()
                    mMainHandler = createAsync(looper)
                }
            }
        }
        mMainHandler?.post(runnable)
    }

    /**
     * The nested object is initialized on first access, so the executor is built only when
     * instance is first read.
     */
    private object Holder {
        val instance = MainTaskExecutor()
    }

    companion object {
        @JvmStatic
        val instance: MainTaskExecutor
            get() = Holder.instance
    }
}
