/*
 * Adapts the smtt SDK's permission request to the app's own PermissionRequest interface by holding
 * the SDK object and forwarding each call to it unchanged. Web code can then read origins and
 * requested resources, and grant or deny, without depending on the SDK type.
 */
package com.syronix.common.web.proxy

import android.net.Uri
import com.syronix.common.web.PermissionRequest
import com.tencent.smtt.export.external.interfaces.PermissionRequest as TencentPermissionRequest

class X5PermissionRequestProxy(private val mPermissionRequest: TencentPermissionRequest) : PermissionRequest {
    override fun getOrigin(): Uri {
        return mPermissionRequest.origin
    }

    override fun getResources(): Array<String> {
        return mPermissionRequest.resources
    }

    /**
     * A null resources array is passed through as is, and the SDK request decides how to treat it.
     */
    override fun grant(resources: Array<String>?) {
        mPermissionRequest.grant(resources)
    }

    override fun deny() {
        mPermissionRequest.deny()
    }
}
