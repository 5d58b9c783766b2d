/*
 * Robolectric tests of KWSDKHost against the login plugin jar and a local HTTP server.
 * updateServer starts one server per JVM. That server records the last request path, serves jar
 * files from target/ and answers anything else with the current answer string. newHost resets the
 * KWSDKHost singleton by reflection before each test so no host state carries over. Each test
 * starts GameActivity, idles the main looper until a log line, toast or dialog appears, then
 * asserts on the plugin's KWPlugin logs and the game's ExampleGame callback lines.
 */
package com.weldatra.sdk.host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.qihoo360.replugin.RePlugin;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.sdk.example.ExampleGame.GameActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KWSDKHostTest {

    /**
     * Created on the first call and reused by every later one; tests change only the answer it
     * gives.
     */
    private static HttpServer server;
    /**
     * The handler reads this at request time, so setting it changes the answer without restarting
     * the server; $ADDRESS has already been replaced.
     */
    private static String answer;
    /**
     * The path and query of the last request, for example /update?game_id=7&version_id=1.
     */
    private static String request;
    private KWSDKHost host;
    private String address;

    /** The update server on 127.0.0.1: it answers the check with answer, and serves target/'s jars. */
    public static String updateServer(String answer) throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which is read back below to build the
            // address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                request = exchange.getRequestURI().toString();
                // A path ending in .jar maps to a file under target, so /login-2.jar reads
                // target/login-2.jar. Every other path gets the answer as UTF-8.
                byte[] body = request.endsWith(".jar") ? Files.readAllBytes(Paths.get("target" + request))
                        : KWSDKHostTest.answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        KWSDKHostTest.answer = answer.replace("$ADDRESS", address);
        return address;
    }

    @Before
    public void newHost() throws Exception {
        // Clears KWSDKHost's static instance so that getInstance builds a new host for this test.
        Field instance = KWSDKHost.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        host = KWSDKHost.getInstance();
    }

    /**
     * Builds the update answer: version name 1.1, version_id 2, intro "new" and a url for
     * login-2.jar. update and force are sent as quoted strings, silent as a JSON boolean.
     */
    public static String answer(int update, int force, boolean silent) {
        return "{\"status\":1,\"data\":{\"version_id\":2,\"version\":\"1.1\",\"v_intro\":\"new\",\"is_update\":\"" + update + "\",\"is_force\":\""
                + force + "\",\"isSilent\":" + silent + ",\"url\":\"$ADDRESS/login-2.jar\",\"official_url\":\"\"}}";
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds in all, idling the main looper each time
        // so posted callbacks run. The test fails if done is still false afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private List<String> results() {
        // Only the game's callback lines, in the order they were logged.
        return ShadowLog.getLogsForTag("ExampleGame").stream().map(log -> log.msg).toList();
    }

    private void startGame() {
        Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("paysdk_address", address)).setup();
    }

    private void start() throws Exception {
        // Version 1 is installed before the game starts, so the update check sends version_id=1.
        RePlugin.install("target/login.jar");
        startGame();
        // The plugin logs setParams only once the host has loaded it, so this waits out both the
        // update check and the loading.
        idleUntil(() -> logged("setParams:"));
    }

    private void send(int code, String data) {
        // Imitates the plugin's result broadcast: the plugin builds its action as the package name
        // plus .kwsdk, with the code and data as extras.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("com.weldatra.sdk.host.kwsdk")
                .putExtra(KWSDKResultCode.CODE, code).putExtra(KWSDKResultCode.DATA, data), null);
        // Idling delivers the broadcast to the host's receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int installedVersion() {
        // Reads the first installed plugin and throws when none is installed.
        return RePlugin.getPluginInfoList().get(0).getVersion();
    }

    @Test
    public void noUpdateLoadsThePluginWithTheParams() throws Exception {
        address = updateServer(answer(0, 0, false));
        start();
        // version_id=1 comes from target/login.jar, and game_id=7 comes from GameActivity's
        // setParams.
        assertEquals("/update?game_id=7&version_id=1", request);
        assertTrue(logged("setParams:[1001, official, 7, example, app7, signkey, http://127.0.0.1:"));
        assertEquals("5.0.0", host.getMCSdkVersion());
    }

    @Test
    public void badAnswerLoadsThePlugin() throws Exception {
        // Any status other than 1 makes handleResponse throw. start() still requires the plugin to
        // load and log setParams.
        address = updateServer("{\"status\":0,\"data\":{}}");
        start();
    }

    @Test
    public void aSessionFromLoginBeforeThePluginLoadsToOnDestroyReachesThePlugin() throws Exception {
        // Called before start(), while no plugin is loaded yet. The assertions below expect this
        // login to reach the plugin once start() has loaded it.
        host.login();
        start();
        idleUntil(() -> !results().isEmpty());
        // The account guest_7_1001 joins game id 7 and promote id 1001, and the account number
        // joins app7 with 1001. The sign is hex, the timestamp is whole seconds and the token is a
        // UUID.
        assertTrue(results().get(0).matches("onLoginResult 33 guest_7_1001 app7-1001 \\w+ \\d+ [-\\w]+"));
        assertTrue(host.isLogin());
        host.logout();
        assertFalse(host.isLogin());
        host.pay(new OrderInfo("gem", "6.00", "60 gems", "ext", "s1", "server", "hero"));
        // The plugin answers every pay with PAY_FAIL, so this waits for that code in the callback.
        idleUntil(() -> results().contains("onPayResult " + KWSDKResultCode.PAY_FAIL));
        // The order reaches the plugin as JSON, with the fields in constructor order and amount
        // under the key productPrice.
        assertTrue(logged("pay:{\"productName\":\"gem\",\"productPrice\":\"6.00\",\"productDesc\":\"60 gems\","
                + "\"extendInfo\":\"ext\",\"gameServerId\":\"s1\",\"serverName\":\"server\",\"roleName\":\"hero\"}"));
        host.uploadRole("hero", "r1", "10", "server", "s1", "100");
        host.showFloating();
        assertTrue(logged("uploadRole:[hero, r1, 10, server, s1, 100]") && logged("floating:true"));
        host.hideFloating();
        host.onDestroy();
        // This broadcast is sent after onDestroy, and the game must not receive it.
        send(KWSDKResultCode.SWITCH_ACCOUNT, null);
        assertTrue(logged("floating:false") && logged("onDestroy") && !results().contains("onSwitchAccount"));
    }

    @Test
    public void withoutThePluginLoadingToastsAndBroadcastsReachTheCallback() throws Exception {
        // No plugin is installed in this test, so loading fails and the host shows this toast
        // instead.
        startGame();
        idleUntil(() -> "获取init生命周期失败".equals(ShadowToast.getTextOfLatestToast()));
        send(KWSDKResultCode.SWITCH_ACCOUNT, null);
        // The fields of the CERTIFY_SUCCESS JSON become the callback's idCard, realName, age and
        // data arguments, giving 110 Li 20 d.
        send(KWSDKResultCode.CERTIFY_SUCCESS, "{\"idCard\":\"110\",\"realName\":\"Li\",\"age\":20,\"data\":\"d\"}");
        send(KWSDKResultCode.CERTIFY_CANCEL, null);
        send(KWSDKResultCode.LOGIN_FAIL, null);
        // With null data, certify cancel gives null strings and age 0, and the failed login gives
        // a user object whose fields are all null.
        assertEquals("[onSwitchAccount, onCertifyResult 65 110 Li 20 d, onCertifyResult 66 null null 0 null, "
                + "onLoginResult 34 null null null null null]", results().toString());
    }

    @Test
    public void applicationListsInstalledPlugins() {
        RePlugin.install("target/login.jar");
        // The test expects the application's onCreate to log each installed plugin's name, version
        // and package.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(logged("插件名：login\n版本号：1\n包名：com.weldatra.sdk.plugin"));
    }

    @Test
    public void proxyApplicationHandsEventsToPlugins() throws Exception {
        KWProxyApplication.attachBaseContext(RuntimeEnvironment.getApplication());
        start();
        KWProxyApplication.onCreate();
        assertTrue(logged("插件名：login"));
        List<String> events = new ArrayList<>();
        // Registered on the loaded login plugin's context, so it receives whatever the proxy hands
        // to the plugins.
        RePlugin.fetchContext("login").registerComponentCallbacks(new ComponentCallbacks2() {
            public void onTrimMemory(int level) {
                events.add("trim " + level);
            }

            public void onConfigurationChanged(Configuration newConfig) {
                events.add("configuration");
            }

            public void onLowMemory() {
                events.add("low memory");
            }
        });
        KWProxyApplication.onLowMemory();
        KWProxyApplication.onTrimMemory(20);
        KWProxyApplication.onConfigurationChanged(new Configuration());
        // The events must arrive in call order and each exactly once, and level 20 must pass
        // through unchanged.
        assertEquals("[low memory, trim 20, configuration]", events.toString());
    }

    @Test
    public void logUtilTagsTheCaller() {
        // The test expects a message of a single space to log nothing, leaving exactly one KW-Host
        // line: the two-argument call's str---msg.
        LogUtil.e(" ");
        LogUtil.e("str", "msg");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("KW-Host")).toList();
        assertEquals(1, logs.size());
        // The tag holds a number, the caller's simple class name and the caller's method name.
        assertTrue(logs.get(0).tag.matches("KW-Host\\[\\d+,KWSDKHostTest,logUtilTagsTheCaller]") && logs.get(0).msg.equals("str---msg"));
    }

    @Test
    public void forcedSilentUpdateInstallsAndLoadsTheCurrentPlugin() throws Exception {
        // The answer marks the update as forced and silent, and version 2 must end up installed
        // with no dialog clicked.
        address = updateServer(answer(1, 1, true));
        start();
        idleUntil(() -> installedVersion() == 2);
    }

    private AlertDialog updateDialog(int force) throws Exception {
        RePlugin.install("target/login.jar");
        // The install comes before the game starts, so the check reports version 1 and the answer
        // offers version 2.
        address = updateServer(answer(1, force, false));
        startGame();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateOffersNoCancelAndItsButtonDownloadsInstallsAndLoads() throws Exception {
        AlertDialog dialog = updateDialog(1);
        // With forceType 1 no Cancel button is added, so the dialog keeps its negative button
        // hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download, the install of login-2.jar and the load must all finish; setParams shows
        // that the new plugin was loaded.
        idleUntil(() -> installedVersion() == 2 && logged("setParams:"));
    }

    @Test
    public void cancelButtonLoads() throws Exception {
        AlertDialog dialog = updateDialog(0);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("new"));
        // Cancel loads the plugin already installed without downloading, so the version stays 1.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> logged("setParams:"));
        assertEquals(1, installedVersion());
    }
}
