/* Stand-in for Baidu's auto-update SDK (not served by any registry): there is no update service here, so it reports no update. */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(null, null);
    }
}
