package com.brivivia.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.brivivia.sdk.api.OnLoginListener;
import com.brivivia.sdk.api.OnPayListener;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.api.SdkParams;
import com.brivivia.sdk.common.core.SdkCore;
import com.brivivia.sdk.ui.activity.LoginActivity;
import com.brivivia.sdk.ui.activity.PayActivity;

/**
 * The game's side of the SDK, as a host game does it: start the SDK with its app id and key, set
 * the login and pay listeners, and print what they receive (on the screen and to stdout). After
 * login the player buys an item: the game opens the SDK's pay page with its order.
 */
public class GameActivity extends Activity {
    public static final long APP_ID = 1001;
    public TextView console;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        console = new TextView(this);
        console.setBackgroundColor(Color.WHITE);
        console.setTextColor(Color.BLACK);
        console.setPadding(16, 16, 16, 16);
        setContentView(console);

        SdkCore.init(this, new SdkParams(APP_ID, "key" + APP_ID));
        SdkCore.setLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(String userId, String token) {
                print("login: userId=" + userId + ", token=" + token);
                pay(new PayInfo(600));
            }
        });
        SdkCore.setPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                print("pay: paid, order " + orderId);
            }

            @Override
            public void onPayFail(String message) {
                print("pay: not paid, " + message);
            }
        });
        print("SDK started: " + SdkCore.isInitialized() + ", app " + SdkCore.getAppId()
                + ", channel " + SdkCore.getChannelId());
        // the SDK's login page; the login listener above hears its result
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Opens the SDK's pay page for an order (amount in fen); the result comes to the pay listener.
     */
    public void pay(PayInfo payInfo) {
        if (!PayActivity.isShowing) {
            startActivity(new Intent(this, PayActivity.class).putExtra("payinfo", payInfo));
        }
    }

    public void print(String line) {
        System.out.println("[game] " + line);
        console.append(line + "\n");
    }
}
