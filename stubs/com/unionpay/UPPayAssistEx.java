// Stand-in for the UnionPay payment control (payment service, not rebuilt): takes no money, reports no payment.
package com.unionpay;

import android.app.Activity;
import android.util.Log;

public class UPPayAssistEx {

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        // Only logs the call. The UnionPay control opens its payment screen and reports the
        // outcome back to the calling activity; here no screen opens and no result ever comes
        // back.
        Log.i("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode + ": no payment control");
    }
}
