/*
 * Generic server reply holding a numeric code and its typed data; a code of 0 counts as success.
 */
package com.xy.common.pay.model;

public class ApiResponse<T> {
    public int code;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
