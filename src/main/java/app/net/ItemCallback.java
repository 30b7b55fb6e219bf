/*
 * A single-method receiver for one result value; HttpFetchTask passes it a response body or null.
 */
package app.net;

public interface ItemCallback<T> {
    void callback(T t);
}
