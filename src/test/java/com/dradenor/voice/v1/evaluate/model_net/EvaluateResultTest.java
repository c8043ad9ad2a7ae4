/*
 * Checks that Gson fills EvaluateResult from JSON, including the "final" key exposed through
 * isFinalX and the nested hypothesis transcript.
 */
package com.dradenor.voice.v1.evaluate.model_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class EvaluateResultTest {

    @Test
    public void finalFlagIsReadFromItsSerializedName() {
        EvaluateResult r = new Gson().fromJson(
                "{\"status\":2,\"result\":{\"final\":true,\"hypotheses\":[{\"transcript\":\"t\"}]}}", EvaluateResult.class);
        assertEquals(2, r.getStatus());
        assertTrue(r.getResult().isFinalX());
        assertEquals("t", r.getResult().getHypotheses().get(0).getTranscript());
    }
}
