/*
 * Maps each SDK event to the relative server path its request uses, read through the public path
 * field. Several constants share one path, for example EVENT_MOB_LOGIN_GET_CODE and
 * EVENT_MOB_LOGIN both hold /account/mobLogin, so two events can't be told apart by path alone.
 */
package com.xy.common.xysdk.util;

public enum ApiPath {
        EVENT_CHECK_LOGIN("/account/checkLogin"),

        EVENT_LOGIN("/account/login"),

        EVENT_CHECK_MOBILE("/account/checkMobile"),

        EVENT_MOB_LOGIN_GET_CODE("/account/mobLogin"),

        EVENT_MOB_LOGIN("/account/mobLogin"),

        EVENT_MOB_REG_GET_CODE("/account/reg"),

        EVENT_GET_MOB_CODE("/account/getMobileCode"),

        EVENT_MOB_REG("/account/reg"),

        EVENT_NEW_MOB_REG("/account/reg"),

        EVENT_PWD_REG("/account/reg"),

        EVENT_GET_RANDOM_LOGIN("/account/getRandomLogin"),

        EVENT_FIND_PWD_GET_CODE("/account/findPassword"),

        EVENT_FIND_PWD_RESET("/account/findPassword"),

        EVENT_GET_RESOURCE_ID("/inapi/gamePayInfo/"),

        EVENT_GET_SDK_AD_IMG("/inapi/getSdkAdImg"),

        EVENT_CHANGE_NICK("/account/changeNick"),

        EVENT_GET_ACCOUNT_INFO("/account/getAccountInfo"),

        EVENT_CHANGE_PWD("/account/changePassword"),

        EVENT_BOUND_MOBILE("/account/boundMobile"),

        EVENT_BOUND_MOBILE_GET_CODE("/account/boundMobile"),

        EVENT_ALIPAY("/?action=alipaymobile"),

        EVENT_WEIXING_PAY("/?action=swiftpassmg"),

        EVENT_BIND_IDCARD("/account/bindIDcard"),

        EVENT_GET_UNAME_BY_EQUIP("/account/getUnameByEquip"),

        EVENT_FLOAT_WINDOW("/account/useFloatWindow");



    /**
     * Fixed per constant at construction; the two pay entries hold a query string rather than a
     * path segment, and EVENT_GET_RESOURCE_ID ends with a slash.
     */
    public final String path;
    ApiPath(String path){
        this.path=path;
    }


}
