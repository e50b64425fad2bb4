package com.xy.common.xysdk.data;

/**
 * 浮点菜单数据
 */
public class OptionsData {
}
