/*
 * Holds plain constants for delivered data: integer codes 1 to 4 for the data category, and
 * one-letter string codes saying whether a key is a dictionary or an array and whether a value is
 * a string or a number.
 */
package com.dradenor.doraemon.common.constant

public class DataType {

    public companion object {

        /**
         * 下发数据类型 - Global
         */
        public const val DATA_TYPE_GLOBAL: Int = 1


        /**
         * 下发数据类型 - DATA_TYPE_EVENT
         */
        public const val DATA_TYPE_EVENT: Int = 2

        /**
         * 下发数据类型 - network
         */
        public const val DATA_TYPE_NETWORK: Int = 3

        /**
         * 下发数据类型 - Context
         */
        public const val DATA_TYPE_CONTEXT: Int = 4
    }


    /**
     * 下发数据 key类型
     */

    public class KeyType {
        /**
         * Key type codes are single-character strings, so they must be compared as strings, not
         * against the integer category codes above.
         */
        public companion object {
            /**
             * 字典
             */
            public const val KEY_TYPE_DICT: String = "d"

            /**
             * 数组
             */
            public const val KEY_TYPE_ARR: String = "a"
        }
    }

    /**
     * 下发数据 value类型
     */
    public class ValueType {
        public companion object {
            /**
             * 字符串
             */
            public const val VALUE_TYPE_STRING: String = "s"
            /**
             * 数字
             */
            public const val VALUE_TYPE_NUMBER: String = "n"
        }
    }
}
