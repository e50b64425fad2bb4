/*
 * Stand-in for the Heepay client SDK's pay entry (the real one opens the WeChat payment).
 * It pays nothing: the pay strings it was handed are kept in PAYMENTS, unpaid, for tests to read.
 */
package com.heepay.plugin.b;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

    public static final List<String> PAYMENTS = new CopyOnWriteArrayList<String>();

    public static void a(Activity activity, String payInfo) {
        PAYMENTS.add(payInfo);
        Log.i("Heepay", "pay (stand-in, unpaid): " + payInfo);
    }
}
