package com.valnonor.sdk;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;

import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the platform server stand-in for each test, with the SDK's process-wide state as a game's
 * start leaves it (ids read, permissions granted, nobody logged in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
        for (Class<?> singleton : new Class<?>[]{UserLoginInfoDao.class, SaveUserInfoManager.class, ValnonorSDKManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ValnonorSDKAppService.gameid = "1001";
        ValnonorSDKAppService.appid = "2001";
        ValnonorSDKAppService.agentid = "3001";
        ValnonorSDKAppService.serverid = "";
        ValnonorSDKAppService.dm = new DeviceMsg();
        ValnonorSDKAppService.userinfo = null;
        ValnonorSDKAppService.isLogin = false;
        ValnonorSDKAppService.isQuickLogin = true;
        ValnonorSDKAppService.isCloseQuick = false;
        ValnonorSDKAppService.isopenfloat = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the account in as the login screen leaves it, with the sub-account picked. */
    protected void loggedIn(String username, String trumpet) {
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = username;
        ValnonorSDKAppService.userinfo.trumpetusername = trumpet;
        ValnonorSDKAppService.isLogin = true;
    }

    /** Runs the main looper until the condition holds; requests finish on their own threads. */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /** Waits until the requests started so far have finished and their replies been handled. */
    protected void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The stand-in's own endpoint for the path. */
    @SuppressWarnings("unchecked")
    protected PlatformServer.Endpoint endpoint(String path) throws Exception {
        Field endpoints = PlatformServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        return ((Map<String, PlatformServer.Endpoint>) endpoints.get(server)).get(path.toLowerCase());
    }

    /** The path's next request fails (an empty reply, as from a dropped connection); later ones are served. */
    protected void failOnce(String path) throws Exception {
        final PlatformServer.Endpoint real = endpoint(path);
        final boolean[] failed = {false};
        server.on(path, r -> {
            if (failed[0]) {
                return real.handle(r);
            }
            failed[0] = true;
            return "";
        });
    }
}
