// Stand-in for XXPermissions' old API (com.hjq.permissions, not served by any registry): only the
// members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param granted the permissions granted
     * @param all     whether every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * @param denied the permissions denied
     * @param quick  whether one of them is denied for good ("don't ask again"), so only the
     *               settings page can grant it
     */
    void noPermission(List<String> denied, boolean quick);
}
