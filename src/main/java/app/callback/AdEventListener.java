/*
 * Four report methods share one shape and are told apart only by which one is called; the fifth,
 * for the permission settings request, carries just the target and id.
 */
package app.callback;

/**
 * Receives what an ad page reports through the JavaScript bridge. target is the ad view the page
 * runs in, id the ad's id (empty when the ad has no data).
 */
public interface AdEventListener {
    void onAdEvent(Object target, String id, String type, String status, String jsonData);

    void onAdFailCode(Object target, String id, String type, String status, String jsonData);

    void onAdSuccessCode(Object target, String id, String type, String status, String jsonData);

    void onAdErrorCode(Object target, String id, String type, String status, String jsonData);

    void onPermissionSetting(Object target, String id);
}
