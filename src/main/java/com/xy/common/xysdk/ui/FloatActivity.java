/*
 * User centre screen that shows the logged-in user's nickname and a circle-cropped avatar loaded
 * by Glide, and offers an account switch. View and layout ids are looked up by name through
 * ResourceHelper. The switch button hands over to XYLoginCenter with that centre's stored
 * loginCallback and then closes this screen. Tapping the outer layout also closes it.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.transform.CircleCropTransform;
import com.xy.common.xysdk.util.ResourceHelper;

/**
 * 用户中心：头像、昵称、切换账号
 */
public class FloatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "xyyou_activity_float"));

        ImageView userIcon = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_userIcon"));
        TextView userName = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_userName"));
        XYUserInfo user = XYLoginCenter.instance().getLoginUser();
        // With no logged-in user, the name and icon keep whatever the layout gives them.
        if (user != null) {
            userName.setText(user.nickName);
            Glide.with(this).load(user.headImgUrl).transform(new CircleCropTransform(this)).into(userIcon);
        }

        // 切换账号
        findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_btnAccountChange")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored loginCallback is the one the game gave at login, so the game hears
                // onLogout from the switch, as FloatTest checks.
                XYLoginCenter.instance().switchAccount(FloatActivity.this, XYLoginCenter.instance().loginCallback);
                finish();
            }
        });
        // 点击外部关闭
        findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_layoutFloat")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
