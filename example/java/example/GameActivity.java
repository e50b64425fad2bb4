/*
 * Stands in for a game screen that drives the SDK the way a real game would. It forwards each
 * lifecycle step to XYSdk, starts a login through XYLoginCenter and a gem purchase through
 * XYPayCenter, and receives both centers' callbacks itself. Every callback is appended to
 * callbacks as a text line and also printed, so a test can read what the SDK reported. A
 * successful login keeps the user, and buyGems then sends that user's id.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYPayCenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's activity, calling the SDK as a game does.
 */
public class GameActivity extends Activity implements XYLoginCallback, XYPayCallback {

    /**
     * A copy-on-write list, so a test can iterate or index it while a callback appends without
     * hitting a concurrent modification error.
     */
    public final List<String> callbacks = new CopyOnWriteArrayList<String>();
    public XYUserInfo user;

    private void report(String line) {
        callbacks.add(line);
        System.out.println("game: " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init comes before XYSdk.onCreate, the same order the other lifecycle hooks keep relative
        // to the SDK.
        XYSdk.init(this, "10001");
        XYSdk.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XYSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        XYSdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        XYSdk.onDestroy(this);
        super.onDestroy();
    }

    public void login() {
        XYLoginCenter.instance().xyLogin(this, this);
    }

    public void buyGems() {
        // Before any login user is null, so an empty user id is sent instead of throwing a
        // NullPointerException.
        XYPayCenter.instance().startPayDialog(this, this, "hero", user == null ? "" : user.id, "gems60", "6",
                "60 gems", "game-order-1", "extra", "server1", "game-sign");
    }

    @Override
    public void onLoginSuccess(XYUserInfo userInfo) {
        // Kept so the later buyGems call can pass this user's id to the pay dialog.
        user = userInfo;
        report("onLoginSuccess id=" + userInfo.id + " name=" + userInfo.nickName);
    }

    @Override
    public void onLoginError(String errorMessage) {
        report("onLoginError " + errorMessage);
    }

    @Override
    public void onLogout() {
        report("onLogout");
    }

    @Override
    public void onLoginCancel() {
        report("onLoginCancel");
    }

    @Override
    public void onPayError(String errorMessage) {
        report("onPayError " + errorMessage);
    }
}
