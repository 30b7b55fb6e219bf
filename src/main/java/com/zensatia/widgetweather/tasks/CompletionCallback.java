/*
 * Callback through which a finished request hands back its result or error.
 */
package com.zensatia.widgetweather.tasks;

/**
 * Called once a request has finished. Permission requests pass a Boolean result (never null,
 * since callers unbox it) and a null error.
 */
public interface CompletionCallback {
    void onComplete(Object result, Error error);
}
