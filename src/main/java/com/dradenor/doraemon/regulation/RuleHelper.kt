package com.dradenor.doraemon.regulation

import java.util.concurrent.CopyOnWriteArrayList

/** The common fields that the tracker rules ask every event for. */
object RuleHelper {
    private val commonFields = CopyOnWriteArrayList<String>()

    fun getTrackerRuleCommonFieldsList(): List<String> = commonFields
}
