/*
 * Channel picker opened by XYPayCenter.startPayDialog. Each payment button passes its channel
 * constant to payWithChannel, which pays with the order data held in the singleton and finishes
 * this activity; cancel only closes it.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.util.ResourceHelper;

/**
 * 支付弹窗主界面
 */
public class XYPayDialogActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "xyyou_activity_pay_dialog"));

        TextView payNameView = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_payRmb"));
        payNameView.setText(String.format("", XYPayCenter.instance().appUserName));
        //支付宝支付
        findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_alipay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this activity over only so payWithChannel can finish it; the payment
                // itself uses the activity stored by startPayDialog.
                XYPayCenter.instance().payWithChannel(XYPayDialogActivity.this, XYPayCenter.TYPE_ALIPAY);
            }
        });
        //微信支付
        findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_wechatPay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYPayCenter.instance().payWithChannel(XYPayDialogActivity.this, XYPayCenter.TYPE_WECHAT);
            }
        });

        findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here does not call the pay callback, so the caller gets no result.
                finish();
            }
        });
    }

}
