// Stand-in for the XXPermissions library (not served here): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The permissions granted; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions denied; never is true when one of them may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
