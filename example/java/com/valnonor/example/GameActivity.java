/*
 * Builds a game screen in code. onCreate gets the SDK manager for this activity, adds one button
 * per SDK call to a vertical layout, and puts a text view last, where show writes what each
 * listener reports. The buttons and result are package-private so that a test in this package can
 * click them and read the outcome.
 */
package com.valnonor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

/**
 * A game's screen, as a game embeds the SDK: it starts the SDK, calls it from its buttons and shows
 * below them what the SDK's listeners report. The game's ids come from its manifest's meta-data
 * (VALNONOR_GAMEID, VALNONOR_APPID, VALNONOR_AGENTID).
 */
public class GameActivity extends Activity {
    /**
     * Assigned in onCreate; null before it runs.
     */
    Button login, pay, role, floatView, exit, logout;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ValnonorSDKManager sdk = ValnonorSDKManager.getInstance(this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        login = button(page, "登录");
        // The SDK calls this listener; success writes username, sign and login time into result,
        // which is what a caller waiting on the login polls.
        login.setOnClickListener(v -> sdk.showLogin(this, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                show("登录成功: " + back.username + " sign=" + back.sign + " logintime=" + back.logintime);
            }

            @Override
            public void loginError(LoginErrorMsg error) {
                show("登录失败: " + error.code + " " + error.msg);
            }
        }));
        pay = button(page, "充值6元");
        // Every argument is a fixed string, so each press asks for the same payment; either
        // outcome goes to show, like the login's.
        pay.setOnClickListener(v -> sdk.showPay(this, "role1", "6", "s1", "60元宝", "60个元宝", "order-1", new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                show("充值成功: " + info.money + " " + info.msg);
            }

            @Override
            public void paymentError(PaymentErrorMsg error) {
                show("充值失败: " + error.code + " " + error.msg);
            }
        }));
        role = button(page, "上报角色");
        role.setOnClickListener(v -> {
            // The role report takes no listener, so the text is set right after the call, whatever
            // becomes of the report.
            sdk.setRoleDate(this, "role1", "勇者", "10", "s1", "一区", null);
            show("上报角色: 勇者 10级 一区");
        });
        floatView = button(page, "悬浮窗");
        floatView.setOnClickListener(v -> sdk.showFloatView(new OnLogoutListener() {
            @Override
            public void logoutSuccess(LogoutcallBack back) {
                show("已切换账号: " + back.username);
            }

            @Override
            public void logoutError(LogoutErrorMsg error) {
                show("切换账号失败");
            }
        }));
        exit = button(page, "退出游戏");
        // Unlike the other buttons, exit writes nothing into result.
        exit.setOnClickListener(v -> sdk.showdialog());
        logout = button(page, "注销");
        logout.setOnClickListener(v -> {
            // recycle is called before the text is shown, and nothing waits on its outcome.
            sdk.recycle();
            show("已注销");
        });
        result = new TextView(this);
        page.addView(result);
        setContentView(page);
    }

    /**
     * Adds the button at the end of page, so the buttons stack in the order they are created.
     */
    private Button button(LinearLayout page, String text) {
        Button button = new Button(this);
        button.setText(text);
        page.addView(button);
        return button;
    }

    /**
     * Each report replaces the previous text rather than adding to it.
     */
    private void show(String text) {
        result.setText(text);
    }
}
