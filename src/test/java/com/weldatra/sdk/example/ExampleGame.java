/*
 * Robolectric test that plays a sample game through the SDK once. It installs the login plugin
 * jar, starts the local update server with a no-update answer, and launches GameActivity with that
 * server's address. It then runs each entry in steps in order. After each step it sleeps and idles
 * the main looper 25 times so background HTTP and posted callbacks can finish. Finally it destroys
 * the activity and prints every line the callbacks logged under the ExampleGame tag.
 */
package com.weldatra.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.weldatra.sdk.host.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays the example game with the login plugin installed and a local update server. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Acts as both the game screen and the SDK callback. Each callback only logs its arguments
     * under ExampleGame, and KWSDKHostTest reads those lines back as its results.
     */
    public static class GameActivity extends Activity implements KWSDKCallBack {
        /**
         * KWSDKHost is a singleton, so this is the same host that KWSDKHostTest resets by
         * reflection before each test.
         */
        private final KWSDKHost host = KWSDKHost.getInstance();
        final Runnable[] steps = {
                host::login,
                () -> host.uploadRole("hero", "10086", "30", "server1", "s1", "5000"),
                () -> host.pay(new OrderInfo("60 gems", "6.00", "a bag of gems", "order-1", "s1", "server1", "hero")),
                host::showFloating,
                host::hideFloating,
                host::logout,
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setParams runs before init. The test expects the plugin's setParams log to list
            // these six values followed by the address.
            host.setParams("1001", "official", "7", "example", "app7", "signkey");
            // The address goes into the shared map after setParams and before init, so the update
            // check builds its URL from the test server.
            host.getMap().put("paysdk_address", getIntent().getStringExtra("paysdk_address"));
            host.init(this, this);
        }

        @Override
        protected void onDestroy() {
            host.onDestroy();
            super.onDestroy();
        }

        public void onLoginResult(int code, GPUserResult user) {
            // On a failed login the user object still arrives, but with every field null, as the
            // test's LOGIN_FAIL line shows.
            Log.i("ExampleGame", "onLoginResult " + code + " " + user.getAccount() + " " + user.getAccountNo() + " "
                    + user.getSign() + " " + user.getTimeStamp() + " " + user.getToken());
        }

        public void onSwitchAccount() {
            Log.i("ExampleGame", "onSwitchAccount");
        }

        public void onPayResult(int code) {
            Log.i("ExampleGame", "onPayResult " + code);
        }

        public void onCertifyResult(int code, String idCard, String realName, int age, String data) {
            Log.i("ExampleGame", "onCertifyResult " + code + " " + idCard + " " + realName + " " + age + " " + data);
        }
    }

    @Test
    public void play() throws Exception {
        RePlugin.install("target/login.jar");
        String address = KWSDKHostTest.updateServer(KWSDKHostTest.answer(0, 0, false));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("paysdk_address", address)).setup();
        for (Runnable step : game.get().steps) {
            step.run();
            // 25 rounds of 20 ms give each step about half a second for the update request, the
            // plugin call and its broadcast to complete.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        game.destroy();
        ShadowLog.getLogsForTag("ExampleGame").forEach(log -> System.out.println(log.msg));
    }
}
