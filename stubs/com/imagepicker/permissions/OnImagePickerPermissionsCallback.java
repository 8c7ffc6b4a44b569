// Stand-in for react-native-image-picker's com.imagepicker.permissions.OnImagePickerPermissionsCallback.
package com.imagepicker.permissions;

import com.facebook.react.modules.core.PermissionListener;

/**
 * An activity that takes the picker's permission listener.
 */
public interface OnImagePickerPermissionsCallback {
    void setPermissionListener(PermissionListener listener);
}
