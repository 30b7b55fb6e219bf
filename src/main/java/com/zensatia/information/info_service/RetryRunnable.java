/*
 * Runs the delayed retry that RetryCallback posts: it calls loadWeather again with the same
 * arguments and one fewer retry, so reaching -1 reports null to the caller.
 */
package com.zensatia.information.info_service;

class RetryRunnable implements Runnable {
    final RetryCallback retryCallback;

    RetryRunnable(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void run() {
        retryCallback.weatherManager.loadWeather(retryCallback.callback, retryCallback.data, retryCallback.forceRefresh, retryCallback.retriesLeft-1);
    }
}
