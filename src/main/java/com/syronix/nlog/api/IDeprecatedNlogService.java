/*
 * Older nlog event interface, obtained through the router as an IServiceProvider and bound to
 * DeprecatedNlogServiceImpl by NlogRoutes. It covers click events, generic events and stat events
 * keyed by an event id. Most take an index, with an optional hit type, action type, tag and string
 * params.
 */
package com.syronix.nlog.api;

import com.dradenor.nlog.core.Constants;
import com.dradenor.router.IServiceProvider;

public interface IDeprecatedNlogService extends IServiceProvider {
    void onNlogClkEvent(String eventId, int index);

    /**
     * paramStrArr is varargs, so it may be left out, listed, or given as an array.
     */
    void onNlogClkEvent(String eventId, Constants.HitType hitType, int index, String... paramStrArr);

    void onNlogClkEventWithTag(String eventId, String tag, int index);

    void onNlogEvent(String eventId, Constants.HitType hitType, Constants.ActionType actionType, int index);

    void onNlogEvent(String eventId, Constants.HitType hitType, Constants.ActionType actionType, int index, String... paramStrArr);

    void onNlogEvent(String eventId, Constants.ActionType actionType, int index);

    void onNlogEvent(String id, Constants.ActionType actionType, int value, String... paramStrArr);

    void onNlogEventWithTag(String eventId, Constants.HitType hitType, Constants.ActionType actionType, String tag, int index);

    void onNlogEventWithTag(String eventId, Constants.ActionType actionType, String tag, int index);

    void onNlogEventForFE(String id, Constants.ActionType actionType, int index, String... paramStrArr);

    void onNlogStatEvent(String eventId, int index);

    void onNlogStatEvent(String eventId, int index, String... paramStrArr);

    void onNlogStatEventWithTag(String eventId, String tag, int index);
}
