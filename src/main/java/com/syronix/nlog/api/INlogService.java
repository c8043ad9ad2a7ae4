/*
 * Main nlog event interface, reached through the router and bound to NlogServiceImpl by
 * NlogRoutes. Its overloads fall into click events, generic events with an action type and an
 * optional hit type, and stat events. Each may add a value, a tag, an index or string params.
 */
package com.syronix.nlog.api;

import com.dradenor.nlog.core.Constants;
import com.dradenor.router.IServiceProvider;

public interface INlogService extends IServiceProvider {
    void onNlogClkEvent(String id);

    void onNlogClkEvent(String id, int value);

    void onNlogClkEvent(String id, String tag);

    void onNlogClkEvent(String id, String tag, int index);

    void onNlogClkEvent(String id, Constants.HitType hitType, String... paramStrArr);

    void onNlogClkEvent(String id, Constants.HitType hitType, int value, String... paramStrArr);

    void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType);

    void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, int value);

    void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, String tag);

    /**
     * With only id, hitType and actionType given, Java picks the fixed-arity overload above
     * instead of this varargs one.
     */
    void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, String... paramStrArr);

    void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, String tag, int index);

    void onNlogEvent(String id, Constants.HitType hitType, Constants.ActionType actionType, int value, String... paramStrArr);

    void onNlogEvent(String id, Constants.ActionType actionType);

    void onNlogEvent(String id, Constants.ActionType actionType, int value);

    void onNlogEvent(String id, Constants.ActionType actionType, String tag);

    /**
     * A call of the form onNlogEvent(id, actionType, null) does not compile, because null fits
     * both the String tag overload above and this String... one.
     */
    void onNlogEvent(String id, Constants.ActionType actionType, String... paramStrArr);

    void onNlogEvent(String id, Constants.ActionType actionType, int value, String... paramStrArr);

    void onNlogEvent(String id, Constants.ActionType actionType, String tag, int value);

    void onNlogEventForFE(String id, Constants.ActionType actionType, int value, String... paramStrArr);

    void onNlogEventForFE(String id, Constants.ActionType actionType, String... paramStrArr);

    void onNlogStatEvent(String id);

    void onNlogStatEvent(String id, int value);

    void onNlogStatEvent(String id, String tag);

    void onNlogStatEvent(String id, String tag, int value);

    void onNlogStatEvent(String id, String... paramStrArr);

    /**
     * Differs from the varargs overload above only by a leading int, so a call passing id, an int
     * and strings resolves to this one.
     */
    void onNlogStatEvent(String id, int index, String... args);
}
