/*
 * Plain holder for an order's pay type, id, pay info, signature and extra text.
 */
package com.xy.common.pay.model;

public class OrderData {
    public String payType;
    public String orderId;
    public String payInfo;
    public String paySign;
    public String payExtra;
}
