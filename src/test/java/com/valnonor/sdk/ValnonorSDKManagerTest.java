/*
 * Calls each public ValnonorSDKManager entry point the way a game does, from a plain Robolectric
 * activity, against the PlatformServer that SdkTestBase starts. Each test first calls start(),
 * which creates the manager and waits for its startup contact request, so later server checks do
 * not race that request. Results are read from the server's recorded requests and accounts, from
 * Robolectric's shadows of started activities, services, toasts and dialogs, and from
 * ValnonorSDKAppService's static fields, which SdkTestBase resets before every test.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.CrashHandler;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry points a game calls, each as the game calls it. */
public class ValnonorSDKManagerTest extends SdkTestBase {
    /**
     * The activity passed to every manager call. It is built fresh per test, so activities started
     * by one test and views attached by it never leak into the next.
     */
    private Activity game;
    /**
     * Assigned only in start(), so a test has to call start() before it touches the manager.
     */
    private ValnonorSDKManager manager;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getInstance sends the contact request off the main thread. Waiting for the recorded request
     * and for service_tel to hold the server's number means the reply has been parsed, not just
     * sent.
     */
    private void start() throws Exception {
        manager = ValnonorSDKManager.getInstance(game);
        await(() -> server.last("/sdkapicoupon2/Service/getkefu") != null && ValnonorSDKAppService.service_tel.equals("400-800-1234"));
    }

