package com.youzan.mobile.zanpermissions;

import java.util.List;

/**
 * What a permission request gives back, through {@link ZanPermissions#onRequestPermissionsResult}.
 */
public interface PermissionCallbacks {
    /**
     * Called only with a non-empty list. For one result, granted comes before denied.
     */
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
