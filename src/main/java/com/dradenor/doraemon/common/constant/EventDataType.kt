/*
 * Defines the string codes for tracked event types: page creation, display, hiding and
 * destruction, control clicks, view visibility changes, and the start, failure and success of
 * network requests.
 */
package com.dradenor.doraemon.common.constant

public class EventDataType {

    public companion object {

        /**
         * 事件类型
        pageIn    页面显示
        pageOut    页面隐藏
        click    控件点击
        viewHide    view隐藏
        viewShow    view显示
        reqStart    网络请求开始
        reqFail    网络请求失败
        reqSucc    网络请求成功
        destroyPage页面销毁
        createPage页面创建
         */
        public const val EVENT_TYPE_CLICK: String = "click"
        public const val EVENT_TYPE_VIEW_HIDE: String = "viewHide"
        public const val EVENT_TYPE_VIEW_SHOW: String = "viewShow"
        public const val EVENT_TYPE_REQ_START: String = "reqStart"
        public const val EVENT_TYPE_REQ_FAIL: String = "reqFail"
        public const val EVENT_TYPE_REQ_SUCC: String = "reqSucc"
        /**
         * Page codes come in pairs: createPage goes with destroyPage, and pageIn goes with pageOut
         * for showing and hiding.
         */
        public const val EVENT_TYPE_DESTROY_PAGE: String = "destroyPage"
        public const val EVENT_TYPE_CREATE_PAGE: String = "createPage"
        public const val EVENT_TYPE_PAGE_IN: String = "pageIn"
        public const val EVENT_TYPE_PAGE_OUT: String = "pageOut"
    }
}
