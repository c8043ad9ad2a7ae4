package com.dradenor.doraemon.common.data

/** The data pool of one page: its id, start and end time, events by type and id, requests by uri. */
data class DataPage(
    var pid: String,
    var st: Long,
    var et: Long,
    var events: LinkedHashMap<String, LinkedHashMap<String, ArrayList<EventData>>>?,
    var networks: LinkedHashMap<String, ArrayList<NetworkData>>?,
    var contexts: ContextsDataPool?
)

data class EventData(var ty: String?, var id: String?)

data class NetworkData(var uri: String?, var st: Long = 0, var et: Long = 0)

data class ContextsDataPool(var key: String)
