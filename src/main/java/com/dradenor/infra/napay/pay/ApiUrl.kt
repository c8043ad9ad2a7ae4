/*
 * Host constants: the first and backup lookup addresses and the default fallback host.
 */
package com.dradenor.infra.napay.pay

object ApiUrl {

    const val HOST_CLOUD = "https://idcmap.pay.example"

    const val BACKUP_HOST_CLOUD = "https://c1-idcmap.pay.example"

    const val DEFAULT_HTTP_DNS_RES_URL = "sell.pay.example"

}
