// Stand-in for TedPermission's PermissionListener (not served by Maven Central): the result callback of a permission request.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
