/*
 * Stand-in for the SwiftPass client SDK's pay request: it holds the token id and the service name
 * that PayPlugin is handed.
 */
package com.switfpass.pay.a;

public class b_2 {
    public String tokenId;
    public String service;

    public void d(String tokenId) {
        this.tokenId = tokenId;
    }

    public void a(String service) {
        this.service = service;
    }
}
