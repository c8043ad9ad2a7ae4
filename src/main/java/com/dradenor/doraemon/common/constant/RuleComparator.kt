/*
 * Short string codes for field comparison operators: equal, not equal, greater than, less than,
 * exists and fuzzy match.
 */
package com.dradenor.doraemon.common.constant

/**
 * 字段比较符
 */
public class RuleComparator {

    /**
     * These are plain vals rather than const, so Kotlin reads them through companion getters
     * instead of inlining them.
     */
    public companion object {

        /**
         * 等于
         */
        public val COMPARATOR_EQUAL: String = "eq"

        /**
         * 不等于
         */
        public val COMPARATOR_NEQ: String = "neq"

        /**
         * 大于
         */
        public val COMPARATOR_GT: String = "gt"

        /**
         * 小于
         */
        public val COMPARATOR_LT: String = "lt"

        /**
         * 存在
         */
        public val COMPARATOR_EXIST: String = "ex"

        /**
         * 模糊
         */
        public val COMPARATOR_LIKE: String = "lk"

    }
}
