/*
 * Stand-in for the SwiftPass client SDK's PayPlugin (the real one opens the WeChat payment).
 * It pays nothing: the requests it was handed are kept in REQUESTS, unpaid, for tests to read.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.a.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayPlugin {

    public static final List<b_2> REQUESTS = new CopyOnWriteArrayList<b_2>();

    public static void a(Activity activity, b_2 request) {
        REQUESTS.add(request);
        Log.i("PayPlugin", "pay (stand-in, unpaid): " + request.service + " token " + request.tokenId);
    }
}
