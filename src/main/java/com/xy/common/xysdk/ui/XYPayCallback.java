/*
 * Callback a game implements to learn of payment failures, through a message string.
 */
package com.xy.common.xysdk.ui;

public interface XYPayCallback {
    /**
     * 支付错误
     */
    void onPayError(String errorMessage);
}
