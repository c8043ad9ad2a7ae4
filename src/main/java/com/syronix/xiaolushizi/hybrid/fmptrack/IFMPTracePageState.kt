/*
 * Hooks for web view start, error and load-finish, each taking a nullable URL, plus the page's
 * current non-null URL.
 */
package com.syronix.xiaolushizi.hybrid.fmptrack

interface IFMPTracePageState {

    fun trackWebViewError(url: String?)

    fun trackWebViewLoadFinish(url: String?)

    fun trackWebViewStart(url: String?)

    fun getCurrentUrl(): String
}
