package com.xy.common.xysdk.data;

/**
 * 加密数据：t 为时间戳（AES 的 IV），o 为密文
 */
public class EData {
    public String t;
    public String o;
}
