/*
 * createDefault hands the ICreator mechanism a new WebChromeClientImpl on each call.
 */
package com.syronix.xiaolushizi.hybrid

import com.syronix.kid.hybrid.ICreator
import com.syronix.xiaolushizi.hybrid.impl.WebChromeClientImpl

class WebChromeClientCreator : ICreator<WebChromeClientImpl> {

    override fun createDefault(): WebChromeClientImpl {
        return WebChromeClientImpl()
    }
}
