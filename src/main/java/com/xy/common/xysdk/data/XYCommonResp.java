/*
 * Generic server reply holding an error number, a message and a typed result; an error number of 0
 * counts as success.
 */
package com.xy.common.xysdk.data;

/**
 * 服务器通用返回
 */
public class XYCommonResp<T> {
    public int errNo;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return errNo == 0;
    }
}
