/* Stand-in for ShareSDK (not served by any registry): Android's own share chooser needs no set-up. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
