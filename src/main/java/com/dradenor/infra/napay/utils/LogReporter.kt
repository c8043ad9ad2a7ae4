/*
 * Tracks one payment flow for the request in params, building a comma-separated step trail and
 * phase timings in a single PayStateEvent. Callers invoke log for each PayStep. STEP_START resets
 * the trail and clocks, and each phase-begin step restarts a timer that its matching end steps
 * read. STEP_START and the four terminal steps push the event to both RLogService and NLogService
 * through stepStartOrEnd. STEP_START must come first, since coast and the timings are measured
 * from the times it sets.
 */
package com.dradenor.infra.napay.utils

import com.dradenor.gson.GsonUtils
import com.dradenor.infra.napay.pay.params.NaPayRequestParams
import com.dradenor.infra.napay.service.NLogService
import com.dradenor.infra.napay.service.RLogService

class LogReporter(private val params: NaPayRequestParams) : ILogReporter {

    /**
     * Steps logged since the most recent STEP_START, in call order; collectStepInfo reads it to
     * build the trail.
     */
    private val stepList = mutableListOf<PayStep>()

    companion object {
        // Event name used both for the PayStateEvent and for the NLog event.
        const val EVENT_NAME_PAY_START = "ZybPayRecord"

        // Codes written into errorCode by stepStartOrEnd; STEP_START, STEP_FAIL, STEP_CANCEL and
        // STEP_TIMEOUT get their own code, any other step maps to STATE_SUCCESS.
        private const val STATE_START = 0
        private const val STATE_SUCCESS = 1
        private const val STATE_FAIL = 2
        private const val STATE_CANCEL = 3
        private const val STATE_TIMEOUT = 4

        // Keys for the NLog event; each is followed by its value in the onNlogStatEvent argument
        // list.
        const val NLOG_KEY_ORDER = "order"
        const val NLOG_KEY_SKU = "sku"
        const val NLOG_KEY_STATE = "state"
        const val NLOG_KEY_TYPE = "type"
        const val NLOG_KEY_STEP = "step"
        const val NLOG_KEY_ERR_INFO = "errInfo"
        const val NLOG_KEY_COAST = "coast"
        const val NLOG_KEY_ELAPSE_GET_HOST = "elapseGetHost"
        const val NLOG_KEY_ELAPSE_GET_PAYMENT = "elapseGetPayment"
        const val NLOG_KEY_ELAPSE_GET_PAY_SDK_INFO = "elapseGetPaySdkInfo"
        const val NLOG_KEY_ELAPSE_SDK_BACK = "elapseSdkBack"
        const val NLOG_KEY_PAY_FROM = "hyFrom"

    }

    /**
     * Set at STEP_START; terminal steps derive coast from it.
     */
    private var startTime: Long = 0
    /**
     * Start of the phase currently being timed; reset by STEP_START and by steps 3.0, 5.0, 6.0 and
     * 7.0.
     */
    private var preStepStartTime: Long = 0

    /**
     * One event reused for every report from this reporter: type and ext1 get the pay channel,
     * ext2 the sku id, and orderInfo the params serialised to JSON. log then changes its step,
     * timing and error fields in place.
     */
    private var payStateEvent: PayStateEvent = PayStateEvent(
        EVENT_NAME_PAY_START, params.payChannel.toString(),
        orderInfo = GsonUtils.toJson(params),
        hyFrom = params.hyFrom
    ).apply {
        setExt2(params.skuId.toString())
        setExt1(params.payChannel.toString())
    }

    /**
     * 收集所有的步骤信息，用,来间隔步骤
     */
    private fun collectStepInfo(): String {
        // Each value is followed by a comma, so the trail ends with one: START, HOST,
        // HOST_SUCCESS, FAIL gives "1.0,3.0,3.5,10.1,". An empty list gives an empty string.
        val sb = StringBuffer()
        stepList.forEach {
            sb.append(it.value)
            sb.append(',')
        }
        return sb.toString()
    }

    /**
     * Copies the trail and state code into payStateEvent and sends it to both log services; log
     * calls it only for STEP_START and the four terminal steps, so the else branch below is
     * reached only by STEP_SUCCESS.
     */
    private fun stepStartOrEnd(step: PayStep) {
        val stepInfo = collectStepInfo()
        val state = when (step) {
            PayStep.STEP_START -> STATE_START
            PayStep.STEP_FAIL -> STATE_FAIL
            PayStep.STEP_CANCEL -> STATE_CANCEL
            PayStep.STEP_TIMEOUT -> STATE_TIMEOUT
            else -> STATE_SUCCESS
        }
        payStateEvent.apply {
            this.step = stepInfo
            this.errorCode = state
        }

        // Timing and error fields are sent as they stand, so a STEP_START report carries whatever
        // earlier calls left in them.
        RLogService.send(payStateEvent)
        // NLog takes alternating key and value strings; numeric fields are turned into text here.
        NLogService.onNlogStatEvent(
            EVENT_NAME_PAY_START,
            NLOG_KEY_ORDER,
            payStateEvent.orderInfo,
            NLOG_KEY_SKU,
            params.skuId.toString(),
            NLOG_KEY_STATE,
            payStateEvent.errorCode.toString(),
            NLOG_KEY_TYPE,
            payStateEvent.type,
            NLOG_KEY_STEP,
            payStateEvent.step,
            NLOG_KEY_ERR_INFO,
            payStateEvent.errorInfo,
            NLOG_KEY_COAST,
            "${payStateEvent.coast}",
            NLOG_KEY_ELAPSE_GET_HOST,
            "${payStateEvent.elapseGetHost}",
            NLOG_KEY_ELAPSE_GET_PAYMENT,
            "${payStateEvent.elapseGetPayment}",
            NLOG_KEY_ELAPSE_GET_PAY_SDK_INFO,
            "${payStateEvent.elapseGetPaySdkInfo}",
            NLOG_KEY_ELAPSE_SDK_BACK,
            "${payStateEvent.elapseSdkBack}",
            NLOG_KEY_PAY_FROM,
            "${payStateEvent.hyFrom}"
        )
    }

