/*
 * The environment the payment module targets; GlobalParams starts at ONLINE.
 */
package com.dradenor.infra.napay.api

/**
 * APP所处环境配置
 */
enum class Env{
    ONLINE, SHIP, DEBUG
}
