/*
 * Checks the payment side of the SDK. After an account login, game.buyGems opens
 * XYPayDialogActivity, and a pay button sends order requests to the test server and hands the
 * answer to a payment library class. PayTask, a_2 and PayPlugin keep what they were handed in
 * static lists that SdkTestBase clears before each test, so the tests read those lists to see what
 * reached them. server.last gives the newest parameters sent to a path.
 */
package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.heepay.plugin.b.a_2;
import com.switfpass.pay.activity.PayPlugin;
import com.xy.common.pay.util.SignUtils;
import com.xy.common.xysdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import example.GameActivity;

public class PayTest extends SdkTestBase {

    /**
     * Paying needs a logged-in user (see the next test), so this logs in before buyGems starts the
     * dialog that launchNext builds.
     */
    private XYPayDialogActivity openPayDialog() throws Exception {
        GameActivity game = startGame();
        accountLogin(game, "payer1", "pw1111");
        game.buyGems();
        return launchNext(XYPayDialogActivity.class);
    }

    @Test
    public void notLoggedInGivesPayErrorAndNoDialog() throws Exception {
        GameActivity game = startGame();
        game.buyGems();
        assertEquals("onPayError 还未登录任何用户", game.callbacks.get(0));
        assertNull(nextStarted());
    }

    @Test
    public void alipayGoesThroughOrderAndPayResultToPayTask() throws Exception {
        XYPayDialogActivity dialog = openPayDialog();
        dialog.findViewById(R.id.xyyou_alipay).performClick();
        assertTrue(dialog.isFinishing());
        idleUntil(() -> PayTask.ORDERS.size() == 1);

        Map<String, String> order = server.last("/mgsdk/pay/returnOrderId");
        assertEquals("", order.get("from"));
        assertEquals("10001", order.get("app_id"));
        assertEquals("alipaymobile", server.last("/index.php").get("action"));
        // The notify URL is built on the server's own base URL, and it appears URL-encoded inside
        // the order string, so the check encodes it the same way.
        String notifyUrl = server.url() + "notify?order=P";
        String sent = PayTask.ORDERS.get(0);
        assertTrue(sent, sent.contains("notify_url=" + java.net.URLEncoder.encode(notifyUrl, "UTF-8")));
        assertTrue(sent, sent.contains("method=alipay.trade.app.pay"));
        assertTrue(sent, sent.endsWith("&sign="));
    }

    @Test
    public void wechatReachesHeepayOrSwiftPassAsTheOrderSays() throws Exception {
        XYPayDialogActivity dialog = openPayDialog();
        dialog.findViewById(R.id.xyyou_wechatPay).performClick();
        idleUntil(() -> a_2.PAYMENTS.size() == 1);
        assertEquals("weixin", server.last("/mgsdk/pay/returnOrderId").get("from"));
        // The string a_2 receives is token, agent and bill, each followed by digits, and then 30.
        assertTrue(a_2.PAYMENTS.get(0).matches("token\\d+agent\\d+bill\\d+30"));

        server.wechatAction = "";
        // Called straight on the singleton with a null activity, after the dialog set up the
        // payment.
        XYPayCenter.instance().payWithChannel(null, XYPayCenter.TYPE_WECHAT);
        idleUntil(() -> PayPlugin.REQUESTS.size() == 1);
        assertEquals("pay.weixin.wappay", PayPlugin.REQUESTS.get(0).service);
        assertTrue(PayPlugin.REQUESTS.get(0).tokenId.startsWith("token"));
    }

    @Test
    public void h5ConfigOpensPayPage() throws Exception {
        server.payType = "h5";
        XYPayDialogActivity dialog = openPayDialog();
        dialog.findViewById(R.id.xyyou_wechatPay).performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String url = page.getDataString();
        assertTrue(url, url.startsWith(server.url() + "h5pay?nowap=yes&app_id=10001&uid="));
        assertTrue(url, url.endsWith("&version=14&from=weixin"));
        assertNull(server.last("/mgsdk/pay/returnOrderId"));
    }

    @Test
    public void cancelClosesDialog() throws Exception {
        XYPayDialogActivity dialog = openPayDialog();
        dialog.findViewById(R.id.xyyou_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void payFetchesConfigWhenItHasNone() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
        server.addAccount("nocfg1", "pw");
        XYLoginCenter.instance().loginCallback = game;
        XYLoginCenter.instance().accountLogin(app, "nocfg1", "pw", null);
        idleUntil(() -> game.user != null);
        XYPayCenter.instance().startPayDialog(game, game, "hero", game.user.id, "p", "6", "gems", "o1", "e", "s", "sig");
        XYPayCenter.instance().payWithChannel(null, XYPayCenter.TYPE_ALIPAY);
        idleUntil(() -> PayTask.ORDERS.size() == 1);
        assertEquals("1001", server.last("/index.php").get("resource_id"));
    }

    @Test
    public void signStrings() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.sign("abc"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        assertEquals(SignUtils.sign("a=1&b=2"), SignUtils.signParams(params));

        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(pair.getPublic());
        verify.update("order".getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.getDecoder().decode(SignUtils.sign("order", key, true))));
        assertEquals("", SignUtils.sign("order", "", false));
    }
}
