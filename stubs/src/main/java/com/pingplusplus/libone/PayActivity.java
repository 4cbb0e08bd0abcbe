/*
 * Stand-in for the Ping++ payment SDK (not served by any registry; billing is not rebuilt here):
 * its payment screen takes no payment and answers unpaid, with request code 100, result code 101
 * and "result" = "pay_failed".
 */
package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static boolean SHOW_CHANNEL_WECHAT, SHOW_CHANNEL_UPMP, SHOW_CHANNEL_BFB, SHOW_CHANNEL_ALIPAY;

    public static void CallPayActivity(Activity activity, String bill, String url) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("bill", bill);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(101, new Intent().putExtra("result", "pay_failed"));
        finish();
    }
}
