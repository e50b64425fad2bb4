/*
 * Stand-in for the AppLog analytics SDK's AppContext: what the app tells AppLog about itself.
 */
package com.ss.android.common;

public interface AppContext {
    String getAppName();

    String getChannel();

    int getAid();
}
