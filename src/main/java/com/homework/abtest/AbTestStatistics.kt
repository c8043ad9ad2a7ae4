/*
 * Sends an event to Statistics under the experimentinfo label, then logs it.
 */
package com.homework.abtest

import com.dradenor.nlog.statistics.Statistics

object AbTestStatistics {

    fun reportStat(keyName: String,info:String){
        Statistics.onNlogStatEvent(keyName, "experimentinfo", info)
        AbTestLogger.log("AbTestStat  key $keyName  info: $info")
    }

}
