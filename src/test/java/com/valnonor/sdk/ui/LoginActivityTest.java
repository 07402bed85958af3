/*
 * Exercises LoginActivity end to end against the stub server through each way in: account, quick
 * register, phone code, a stored token, a companion app's result, and a password reset. Every test
 * opens the screen through `open`, which installs `listener` as the static login listener, so
 * success and error callbacks gather in `results`. A successful login is followed through the
 * notice fragment into TrumpetActivity by `toTrumpet`. There `pick` chooses a sub-account, which
 * produces the final LogincallBack. The last tests cover refused input and how the permission
 * answers decide whether the screen stays open.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.Encrypt;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends SdkTestBase {
    /**
     * Callbacks are stored in the order they arrive, and the tests read the first one, so each
     * test expects a single callback.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Installed as `LoginActivity.loginlistener` by `open`. Both outcomes go into the same list,
     * and callers cast to the type they expect.
     */
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack callbackinfo) {
            results.add(callbackinfo);
        }

        @Override
        public void loginError(LoginErrorMsg errorInfo) {
            results.add(errorInfo);
        }
    };

    @Test
    public void accountLoginAddsAndPicksASubAccount() throws Exception {
        LoginActivity login = open();
        accountTab(login, "player01", "123456");
        TrumpetActivity trumpet = toTrumpet(login);
        // A successful login saves the username locally, stores the server's token under "tk" in
        // the "tr_quick" preferences, and sends a `msgchange` request with tt=7.
        assertEquals("player01", UserLoginInfoDao.getInstance(app).getUserInfoLast().username);
        assertEquals(server.accounts.get("player01").token, app.getSharedPreferences("tr_quick", Context.MODE_PRIVATE).getString("tk", ""));
        assertEquals("7", server.last("/sdkapicoupon2/sdkmsg/msgchange").param("tt"));

        // Adds a sub-account through the dialog, so the list gains row 1, which `pick` then
        // chooses.
        view(trumpet, "trumpet_add").performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(add).getView()).setText("打金号");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LogincallBack picked = (LogincallBack) pick(trumpet, 1);
        assertEquals("player01_2", picked.username);
        assertEquals("player01_2", server.accounts.get("player01").lastSub);
        // The success callback carries a 32-character sign along with the chosen sub-account name,
        // and the server remembers that sub-account as the last one used.
        assertEquals(32, picked.sign.length());
        assertTrue(ValnonorSDKAppService.isLogin);
        assertTrue(trumpet.isFinishing());
    }

    @Test
    public void wrongPasswordEndsInLoginErrorWithTheServersMessage() throws Exception {
        LoginActivity login = open();
        accountTab(login, "player01", "654321");
        await(() -> !results.isEmpty());
        // The server's error message is passed on both in the LoginErrorMsg and as a toast, and
        // the screen stays open for another try.
        assertEquals("用户名或密码错误", ((LoginErrorMsg) results.get(0)).msg);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anAccountWithoutRealNameIsAskedForItBeforeTheNotice() throws Exception {
        LoginActivity login = open();
        accountTab(login, "player02", "123456");
        // The real-name dialog appears only after the server reply for player02, which is why the
        // test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog realName = ShadowDialog.getLatestDialog();
        // Submitting with empty fields is refused with a toast. Filling both fields then lets the
        // login continue to the notice.
        click(realName, "btn_in");
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        type(realName, "et_username", "张三");
        type(realName, "et_identify", "11010519900307123X");
        click(realName, "btn_in");
        toTrumpet(login);
        assertFalse(realName.isShowing());
        assertTrue(server.accounts.get("player02").realNamed);
        // Completing real-name entry sets the account's flag on the server and leaves RealNameType
        // at 1.
        assertEquals(1, ValnonorSDKAppService.RealNameType);
    }

    @Test
    public void quickRegisterTabRegistersTheProposedNameAndLogsIn() throws Exception {
        LoginActivity login = open();
        // `rad4` is the quick-register tab. It fills `tv_username` with a proposed name
        // asynchronously, and the server has no account under that name yet.
        click(login, "rad4");
        TextView proposed = (TextView) view(login, "tv_username");
        await(() -> proposed.getText().length() > 0);
        String username = proposed.getText().toString();
        assertFalse(server.accounts.containsKey(username));
        // A five-character password is refused with a toast. Six characters are accepted.
        type(login, "et_password", "12345");
        click(login, "sumbit");
        assertEquals("请输入不少于6位的密码", ShadowToast.getTextOfLatestToast());
        type(login, "et_password", "654321");
        click(login, "sumbit");
        toTrumpet(login);
        assertEquals("654321", server.accounts.get(username).password);
        assertEquals(username, UserLoginInfoDao.getInstance(app).getUserInfoLast().username);
    }

    @Test
    public void phoneTabLogsInTheBoundAccountWithAnSmsCode() throws Exception {
        LoginActivity login = open();
        // `rad2` is the phone tab. Submitting without a code is refused before the code is
        // requested.
        click(login, "rad2");
        type(login, "et_phone", "13800138000");
        click(login, "sumbit");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(login, "btn_get_yzm");
        // The stub server keeps the code it sent for each phone number, so the test can type the
        // same code back.
        await(() -> server.smsCodes.containsKey("13800138000"));
        type(login, "et_yzm", server.smsCodes.get("13800138000"));
        click(login, "sumbit");
        // It ends as an account login: token and account kept, the notice, then the sub-accounts
        TrumpetActivity trumpet = toTrumpet(login);
        assertEquals(server.accounts.get("player01").token, app.getSharedPreferences("tr_quick", Context.MODE_PRIVATE).getString("tk", ""));
        assertEquals("player01", UserLoginInfoDao.getInstance(app).getUserInfoLast().username);
        assertEquals("player01", ((TextView) view(trumpet, "trumpet_username")).getText().toString());
        assertEquals("player01_1", ((LogincallBack) pick(trumpet, 0)).username);

        // The next showLogin logs the same account in by itself, with the token the phone login got
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone login left a token in the preferences, so the next login screen logs player01
        // in through `auto_login` and starts TrumpetActivity without further input.
        ValnonorSDKManager.getInstance(game).showLogin(game, true, listener);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        await(again::isFinishing);
        assertEquals("player01", server.last("/sdkapicoupon2/Login/auto_login").param("z"));
        assertEquals(TrumpetActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingTheScreenLogsTheLastAccountInWithItsToken() throws Exception {
        // Seeds the last account locally and gives the server and the "tk" preference the same
        // token, so opening the screen starts a token login.
        UserLoginInfoDao.getInstance(app).saveUserLoginInfo("player01", "123456");
        server.accounts.get("player01").token = "tk1";
        app.getSharedPreferences("tr_quick", Context.MODE_PRIVATE).edit().putString("tk", "tk1").commit();
        toTrumpet(open());
        assertEquals("tk1", server.last("/sdkapicoupon2/Login/auto_login").param("tk"));
        // After the token login, the stored token equals the server's current one.
        assertEquals(server.accounts.get("player01").token, app.getSharedPreferences("tr_quick", Context.MODE_PRIVATE).getString("tk", ""));
    }

    @Test
    public void companionAppAccountIsDecodedAndLoggedIn() throws Exception {
        LoginActivity login = open();
        // Without the companion package installed, `jump_box` starts an intent with a data URL
        // instead of asking for a result.
        click(login, "jump_box");
        assertEquals("http://box.example/cdcloud/welcome/box?ag=3001", shadowOf(login).getNextStartedActivity().getDataString());

        PackageInfo box = new PackageInfo();
        box.packageName = "com.mily.gamebox";
        shadowOf(app.getPackageManager()).installPackage(box);
        click(login, "jump_box");
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // With the package installed, the screen asks it for a result with request code 9629 and
        // game id "1001" in the "gid" extra.
        assertEquals(9629, asked.requestCode);
        assertEquals("1001", asked.intent.getStringExtra("gid"));
        shadowOf(login).receiveResult(asked.intent, 9629,
                new Intent().putExtra("u", Encrypt.encode("player01")).putExtra("p", Encrypt.encode("123456")));
        toTrumpet(login);
        assertEquals("player01", server.last("/sdkapicoupon2/login/dologin").param("z"));
    }

    @Test
    public void backFromTheSubAccountsReopensLoginWithoutQuickLogin() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ValnonorSDKManager.getInstance(game).showLogin(game, true, listener);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        accountTab(login, "player01", "123456");
        TrumpetActivity trumpet = toTrumpet(login);
        // `trumpet_finish` on the sub-account screen closes it and starts the login screen again
        // from the game activity, with `isShowQuikLogin` set to false.
        view(trumpet, "trumpet_finish").performClick();
        assertTrue(trumpet.isFinishing());
        Intent again = shadowOf(game).getNextStartedActivity();
        assertFalse(again.getBooleanExtra("isShowQuikLogin", true));
        Robolectric.buildActivity(LoginActivity.class, again).setup();
        // Opening the screen from that intent clears `isCloseQuick` and sends no `auto_login`
        // request.
        await(() -> !ValnonorSDKAppService.isCloseQuick);
        assertNull(server.last("/sdkapicoupon2/Login/auto_login"));
        // Opened again the same way (as offline, too): quick login stays off
        Robolectric.buildActivity(LoginActivity.class, again).setup();
        // The sleep and the idle give any background request time to reach the server before the
        // last check.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(server.last("/sdkapicoupon2/Login/auto_login"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheBoundPhonesCode() throws Exception {
        LoginActivity login = open();
        // `rad3` is the account tab, and `iv_pwdishow` on it opens the password-reset dialog.
        click(login, "rad3");
        click(login, "iv_pwdishow");
        Dialog reset = ShadowDialog.getLatestDialog();
        type(reset, "et_phone", "13800138000");
        // Asking for a code before a username is entered is refused with a toast.
        click(reset, "btn_get_yzm");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(reset, "et_account", "player01");
        click(reset, "btn_get_yzm");
        await(() -> server.smsCodes.containsKey("13800138000"));
        type(reset, "et_yzm", server.smsCodes.get("13800138000"));
        type(reset, "et_password", "abcdef");
        // The dialog closes once the server has accepted the code and the new password. The new
        // password then works on the account tab.
        click(reset, "btn_sure");
        await(() -> !reset.isShowing());
        assertEquals("abcdef", server.accounts.get("player01").password);
        accountTab(login, "player01", "abcdef");
        toTrumpet(login);
    }

    @Test
    public void emptyAccountFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = open();
        // An empty password and then an empty username are each refused with a toast, and neither
        // sends a `dologin` request.
        accountTab(login, "player01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        accountTab(login, "", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/sdkapicoupon2/login/dologin"));
    }

    @Test
    public void permissionAnswersDecideTheScreen() throws Exception {
        // Denies all three permissions so the screen has to ask for them. Each case then answers
        // request code 1 with a different set of results.
        String[] asked = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECEIVE_SMS"};
        shadowOf(app).denyPermissions(asked);
        LoginActivity smsDenied = open();
        // A denied SMS permission only clears `sms_flag`. The screen still builds its tabs and
        // stays open.
        smsDenied.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        assertFalse(ValnonorSDKAppService.sms_flag);
        assertTrue(view(smsDenied, "RadG") != null && !smsDenied.isFinishing());

        LoginActivity storageDenied = open();
        // A denied storage permission shows a toast and finishes the screen.
        storageDenied.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("您必须同意读取存储卡权限，否则无法进入游戏！", ShadowToast.getTextOfLatestToast());
        assertTrue(storageDenied.isFinishing());

        LoginActivity granted = open();
        // While the permissions are pending, the tab group `RadG` is not built yet. It appears
        // once every permission has been granted.
        assertNull(view(granted, "RadG"));
        granted.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(view(granted, "RadG") != null && !granted.isFinishing());
    }

    private LoginActivity open() {
        // The listener is a static field, so it has to be set before the activity is built, and it
        // replaces any listener from an earlier test.
        LoginActivity.loginlistener = listener;
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("isShowQuikLogin", true)).setup().get();
    }

    private void accountTab(LoginActivity login, String username, String password) {
        // Selects the account tab before typing, because the field ids are looked up in whichever
        // layout is showing.
        click(login, "rad3");
        type(login, "et_username", username);
        type(login, "et_password", password);
        click(login, "sumbit");
    }

    /** Closes the notice the login ends with and opens the sub-account screen it starts. */
    private TrumpetActivity toTrumpet(LoginActivity login) throws Exception {
        // The notice fragment is found by its class-name tag, and its dialog can still be null for
        // a moment after the fragment is added, so both are waited for.
        await(() -> notice(login) != null && notice(login).getDialog() != null);
        click(notice(login).getDialog(), "notice_close");
        await(login::isFinishing);
        // Builds the sub-account screen from the intent the finished login screen started.
        return Robolectric.buildActivity(TrumpetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private DialogFragment notice(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(NoticeBoardFragment.class.getName());
    }

    private Object pick(TrumpetActivity trumpet, int row) throws Exception {
        ListView list = (ListView) view(trumpet, "trumpet_listview");
        // Rows arrive from the server, so the click waits until the adapter has the requested row.
        await(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
        await(() -> !results.isEmpty());
        // Returns the first callback, so `results` must still be empty before a successful pick.
        return results.get(0);
    }

    private View view(Activity activity, String id) {
        // Resource ids are resolved by name at runtime through `MResource` against the application
        // context.
        return activity.findViewById(MResource.getIdByName(app, "id", id));
    }

    private void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(MResource.getIdByName(app, "id", id)).performClick();
    }

    private void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(MResource.getIdByName(app, "id", id))).setText(text);
    }
}
