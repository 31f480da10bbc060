package com.beldenia.rwq;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.constant.Constants;
import com.beldenia.rwq.library.util.SettingUtil;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the backend stand-in in-process at the app's default server address, started anew
 * from its seed for each test, and waiting for replies that HttpManager hands to the main looper.
 */
public final class Backend {
    public static BackendServer server;

    private Backend() {
    }

    /** Starts the backend afresh (seed state) on the port of SettingUtil's default address. */
    public static BackendServer restart() {
        if (server != null) {
            server.stop();
        }
        String address = SettingUtil.getCurrentServerAddress();
        server = BackendServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        Constants.qiniuUrl = address + "/files/";
        return server;
    }

    /**
     * Per test: the backend afresh before it; after it, the requests it started are let finish and
     * their replies delivered, so that none lands in the next test.
     */
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                restart();
            }

            @Override
            protected void after() {
                await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(Backend::working));
                shadowOf(Looper.getMainLooper()).idle();
            }
        };
    }

    /** A thread of the app's (a request, an upload, a recognition) other than the test's own. */
    private static boolean working(Thread thread) {
        if (thread == Thread.currentThread()) {
            return false;
        }
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith("com.beldenia.rwq.") || frame.getClassName().startsWith("com.qiniu.")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast with this text is shown. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the toast of a request the stopped backend refused (the exception's message), then clears it. */
    public static void awaitRefused() {
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Connection refused"));
        ShadowToast.reset();
    }

    /**
     * Starts a screen (create() runs no looper task) and lets its request be answered (HttpManager's
     * request threads are unnamed), then stops the backend before that reply is handled.
     */
    public static void stopAfterReply(Runnable start) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        server.stop();
    }

    /** Logs in through LoginActivity with the code the backend sent to the phone. */
    public static void login(String phone) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.etEditphone)).setText(phone);
        activity.findViewById(R.id.tvCode).performClick();
        await(() -> server.lastCode(phone) != null);
        ((EditText) activity.findViewById(R.id.etEditCode)).setText(server.lastCode(phone));
        activity.findViewById(R.id.selectLayout).performClick();
        activity.findViewById(R.id.login).performClick();
        await(activity::isFinishing);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and idles the main looper. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
