/*
 * Drives GameActivity end to end under Robolectric against the stub server. It performs a guest
 * login, declines the bind offer, then buys gems with Alipay and checks that exactly one order
 * reached PayTask. Robolectric only records the activities that are started, so the test launches
 * each SDK screen by hand from the intent the previous screen started. idleUntil waits out the
 * asynchronous work, such as server replies, between the steps.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alipay.sdk.app.PayTask;
import com.xy.common.xysdk.R;
import com.xy.common.xysdk.ui.SdkTestBase;
import com.xy.common.xysdk.ui.XYLoginActivity;
import com.xy.common.xysdk.ui.XYLoginDialogActivity;
import com.xy.common.xysdk.ui.XYPayDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.SdkServer;

/**
 * Hosts GameActivity under Robolectric against the stub server and plays it as a player would:
 * a guest login (declining the offer to bind), then a purchase with Alipay.
 * Run: mvn test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void guestLoginThenPayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer server = SdkTestBase.startSdk(app);
        System.out.println("stub server at " + server.url());
        // The finally block stops the stub server even when an assertion or launch fails partway
        // through.
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

            game.login();
            XYLoginActivity login = SdkTestBase.launch(XYLoginActivity.class, shadowOf(app).getNextStartedActivity());
            login.findViewById(R.id.xyyou_btnGuestLogin).performClick();
            ShadowActivity.IntentForResult[] offer = new ShadowActivity.IntentForResult[1];
            // This waits until the login screen starts the bind offer for a result with request
            // code 18. The one-element array lets the lambda hand the matched request out, since a
            // lambda cannot assign a local variable.
            SdkTestBase.idleUntil(() -> (offer[0] = shadowOf(login).getNextStartedActivityForResult()) != null
                    && offer[0].requestCode == 18);
            XYLoginDialogActivity bind = SdkTestBase.launch(XYLoginDialogActivity.class, offer[0].intent);
            // Backing out of the offer declines it. The resulting code is then handed to the login
            // screen as if the system returned it, and by the next line the game holds the
            // logged-in user.
            bind.onBackPressed();
            shadowOf(login).receiveResult(offer[0].intent, shadowOf(bind).getResultCode(), null);
            System.out.println("logged in: id=" + game.user.id + " name=" + game.user.nickName);

            // Drains the activities left in the started queue, so the next read returns the pay
            // dialog and not a stale login screen.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the login screens are done with
            }
            game.buyGems();
            XYPayDialogActivity pay = SdkTestBase.launch(XYPayDialogActivity.class, shadowOf(app).getNextStartedActivity());
            pay.findViewById(R.id.xyyou_alipay).performClick();
            // PayTask.ORDERS fills once the Alipay click has produced an order and passed it to
            // payV2.
            SdkTestBase.idleUntil(() -> !PayTask.ORDERS.isEmpty());
            System.out.println("Alipay PayTask.payV2 was handed: " + PayTask.ORDERS.get(0));
            assertEquals(1, PayTask.ORDERS.size());
        } finally {
            server.stop();
        }
    }
}
