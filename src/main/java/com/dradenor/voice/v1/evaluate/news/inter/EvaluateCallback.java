/*
 * Joins engine and recorder events in one callback type for the app.
 */
package com.dradenor.voice.v1.evaluate.news.inter;

public interface EvaluateCallback extends EngineCallback, RecorderCallback {
}