    /**
     * The trail is reset and the step appended before stepStartOrEnd runs, so the reported trail
     * always includes the current step, e.g. "1.0," for the start report.
     */
    override fun log(step: PayStep, errorInfo: String) {
        if (step == PayStep.STEP_START) {
            stepList.clear()
        }
        // Non-empty error text is appended to what is already there with no separator, and
        // STEP_START does not clear it.
        if (errorInfo.isNotEmpty()) {
            payStateEvent.errorInfo += errorInfo
        }
        stepList.add(step)

        //debug输出log
        PayLogger.d(
            "step: ${step.value}, ${step.info} ${
                if (errorInfo.isEmpty()) {
                    ""
                } else {
                    ", errorInfo: $errorInfo"
                }
            }"
        )

        when (step) {
            PayStep.STEP_START -> {
                startTime = System.currentTimeMillis()
                preStepStartTime = System.currentTimeMillis()
                stepStartOrEnd(step)
            }

            PayStep.STEP_FAIL,
            PayStep.STEP_CANCEL,
            PayStep.STEP_TIMEOUT,
            PayStep.STEP_SUCCESS -> {
                // Total time in whole seconds by integer division: 2500 ms after STEP_START gives
                // 2.
                payStateEvent.coast = (System.currentTimeMillis() - startTime) / 1000
                stepStartOrEnd(step)
            }

            // Phase-begin steps reset the timer; the matching end step stores now minus this time,
            // in milliseconds.
            PayStep.STEP_NORMAL_HOST -> {
                preStepStartTime = System.currentTimeMillis()
            }

            // Retry steps 4.1 and 4.5 have no begin step of their own here (4.0 falls into else),
            // so they are measured from the last reset. For example, 3.0 at 1000 ms and 4.5 at
            // 1800 ms give elapseGetHost 800.
            PayStep.STEP_NORMAL_HOST_CONFIG_RETRY,
            PayStep.STEP_NORMAL_HOST_SUCCESS_RETRY,
            PayStep.STEP_NORMAL_HOST_CONFIG,
            PayStep.STEP_NORMAL_HOST_USE_DEFAULT,
            PayStep.STEP_NORMAL_HOST_SUCCESS -> {
                payStateEvent.elapseGetHost = System.currentTimeMillis() - preStepStartTime
            }

            PayStep.STEP_NORMAL_PAYMENT_INFO -> {
                preStepStartTime = System.currentTimeMillis()
            }

            PayStep.STEP_NORMAL_PAYMENT_INFO_RESPONSE_SUCCESS -> {
                payStateEvent.elapseGetPayment = System.currentTimeMillis() - preStepStartTime
            }

            PayStep.STEP_NORMAL_PAY_SDK_INFO -> {
                preStepStartTime = System.currentTimeMillis()
            }

            PayStep.STEP_NORMAL_PAY_SDK_INFO_SUCCESS -> {
                payStateEvent.elapseGetPaySdkInfo = System.currentTimeMillis() - preStepStartTime
            }

            PayStep.STEP_NORMAL_CHANEL_DISPATCH -> {
                preStepStartTime = System.currentTimeMillis()
            }

            // Every SDK outcome of either channel is measured from STEP_NORMAL_CHANEL_DISPATCH,
            // not from 8.1 or 9.1, which fall into else.
            PayStep.STEP_NORMAL_ZFB_SDK_SUCCESS,
            PayStep.STEP_NORMAL_ZFB_SDK_CANCEL,
            PayStep.STEP_FAIL_ZFB_SDK_ERROR,
            PayStep.STEP_FAIL_ZFB_CATCH,
            PayStep.STEP_NORMAL_WXPAY_SDK_CANCEL,
            PayStep.STEP_NORMAL_WXPAY_SDK_SUCCESS,
            PayStep.STEP_FAIL_WXPAY_CATCH,
            PayStep.STEP_FAIL_WXPAY_SDK_ERROR,
            -> {
                payStateEvent.elapseSdkBack = System.currentTimeMillis() - preStepStartTime
            }

            else -> {}
        }
    }

}