    /**
     * Scans only the direct children of the game's decor view for a TextView reading 我的. A null
     * result is what the tests take to mean the float button was never attached.
     */
    private View floatButton() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // contentEquals compares the characters of any CharSequence, so it still matches when
            // getText returns a styled text rather than a String.
            if (child instanceof TextView && "我的".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Removing the active network makes every later connectivity check in this test report no
     * network. Nothing restores it afterwards.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void getInstanceRegistersTheCrashHandlerReadsQuickLoginAndFetchesTheContacts() throws Exception {
        // This is written before getInstance reads it. SdkTestBase sets isQuickLogin to true, so a
        // false afterwards can only have come from this preference.
        game.getSharedPreferences("tr_quick", Context.MODE_PRIVATE).edit().putBoolean("is_quick_login", false).commit();
        start();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(ValnonorSDKAppService.isQuickLogin);
        assertEquals("800012345", ValnonorSDKAppService.service_qq);
    }

    @Test
    public void theCrashHandlerUploadsTheUncaughtException() throws Exception {
        start();
        // The exception is left uncaught on its own thread so that it reaches the default handler.
        // The check right after join relies on the dolog upload being recorded before the thread
        // ends.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in the game");
        });
        worker.start();
        worker.join();
        assertTrue(server.last("/sdkapicoupon2/index/dolog").param("msg").contains("boom in the game"));
    }

    @Test
    public void theFirstShowLoginStartsTheHelperFloaterWhenTheServerSwitchesItOn() throws Exception {
        start();
        manager.showLogin(game, true, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The floater is attached only after the server's reply arrives, so the test waits for its
        // tag instead of checking at once.
        await(() -> game.getWindow().getDecorView().findViewWithTag("game_helper_floater") != null);
        int asked = helperQueries();
        // A second showLogin must not ask the server again. The 300 ms sleep and the looper run
        // give any extra getjiasu request time to appear before the count is compared.
        manager.showLogin(game, true, null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(asked, helperQueries());
    }

    /**
     * Counts getjiasu requests with a case-insensitive path match, because the recorded path need
     * not share the case used here.
     */
    private int helperQueries() {
        int asked = 0;
        for (PlatformServer.Request r : server.requests) {
            asked += r.path.equalsIgnoreCase("/sdkapicoupon2/pay/getjiasu") ? 1 : 0;
        }
        return asked;
    }

    @Test
    public void showLoginOfflineOpensTheLoginScreenWithQuickLoginOffAfterAToast() throws Exception {
        start();
        offline();
        manager.showLogin(game, true, null);
        assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
        // The default of true makes a missing extra fail the check, so the assertion shows that
        // false was actually passed.
        assertFalse(shadowOf(game).getNextStartedActivity().getBooleanExtra("isShowQuikLogin", true));
    }

    @Test
    public void showPayIsRefusedOfflineLoggedOutOrWithAnAmountThatIsNoNumber() throws Exception {
        start();
        // This first call is made while logged out, so the login check is what refuses it.
        manager.showPay(game, "r1", "6", "s1", "gem", "60 gems", "", null);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        loggedIn("player01", "player01_1");
        // "-6" gets the same amount toast as text that is not a number.
        manager.showPay(game, "r1", "-6", "s1", "gem", "60 gems", "", null);
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        offline();
        manager.showPay(game, "r1", "6", "s1", "gem", "60 gems", "", null);
        assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
        // Running the looper first lets any deferred activity start be recorded. The null results,
        // together with the absence of a getDiscount request, show that all three refusals happen
        // before any network call.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(server.last("/sdkapicoupon2/pay/getDiscount"));
    }

    @Test
    public void showPayOpensTheChargeScreenWithTheServersDiscount() throws Exception {
        start();
        loggedIn("player01", "player01_1");
        OnPaymentListener listener = new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo info) {
            }

            public void paymentError(PaymentErrorMsg error) {
            }
        };
        manager.showPay(game, "r1", "6.00", "s1", "gem", "60 gems", "a1", listener);
        Intent[] charge = new Intent[1];
        // The lambda cannot assign a local variable, so the started intent is captured through a
        // one-element array.
        await(() -> (charge[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(ChargeActivity.class.getName(), charge[0].getComponent().getClassName());
        // The 0.8 discount comes from the server's getDiscount reply. The amount "6.00" reaches
        // the charge screen as 6.0.
        assertEquals(0.8, charge[0].getDoubleExtra("discount", 0), 1e-9);
        assertEquals(6.0, charge[0].getDoubleExtra("money", 0), 1e-9);
        // The game's listener is held in a static field of ChargeActivity. That is how the charge
        // screen, started by intent, reports back to the game.
        assertSame(listener, ChargeActivity.paymentListener);
    }

    @Test
    public void setRoleDateReportsTheRoleOnlyWhenLoggedIn() throws Exception {
        start();
        manager.setRoleDate(game, "r1", "Hero", "12", "s1", "Zone 1", new JSONObject().put("vip", 3));
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        loggedIn("player01", "player01_1");
        manager.setRoleDate(game, "r1", "Hero", "12", "s1", "Zone 1", new JSONObject().put("vip", 3));
        await(() -> server.last("/sdkapicoupon2/user/setRole") != null);
        // setRole stores the role name on the account's first sub-account. The JSON extra is sent
        // unchanged as parameter h.
        assertEquals("Hero", server.accounts.get("player01").subAccounts.get(0).rolename);
        assertEquals("{\"vip\":3}", server.last("/sdkapicoupon2/user/setRole").param("h"));
    }

    @Test
    public void showFloatViewShowsTheButtonOnlyWhileLoggedInAndEnabled() throws Exception {
        start();
        // Logged out, the button stays hidden. Logged in, it still stays hidden while isopenfloat
        // is false.
        manager.showFloatView(null);
        assertNull(floatButton());
        loggedIn("player01", "player01_1");
        ValnonorSDKAppService.isopenfloat = false;
        manager.showFloatView(null);
        assertNull(floatButton());
        ValnonorSDKAppService.isopenfloat = true;
        manager.showFloatView(null);
        assertNotNull(floatButton());
    }

    @Test
    public void recycleLogsOutHidesTheFloatStopsTheServiceAndTheNextLoginCarriesTheLogoutTime() throws Exception {
        start();
        loggedIn("player01", "player01_1");
        manager.showFloatView(null);
        manager.recycle();
        // isLogin turns false only once the logout has been handled, so the checks after it see
        // the finished state.
        await(() -> !ValnonorSDKAppService.isLogin);
        assertEquals("player01", server.last("/sdkapicoupon2/login/logout").param("z"));
        // The button is still attached, only hidden; if recycle removed it, floatButton() would
        // return null and this line would throw.
        assertFalse(floatButton().isShown());
        assertEquals(ValnonorSDKAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The next login's JSON carries the logged-out user in t and the logout time as yyyy-MM-dd
        // HH:mm:ss in u.
        JSONObject next = new ValnonorUserInfo().buildJson(game);
        assertEquals("player01", next.getString("t"));
        assertTrue(next.getString("u").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // After buildJson has read the saved logout time it is empty, so only the first login
        // after a logout carries it.
        assertEquals("", SaveUserInfoManager.getInstance(game).get("logout_time"));
    }

    @Test
    public void showdialogOffersToLeaveTheGameOrStay() throws Exception {
        start();
        manager.showdialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog and leaves the game running. A second
        // dialog's positive button finishes the game.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        manager.showdialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    @Test
    public void reStartServerStartsTheServiceTwoSecondsLaterWhichSavesTheLoginTime() throws Exception {
        start();
        // Logged out, no service starts even after three seconds.
        manager.ReStartServer();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        loggedIn("player01", "player01_1");
        manager.ReStartServer();
        // Logged in, the start is posted with a two-second delay: there is nothing after one
        // second, and there is a service start after two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("login_success", service.getStringExtra("login_success"));
        // Robolectric only records startService, so the test runs the service itself with the
        // recorded intent. The server then shows a nonzero login time.
        Robolectric.buildService(ValnonorSDKAppService.class, service).create().startCommand(0, 1);
        await(() -> server.accounts.get("player01").loginTime > 0);
    }
}
