/*
 * Fills an existing response from a parsed evaluation result: status, id, segment, type and the
 * final flag are copied, and each hypothesis transcript, itself a JSON string, is parsed into a
 * Hypotheses object and appended as a new response entry.
 */
package com.dradenor.voice.v1.evaluate.model_net;

import com.google.gson.Gson;
import com.dradenor.base.ExceptionReporter;
import com.dradenor.voice.v1.evaluate.news.EvaluateResponse;

public class ConverterUtils {

    /**
     * Adds to the existing list rather than replacing it, so calling covert twice on one response
     * accumulates entries.
     */
    public static void addHypotheses(EvaluateResponse finalResult, Hypotheses hypotheses) {
        EvaluateResponse.ResultEntity.HypothesesEntity item = new EvaluateResponse.ResultEntity.HypothesesEntity();
        item.hypotheses = hypotheses;
        finalResult.result.hypotheses.add(item);
    }

    public static EvaluateResponse covert(Gson gson, EvaluateResult evaluateResult, EvaluateResponse finalResult) {
        if (evaluateResult == null) {
            return finalResult;
        }
        // A failure such as a null nested result or a malformed transcript is reported, and the
        // response is still returned with whatever was filled before it.
        try {
            finalResult.status = evaluateResult.getStatus();
            finalResult.id = evaluateResult.getId();
            finalResult.segment = evaluateResult.getSegment();
            finalResult.type = evaluateResult.getType();

            EvaluateResult.ResultEntity result = evaluateResult.getResult();
            finalResult.result.isFinal = result.isFinalX();

            for (EvaluateResult.ResultEntity.HypothesesEntity hypotheses : result.getHypotheses()) {
                Hypotheses realHypotheses = gson.fromJson(hypotheses.getTranscript(), Hypotheses.class);
                addHypotheses(finalResult, realHypotheses);
            }

        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
        return finalResult;
    }
}
