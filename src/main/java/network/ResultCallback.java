/*
 * Receives an operation's result and its ErrorCode; ApiClient may pass null data when a request
 * fails.
 */
package network;

public interface ResultCallback<T> {
    void onResult(T data, ErrorCode status);
}
