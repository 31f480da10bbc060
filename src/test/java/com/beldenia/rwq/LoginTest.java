/*
 * Exercises the login, registration and password screens, plus the push setup in Application,
 * against Backend's server. Helpers advance the main looper one simulated second at a time, so
 * countdown labels can be checked tick by tick, and they set EditText text directly. The success
 * test takes the code the server recorded, ticks the agreement and logs in. It then verifies the
 * stored user, the cached token and a follow-up request. The failure test walks each validation
 * toast in turn and ends with the server stopped and restarted.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.activity.RegisterActivity;
import com.beldenia.rwq.base.activity.ResetPwdActivity;
import com.beldenia.rwq.base.activity.SetPwdActivity;
import com.beldenia.rwq.base.api.HomeHttpRequest;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.jg.PushService;
import com.beldenia.rwq.base.model.User;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.base.util.SaveUtil;
import com.beldenia.rwq.library.manager.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Advances Robolectric's main looper by whole seconds, one idleFor call per second, so
     * countdown callbacks scheduled in that span run; tick(59) moves the clock 59 seconds.
     */
    private static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Sets the field directly; the cast assumes the id names an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What the push stand-in records (JPushInterface, JCollectionAuth). */
    private static SharedPreferences push(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    @Test
    public void codeCountdownThenLogin() {
        String phone = "13900000003";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tvCode = activity.findViewById(R.id.tvCode);
        type(activity, R.id.etEditphone, phone);
        tvCode.performClick();
        assertFalse(tvCode.isClickable());
        // Waits until the server holds a code for this phone, so the request has gone through
        // before the clock is moved.
        Backend.await(() -> Backend.server.lastCode(phone) != null);
        tick(1);
        // One tick after the click shows "59s", so the countdown starts from 60 seconds.
        assertEquals("59s", tvCode.getText().toString());
        // 59 more ticks, 60 in all, bring back the original label and make the button clickable
        // again.
        tick(59);
        assertEquals("获取验证码", tvCode.getText().toString());
        assertTrue(tvCode.isClickable());

        // Uses the code the server recorded so that the login succeeds; the selectLayout click
        // ticks the agreement, which login requires.
        type(activity, R.id.etEditCode, Backend.server.lastCode(phone));
        Backend.click(activity, R.id.selectLayout);
        Backend.click(activity, R.id.login);
        // A successful login finishes the activity with RESULT_OK; the toast is checked only after
        // that.
        Backend.await(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The user fields expected here are those the server gives this phone; the push alias must
        // equal the phone number.
        User user = Application.getInstance().getCurrentUser();
        assertEquals(1003, user.getId());
        assertEquals(phone, user.getPhone());
        assertEquals(1, user.getProviderType());
        assertEquals(2, user.getAuthStatus());
        assertEquals(phone, push(activity.getApplicationContext()).getString("alias", null));

        // A token must be cached under "token". The provider-info request must then answer with
        // code 200 and this phone.
        assertNotNull(CacheManager.getInstance().get(UserToken.class, "token").getAccessToken());
        AtomicReference<String> reply = new AtomicReference<>();
        HomeHttpRequest.getProviderInfo(0, (requestCode, content, error) -> reply.set(content));
        Backend.await(() -> reply.get() != null);
        JSONObject info = JSONObject.parseObject(reply.get());
        assertEquals(200, info.getIntValue("code"));
        assertEquals(phone, info.getJSONObject("data").getString("phone"));
    }

    @Test
    public void loginRejectsMissingInputAndWrongCode() {
        String phone = "13912345678";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A three-digit number must be rejected with the format toast.
        type(activity, R.id.etEditphone, "123");
        Backend.click(activity, R.id.tvCode);
        Backend.awaitToast("手机号格式错误");

        type(activity, R.id.etEditphone, phone);
        type(activity, R.id.etEditCode, "000000");
        // Two clicks leave the agreement unticked, so login shows the agreement toast even though
        // both fields are filled.
        Backend.click(activity, R.id.selectLayout);
        Backend.click(activity, R.id.selectLayout);
        Backend.click(activity, R.id.login);
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());

        // Ticks the box again; each empty field in turn must then give its own toast, first the
        // code and then the phone.
        Backend.click(activity, R.id.selectLayout);
        type(activity, R.id.etEditCode, "");
        Backend.click(activity, R.id.login);
        assertEquals("手机验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etEditCode, "000000");
        type(activity, R.id.etEditphone, "");
        Backend.click(activity, R.id.login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // Valid input with a wrong code must be rejected by the server. The screen stays open, no
        // user or token is stored, and the progress dialog is dismissed.
        type(activity, R.id.etEditphone, phone);
        Backend.click(activity, R.id.login);
        Backend.awaitToast("验证码错误或已过期");
        assertFalse(activity.isFinishing());
        assertFalse(Application.getInstance().isLoggedIn());
        assertNull(CacheManager.getInstance().get(UserToken.class, "token"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped the request is refused, but the dialog must still close and the
        // screen stay open; restart brings the server back.
        Backend.server.stop();
        Backend.click(activity, R.id.login);
        Backend.awaitRefused();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        Backend.restart();
    }

    @Test
    public void codeScreensCountTenTicks() {
        // Both screens count ten seconds, even with no phone typed. After one tick they show "9s",
        // after nine "1s", and after ten the reset label; five more ticks must leave that label
        // unchanged.
        for (Class<? extends Activity> screen : new Class[]{RegisterActivity.class, ResetPwdActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            TextView tvCode = activity.findViewById(R.id.tvCode);
            tvCode.performClick();
            assertFalse(tvCode.isClickable());
            tick(1);
            assertEquals("9s", tvCode.getText().toString());
            tick(8);
            assertEquals("1s", tvCode.getText().toString());
            tick(1);
            assertEquals("获取验证码", tvCode.getText().toString());
            assertTrue(tvCode.isClickable());
            tick(5);
            assertEquals("获取验证码", tvCode.getText().toString());
        }

        // SetPwdActivity must show a ProgressDialog with the loading message as soon as it is set
        // up.
        Robolectric.buildActivity(SetPwdActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中...", shadowOf((ProgressDialog) loading).getMessage().toString());
    }

    @Test
    public void pushSetUpOnlyAfterConsent() throws Exception {
        // PushService must be declared in the manifest. The agreement flag starts true, and push
        // is not yet recorded as initialised or authorised.
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0));
        assertTrue(SaveUtil.INSTANCE.getPrivate());
        assertFalse(push(app).getBoolean("inited", false));
        assertFalse(push(app).getBoolean("auth", false));

        // Clearing the flag and running onCreate again must initialise push and grant its auth, so
        // push setup depends on consent.
        SaveUtil.INSTANCE.setPrivate(false);
        Application.getInstance().onCreate();
        assertTrue(push(app).getBoolean("inited", false));
        assertTrue(push(app).getBoolean("auth", false));
    }
}
