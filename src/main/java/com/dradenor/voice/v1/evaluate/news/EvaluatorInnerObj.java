/*
 * Pairs an evaluator error code with its message.
 */
package com.dradenor.voice.v1.evaluate.news;

public class EvaluatorInnerObj {
    public int errorCode;
    public String errorMsg;
}
