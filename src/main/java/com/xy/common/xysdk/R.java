package com.xy.common.xysdk;

public final class R {
    public static final class color {
        public static final int xyyou_black=0x7f010004;
        public static final int xyyou_black5=0x7f010005;
        public static final int xyyou_button_blue=0x7f010006;
        public static final int xyyou_button_green=0x7f010007;
        public static final int xyyou_button_orange=0x7f010008;
        public static final int xyyou_color_line=0x7f010009;
        public static final int xyyou_deep_orange=0x7f01000a;
        public static final int xyyou_divider_gray=0x7f01000b;
        public static final int xyyou_float_text_orange=0x7f01000c;
        public static final int xyyou_float_text_yellow=0x7f01000d;
        public static final int xyyou_gray_white=0x7f01000e;
        public static final int xyyou_head_bg=0x7f01000f;
        public static final int xyyou_orange=0x7f010010;
        public static final int xyyou_text_black=0x7f010011;
        public static final int xyyou_text_gray=0x7f010012;
        public static final int xyyou_text_orange=0x7f010013;
        public static final int xyyou_white=0x7f010014;
        public static final int xyyou_yellow=0x7f010015;
    }
    public static final class dimen {
        public static final int xyyou_dialog_bottom_margin=0x7f020000;
        public static final int xyyou_dialog_height=0x7f020001;
        public static final int xyyou_dialog_left_margin=0x7f020002;
        public static final int xyyou_dialog_right_margin=0x7f020003;
        public static final int xyyou_dialog_top_margin=0x7f020004;
        public static final int xyyou_dialog_width=0x7f020005;
    }
    public static final class drawable {
        public static final int xyyou_alipay=0x7f030005;
        public static final int xyyou_bg_blue_circle=0x7f030006;
        public static final int xyyou_bg_checked_orange_circle=0x7f030007;
        public static final int xyyou_bg_dialog_white=0x7f030008;
        public static final int xyyou_bg_edit_gray=0x7f030009;
        public static final int xyyou_bg_edit_gray_stroke=0x7f03000a;
        public static final int xyyou_bg_green_circle=0x7f03000b;
        public static final int xyyou_bg_loading=0x7f03000c;
        public static final int xyyou_bg_orange_circle=0x7f03000d;
        public static final int xyyou_bg_red_circle=0x7f03000e;
        public static final int xyyou_bg_white_circle=0x7f03000f;
        public static final int xyyou_bg_xy_coin_circle=0x7f030010;
        public static final int xyyou_cancel=0x7f030011;
        public static final int xyyou_collapse=0x7f030012;
        public static final int xyyou_fast_login=0x7f030013;
        public static final int xyyou_floating_xy=0x7f030014;
        public static final int xyyou_gradient_yellow_orange=0x7f030015;
        public static final int xyyou_icon_account=0x7f030016;
        public static final int xyyou_icon_dialog_back=0x7f030017;
        public static final int xyyou_icon_guest=0x7f030018;
        public static final int xyyou_icon_password=0x7f030019;
        public static final int xyyou_icon_register=0x7f03001a;
        public static final int xyyou_icon_xy_account=0x7f03001b;
        public static final int xyyou_icon_xy_coin=0x7f03001c;
        public static final int xyyou_logo=0x7f03001d;
        public static final int xyyou_qq=0x7f03001e;
        public static final int xyyou_wechat=0x7f03001f;
        public static final int xyyou_weibo=0x7f030020;
        public static final int xyyou_weixin=0x7f030021;
        public static final int xyyou_wx_logo=0x7f030022;
        public static final int xyyou_xy_logo=0x7f030023;
    }
    public static final class id {
        public static final int xyyou_accountEdit=0x7f04000b;
        public static final int xyyou_alipay=0x7f04000c;
        public static final int xyyou_btnAccountChange=0x7f04000d;
        public static final int xyyou_btnAccountLogin=0x7f04000e;
        public static final int xyyou_btnAction=0x7f04000f;
        public static final int xyyou_btnBack=0x7f040010;
        public static final int xyyou_btnGuestLogin=0x7f040011;
        public static final int xyyou_btnRegister=0x7f040012;
        public static final int xyyou_btnSwitch=0x7f040013;
        public static final int xyyou_cancel=0x7f040014;
        public static final int xyyou_checked=0x7f040015;
        public static final int xyyou_dialogMessage=0x7f040016;
        public static final int xyyou_dialogTitle=0x7f040017;
        public static final int xyyou_gamePic=0x7f040018;
        public static final int xyyou_gameService=0x7f040019;
        public static final int xyyou_icon=0x7f04001a;
        public static final int xyyou_info=0x7f04001b;
        public static final int xyyou_layoutAccountEdit=0x7f04001c;
        public static final int xyyou_layoutAction=0x7f04001d;
        public static final int xyyou_layoutButton=0x7f04001e;
        public static final int xyyou_layoutButtonTitle=0x7f04001f;
        public static final int xyyou_layoutDialog=0x7f040020;
        public static final int xyyou_layoutDialogTitle=0x7f040021;
        public static final int xyyou_layoutFloat=0x7f040022;
        public static final int xyyou_layoutItem=0x7f040023;
        public static final int xyyou_layoutPasswordEdit=0x7f040024;
        public static final int xyyou_loadingProgress=0x7f040025;
        public static final int xyyou_passwordEdit=0x7f040026;
        public static final int xyyou_payRmb=0x7f040027;
        public static final int xyyou_show_update_app=0x7f040028;
        public static final int xyyou_tipsCount=0x7f040029;
        public static final int xyyou_title=0x7f04002a;
        public static final int xyyou_toast_message=0x7f04002b;
        public static final int xyyou_tv_cancel=0x7f04002c;
        public static final int xyyou_tv_content=0x7f04002d;
        public static final int xyyou_tv_title=0x7f04002e;
        public static final int xyyou_tv_update=0x7f04002f;
        public static final int xyyou_userIcon=0x7f040030;
        public static final int xyyou_userName=0x7f040031;
        public static final int xyyou_versionName=0x7f040032;
        public static final int xyyou_webView=0x7f040033;
        public static final int xyyou_wechatPay=0x7f040034;
        public static final int xyyou_xyCoin=0x7f040035;
        public static final int xyyou_xyCoinImg=0x7f040036;
    }
    public static final class layout {
        public static final int xyyou_activity_float=0x7f050002;
        public static final int xyyou_activity_pay_dialog=0x7f050003;
        public static final int xyyou_activity_xy_login=0x7f050004;
        public static final int xyyou_dialog_login_register=0x7f050005;
        public static final int xyyou_item_side_options=0x7f050006;
        public static final int xyyou_show_update_app=0x7f050007;
        public static final int xyyou_xy_custom_toast=0x7f050008;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hours_ago=0x7f060001;
        public static final int just_now=0x7f060002;
        public static final int minutes_ago=0x7f060003;
        public static final int xyyou=0x7f060006;
        public static final int xyyou_account_bind=0x7f060007;
        public static final int xyyou_account_login=0x7f060008;
        public static final int xyyou_account_register=0x7f060009;
        public static final int xyyou_apk_is_lastest_tip=0x7f06000a;
        public static final int xyyou_app_name=0x7f06000b;
        public static final int xyyou_bind=0x7f06000c;
        public static final int xyyou_bind_message=0x7f06000d;
        public static final int xyyou_bind_tips=0x7f06000e;
        public static final int xyyou_cancel=0x7f06000f;
        public static final int xyyou_choice_pay_type=0x7f060010;
        public static final int xyyou_collapse=0x7f060011;
        public static final int xyyou_complete_bind=0x7f060012;
        public static final int xyyou_complete_register=0x7f060013;
        public static final int xyyou_download_dialog_content=0x7f060014;
        public static final int xyyou_download_title=0x7f060015;
        public static final int xyyou_guest_login=0x7f060016;
        public static final int xyyou_hint_account_input=0x7f060017;
        public static final int xyyou_hint_account_input_short=0x7f060018;
        public static final int xyyou_hint_password_input=0x7f060019;
        public static final int xyyou_hint_password_input_short=0x7f06001a;
        public static final int xyyou_login=0x7f06001b;
        public static final int xyyou_login_now=0x7f06001c;
        public static final int xyyou_not_bind=0x7f06001d;
        public static final int xyyou_other_login_type=0x7f06001e;
        public static final int xyyou_register=0x7f06001f;
        public static final int xyyou_register_account=0x7f060020;
        public static final int xyyou_register_now=0x7f060021;
        public static final int xyyou_switch_account=0x7f060022;
        public static final int xyyou_tips_info=0x7f060023;
        public static final int xyyou_update_cancel=0x7f060024;
        public static final int xyyou_update_ok=0x7f060025;
        public static final int xyyou_xy_account_login=0x7f060026;
    }
    public static final class style {
        public static final int XYyouTranslucentTheme=0x7f070000;
    }
}
