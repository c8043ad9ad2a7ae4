/*
 * Records page events and network requests into the DataPage that DataPoolTracker keeps for each
 * Activity. createDataPool opens a page with its start time. Each event or network callback then
 * fetches that page, groups the new record into nested maps and stores the page back.
 * destroyDataPool stamps the page's end time. Callbacks for an activity that has no page are
 * silently dropped.
 */
package com.dradenor.doraemon.tracker.pool

import android.app.Activity
import com.dradenor.doraemon.common.data.ContextsDataPool
import com.dradenor.doraemon.common.data.DataPage
import com.dradenor.doraemon.common.data.EventData
import com.dradenor.doraemon.common.data.NetworkData
import com.dradenor.doraemon.tracker.listener.IEventData
import com.dradenor.doraemon.tracker.listener.INetworkData

object DataPageTracker : IEventData,INetworkData {
    /**
     * Groups events by ty, then by id, keeping arrival order within each id list. If the page has
     * no map yet, a fresh map holding only this event is returned. Otherwise the existing map is
     * changed in place and returned. A null ty or id throws at one of the non-null assertions.
     */
    private fun assemblyDataMap(dataPage: DataPage, data: EventData):LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>>{
        val events = dataPage.events
        if(events == null){
            return linkedMapOf(data.ty!! to linkedMapOf(
                data.id!! to arrayListOf<EventData>().also { it.add(data) }))
        }else{
            val dataMap = events[data.ty] ?: linkedMapOf()
            if(dataMap[data.id]!=null){
                dataMap[data.id]!!.add(data)
            }else {
                val arrayList = arrayListOf<EventData>()
                arrayList.add(data)
                dataMap[data.id!!] = arrayList
                // This put is needed when the type map was just created. For an existing type,
                // LinkedHashMap keeps its original position.
                events[data.ty!!] = dataMap
            }
        }
        return  events
    }

    /**
     * Uses the same grouping, but keyed only by uri. So every record for one uri, for example its
     * reqStart and its reqSucc, shares one list.
     */
    private fun assemblyNetDataMap(dataPage: DataPage, data: NetworkData):LinkedHashMap<String,ArrayList<NetworkData>>{
        val networks = dataPage.networks
        if(networks == null){
            return linkedMapOf(data.uri!! to arrayListOf<NetworkData>().also { it.add(data) })
        }else{
            if(networks[data.uri]!=null){
                networks[data.uri]!!.add(data)
            }else {
                val arrayList = arrayListOf<NetworkData>()
                arrayList.add(data)
                networks[data.uri!!] = arrayList
            }
        }
        return  networks
    }

    override fun addEventData(activity: Activity, eventData: EventData) {
        val dataPage = DataPoolTracker.getDataPage(activity) ?: return
        // Only pageIn and pageOut touch the page's st and et. All types still go into the event
        // map.
        when(eventData.ty){
            "pageIn" -> {
                dataPage.st = System.currentTimeMillis()
                dataPage.events = assemblyDataMap(dataPage,eventData)
            }
            "pageOut" -> {
                dataPage.et = System.currentTimeMillis()
                dataPage.events = assemblyDataMap(dataPage,eventData)
            }
            else -> {
                dataPage.events = assemblyDataMap(dataPage,eventData)
            }
        }
        DataPoolTracker.addDataPage(activity, dataPage)
    }

    override fun addNetworkData(activity: Activity, type: String, netWorkData: NetworkData) {
        val dataPage = DataPoolTracker.getDataPage(activity) ?: return

        when(type){
            "reqStart" -> {
                netWorkData.st = System.currentTimeMillis()
            }
            "reqSucc" -> {
                netWorkData.et = System.currentTimeMillis()
            }
            "reqFail" -> {
                netWorkData.et = System.currentTimeMillis()
            }
            else -> {}
        }
        // Every type is recorded, including unknown ones. The request gets the time; the page's
        // st and et stay those of its pageIn and pageOut.
        dataPage.networks = assemblyNetDataMap(dataPage,netWorkData)
        DataPoolTracker.addDataPage(activity, dataPage)
    }

    fun createDataPool(activity: Activity,pid: String){
        // The end time is 0 until pageOut or destroyDataPool sets it.
        val dataPage = DataPage(pid, System.currentTimeMillis(), 0, null, null,null)
        DataPoolTracker.addDataPage(activity,dataPage)
    }

    fun destroyDataPool(activity: Activity){
        val dataPage = DataPoolTracker.getDataPage(activity)
        // Only stamps the end time. A missing page is ignored.
        dataPage?.et = System.currentTimeMillis()
    }

    fun setContextsDataPool(activity: Activity,key: String){
        val dataPage = DataPoolTracker.getDataPage(activity)
        // Replaces any earlier contexts on the page. A missing page is ignored.
        dataPage?.contexts = ContextsDataPool(key)
    }

}
