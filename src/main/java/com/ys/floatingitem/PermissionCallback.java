/*
 * Callback for an overlay permission check, with one method for granted and one for denied.
 */
package com.ys.floatingitem;

interface PermissionCallback {
    void onGranted();

    void onDenied();
}
