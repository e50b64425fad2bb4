/*
 * Stand-in for the SDK's account and pay server, for tests and the example: a JDK HttpServer on
 * 127.0.0.1 (port 0). It decrypts the o field (AES/CBC, key "", IV t), keeps accounts and guests in
 * memory and answers each path the SDK calls in the shape the SDK reads. Login answers are
 * encrypted with LOGIN_KEY, register, bind and config answers with "", as the SDK decrypts them.
 * Orders are never paid. Every request is kept in requests, for tests to read.
 */
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {

    public static final String LOGIN_KEY = "YOUR_DECRYPT_KEY";

    /** One request: its path and its parameters (those inside o, decrypted, where it has one). */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    static class Account {
        final String uid;
        final String name;
        final String password;
        boolean bound;

        Account(String uid, String name, String password) {
            this.uid = uid;
            this.name = name;
            this.password = password;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    /** The config's pay type: "h5" sends payments to the pay page. */
    public volatile String payType = "sdk";
    /** The config's AppLog id and name; empty leaves AppLog off. */
    public volatile String appLogId = "";
    public volatile String appLogName = "";
    /** Where the users it logs in come from ("toutiao" for AppLog's users). */
    public volatile String userFrom = "xy";
    /** The action of a WeChat order: Heepay's, or "" for SwiftPass. */
    public volatile String wechatAction = "heepaywechatappxyy";
    /** When set, it is sent as the o of the answers encrypted with LOGIN_KEY, as a faulty server would. */
    public volatile String faultyLoginO = null;

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> guests = new ConcurrentHashMap<String, Account>();
    private final AtomicInteger counter = new AtomicInteger(1000);
    private final Gson gson = new Gson();
    private final HttpServer server;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String name, String password) {
        accounts.put(name, new Account(String.valueOf(counter.incrementAndGet()), name, password));
    }

    public boolean isGuestBound(String name) {
        return guests.get(name).bound;
    }

    /** The parameters of the last request to path, or null. */
    public Map<String, String> last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i).params;
            }
        }
        return null;
    }

    public static String aes(int mode, String text, String key, String t) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(t.getBytes(StandardCharsets.UTF_8), 16)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if (params.containsKey("o")) {
                // o holds its own query string; its values are taken as they are.
                Map<String, String> inner = new LinkedHashMap<String, String>();
                for (String pair : aes(Cipher.DECRYPT_MODE, params.get("o"), "", params.get("t")).split("&")) {
                    int eq = pair.indexOf('=');
                    inner.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
                params = inner;
            }
            requests.add(new Request(path, params));
            body = gson.toJson(answer(path, params));
        } catch (Exception e) {
            body = gson.toJson(common(500, String.valueOf(e), null));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/mgsdk/sdkconfig":
                Map<String, String> config = new LinkedHashMap<String, String>();
                config.put("appid", p.get("gameid"));
                config.put("h5", url() + "h5pay");
                config.put("sec", "");
                config.put("tappid", appLogId);
                config.put("tappname", appLogName);
                config.put("resource_id", "1001");
                config.put("pay", payType);
                config.put("weixin", "heepay");
                config.put("alipay", "alipay");
                return encrypted(config, "");
            case "/mgsdk/account/getkey":
                Account guest = new Account(String.valueOf(counter.incrementAndGet()), "guest" + counter.get(),
                        Integer.toHexString(p.hashCode() ^ counter.get()));
                guests.put(guest.name, guest);
                Map<String, String> key = new LinkedHashMap<String, String>();
                key.put("onekeyname", guest.name);
                key.put("onekeypass", guest.password);
                key.put("isbang", "0");
                return encrypted(key, LOGIN_KEY);
            case "/mgsdk/account/onekeylogin":
                Account known = guests.get(String.valueOf(p.get("onekeyname")));
                if (known == null || !known.password.equals(p.get("onekeypass"))) {
                    return common(1, "游客账号不存在", null);
                }
                return encrypted(user(known), LOGIN_KEY);
            case "/mgsdk/account/login":
                Account account = accounts.get(String.valueOf(p.get("username")));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return common(1, "账号或密码错误", null);
                }
                return encrypted(user(account), LOGIN_KEY);
            case "/mgsdk/account/register":
                if (accounts.containsKey(p.get("username"))) {
                    return common(1, "账号已存在", null);
                }
                addAccount(p.get("username"), p.get("password"));
                return encrypted(user(accounts.get(p.get("username"))), "");
            case "/mgsdk/account/banguser":
                Account toBind = null;
                for (Account g : guests.values()) {
                    if (g.uid.equals(p.get("uid"))) {
                        toBind = g;
                    }
                }
                if (toBind == null) {
                    return common(1, "游客账号不存在", null);
                }
                if (accounts.containsKey(p.get("username"))) {
                    return common(1, "账号已存在", null);
                }
                toBind.bound = true;
                Account bound = new Account(toBind.uid, p.get("username"), p.get("password"));
                bound.bound = true;
                accounts.put(bound.name, bound);
                return encrypted(user(bound), "");
            case "/mgsdk/account/createRole":
            case "/mgsdk/account/playlog":
            case "/h5/game/logingame":
                return common(0, "ok", null);
            case "/mgsdk/pay/returnOrderId":
                // The SDK reads payType as the pay-result address and orderId as the action.
                Map<String, String> order = new LinkedHashMap<String, String>();
                order.put("payType", url() + "index.php");
                order.put("orderId", "weixin".equals(p.get("from")) ? wechatAction : "alipaymobile");
                order.put("payInfo", url() + "notify");
                order.put("paySign", p.get("sign"));
                order.put("payExtra", "XY" + counter.incrementAndGet());
                return api(order);
            case "/index.php":
                int n = counter.incrementAndGet();
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("orderId", "P" + n);
                result.put("notifyUrl", url() + "notify?order=P" + n);
                Map<String, String> info = new LinkedHashMap<String, String>();
                info.put("tokenId", "token" + n);
                info.put("agentId", "agent" + n);
                info.put("billNo", "bill" + n);
                info.put("payType", "30");
                result.put("payInfo", info);
                return result;
            default:
                return common(404, "no such path: " + path, null);
        }
    }

    private Map<String, String> user(Account account) {
        Map<String, String> user = new LinkedHashMap<String, String>();
        user.put("uid", account.uid);
        user.put("username", account.name);
        user.put("token", "token-" + account.uid);
        user.put("headerimg", "");
        user.put("from", userFrom);
        user.put("login_time", String.valueOf(System.currentTimeMillis() / 1000));
        user.put("Isbang", account.bound ? "1" : "0");
        return user;
    }

    private Map<String, Object> encrypted(Object data, String key) throws Exception {
        Map<String, String> eData = new LinkedHashMap<String, String>();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        eData.put("t", t);
        eData.put("o", faultyLoginO != null && LOGIN_KEY.equals(key) ? faultyLoginO : aes(Cipher.ENCRYPT_MODE, gson.toJson(data), key, t));
        return common(0, "ok", eData);
    }

    private static Map<String, Object> common(int errNo, String msg, Object result) {
        Map<String, Object> resp = new LinkedHashMap<String, Object>();
        resp.put("errNo", errNo);
        resp.put("msg", msg);
        resp.put("result", result);
        return resp;
    }

    private static Map<String, Object> api(Object data) {
        Map<String, Object> resp = new LinkedHashMap<String, Object>();
        resp.put("code", 0);
        resp.put("data", data);
        return resp;
    }
}
