/*
 * Plain holder for a payment reply: the order id, a notify address, and a nested PayInfo carrying
 * the token, agent, bill number and pay type.
 */
package com.xy.common.pay.model;

public class PaymentResult {
    public String orderId;
    public String notifyUrl;
    public PayInfo payInfo;

    public static class PayInfo {
        public String tokenId;
        public String agentId;
        public String billNo;
        public String payType;
    }
}
