/*
 * createDefault hands the ICreator mechanism a new WebViewClientImpl on each call.
 */
package com.syronix.xiaolushizi.hybrid

import com.syronix.kid.hybrid.ICreator
import com.syronix.xiaolushizi.hybrid.impl.WebViewClientImpl

class WebViewClientCreator : ICreator<WebViewClientImpl> {

    override fun createDefault(): WebViewClientImpl {
        return WebViewClientImpl()
    }

}
