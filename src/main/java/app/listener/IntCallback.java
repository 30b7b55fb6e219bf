/*
 * A single-method interface, so a lambda can stand in for it.
 */
package app.listener;

/**
 * Receives one int result, such as the key code ClearEditText passes on a back press.
 */
public interface IntCallback {
    void onResult(int result);
}
