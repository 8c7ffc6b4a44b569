// Stand-in for react-native-image-picker's com.imagepicker.permissions.OnImagePickerPermissionsCallback:
// an activity that takes the picker's permission listener.
package com.imagepicker.permissions;

import com.facebook.react.modules.core.PermissionListener;

public interface OnImagePickerPermissionsCallback {
    void setPermissionListener(PermissionListener listener);
}
