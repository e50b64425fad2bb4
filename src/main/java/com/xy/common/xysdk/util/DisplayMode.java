/*
 * Two display states, FULL and NONE, with no fields or behaviour.
 */
package com.xy.common.xysdk.util;

public enum  DisplayMode {
    FULL,
    NONE
}
