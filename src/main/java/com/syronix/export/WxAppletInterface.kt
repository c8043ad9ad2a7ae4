/*
 * Router-provided service that opens an applet from optional parameters and reports the result
 * through a callback.
 */
package com.syronix.export

import com.dradenor.router.IServiceProvider

interface WxAppletInterface : IServiceProvider {
    fun openWxApplet(params: WxAppletOpenParameters?, callback: WxAppletOpenCallback)
}
