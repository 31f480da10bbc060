/*
 * Robolectric tests cover the profile tab of MainTabActivity and the screens it opens. They check
 * the logged-out and logged-in layouts, logout and account cancellation through confirmation
 * dialogs, the authentication-type menu, staff entries, static text screens and profile editing.
 * Most tests log a phone number in through Backend, build MainTabActivity and switch to the person
 * tab. They then click entries and read the next started intent from the shadow instead of
 * launching the target. Dialogs are answered on the latest dialog and followed by idling the main
 * looper. Profile edits are checked against the server through getProviderInfo.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.base.activity.ClauseActivity;
import com.beldenia.rwq.base.activity.CustomerServiceActivity;
import com.beldenia.rwq.base.activity.EditUserInfoActivity;
import com.beldenia.rwq.base.activity.EnterpriseCenterActivity;
import com.beldenia.rwq.base.activity.IDActivity;
import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.PrivateActivity;
import com.beldenia.rwq.base.activity.ServiceProviderAuthActivity;
import com.beldenia.rwq.base.activity.SplashActivity;
import com.beldenia.rwq.base.activity.StaffActivity;
import com.beldenia.rwq.base.api.HomeHttpRequest;
import com.beldenia.rwq.base.application.Application;
import com.beldenia.rwq.base.model.UserToken;
import com.beldenia.rwq.library.manager.CacheManager;
import com.beldenia.rwq.library.ui.BottomMenuWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.beldenia.rwq.Backend.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Builds and resumes MainTabActivity, then clicks the person tab so the profile views are
     * present. The controller is returned so a test can pause and resume the tab after logging in.
     */
    private static ActivityController<MainTabActivity> profile() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        Backend.click(controller.get(), R.id.personBottomTab);
        return controller;
    }

    /**
     * Clicks an entry and pops the next started intent from the shadow; null means the click
     * started nothing. Because it pops, a later call sees only later starts.
     */
    private static Intent open(Activity activity, int id) {
        Backend.click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Checks the latest dialog's message and presses the given button. It then idles the main
     * looper once for work already posted, and again over one second of clock so tasks posted with
     * a delay up to a second also run before the caller asserts.
     */
    private static void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void profileLoggedOutLoggedInAndLogout() {
        // While logged out, only the no-login block shows, the version reads 1.0 and the login
        // entry opens LoginActivity.
        ActivityController<MainTabActivity> controller = profile();
        MainTabActivity activity = controller.get();
        assertEquals(View.VISIBLE, shown(activity, R.id.noLoginInfoLL));
        assertEquals(View.GONE, shown(activity, R.id.loginInfoLL));
        assertEquals(View.GONE, shown(activity, R.id.noLogin));
        assertEquals("1.0", text(activity, R.id.systemCodeTv));
        assertEquals(LoginActivity.class.getName(), screen(open(activity, R.id.login)));

        // The user logs in after the tab is already built. Pausing and resuming the controller is
        // what the test relies on to redraw the tab with that user's name and phone.
        Backend.login("13900000003");
        controller.pause().resume();
        assertEquals(View.VISIBLE, shown(activity, R.id.loginInfoLL));
        assertEquals(View.GONE, shown(activity, R.id.noLoginInfoLL));
        assertEquals("王师傅", text(activity, R.id.userNiceName));
        assertEquals("13900000003", text(activity, R.id.userPhone));
        assertEquals("申请加入服务商", text(activity, R.id.enterpriseTv));
        assertEquals(EnterpriseCenterActivity.class.getName(), screen(open(activity, R.id.llstaffmanage)));
        assertEquals(EditUserInfoActivity.class.getName(), screen(open(activity, R.id.editUserInfo)));
        // Once a user is logged in, the login entry starts nothing.
        assertNull(open(activity, R.id.login));

        // Confirming logout clears the login and the cached token, relaunches SplashActivity and
        // puts the tab back in its logged-out layout.
        Backend.click(activity, R.id.noLogin);
        answer("是否退出登录？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Application.getInstance().isLoggedIn());
        assertNull(CacheManager.getInstance().get(UserToken.class, "token"));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), screen(relaunch));
        // A mask is used because other flags may be set on the relaunch intent as well.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(View.VISIBLE, shown(activity, R.id.noLoginInfoLL));
    }

    @Test
    public void loggedOutEntriesRouteToLogin() {
        MainTabActivity activity = profile().get();
        // Every entry in this array must send a logged-out user to LoginActivity. The resource
        // entry name is the assertion message, so a failure names the entry that broke.
        int[] entries = {R.id.editUserInfo, R.id.realNameAuthentication, R.id.walletRl, R.id.skillCenterRl,
                R.id.reginRl, R.id.llordertakingtype, R.id.llstaffmanage, R.id.lltransactionrecord,
                R.id.llmembershiprules, R.id.llqrcode, R.id.llfeedback};
        for (int id : entries) {
            assertEquals(activity.getResources().getResourceEntryName(id), LoginActivity.class.getName(), screen(open(activity, id)));
        }
    }

    @Test
    public void accountCancelAsksThenClearsAndRelaunches() {
        Backend.login("13900000001");
        MainTabActivity activity = profile().get();
        assertEquals(View.VISIBLE, shown(activity, R.id.zhuxiaoRl));

        // The negative button keeps the user logged in and starts nothing. Only the positive
        // answer below clears login and token, relaunches SplashActivity and hides the cancel
        // entry.
        Backend.click(activity, R.id.zhuxiaoRl);
        answer("是否注销该用户？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Application.getInstance().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Backend.click(activity, R.id.zhuxiaoRl);
        answer("是否注销该用户？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Application.getInstance().isLoggedIn());
        assertNull(CacheManager.getInstance().get(UserToken.class, "token"));
        assertEquals(SplashActivity.class.getName(), screen(shadowOf(activity).getNextStartedActivity()));
        assertEquals(View.GONE, shown(activity, R.id.zhuxiaoRl));
    }

    /**
     * Logs the phone in and opens the auth-type menu, checking its title and items. It then taps
     * item pick in a real BottomMenuWindow. The window's result is handed back with receiveResult
     * because the two activities were built separately. The method returns whatever the profile
     * starts after that.
     */
    private static Intent pickAuthType(String phone, String[] items, int pick) {
        Backend.login(phone);
        MainTabActivity activity = profile().get();
        Intent menu = open(activity, R.id.realNameAuthentication);
        assertEquals(BottomMenuWindow.class.getName(), screen(menu));
        assertEquals("认证类型", menu.getStringExtra(BottomMenuWindow.INTENT_TITLE));
        assertArrayEquals(items, menu.getStringArrayExtra(BottomMenuWindow.INTENT_ITEMS));

        BottomMenuWindow window = Robolectric.buildActivity(BottomMenuWindow.class, menu).setup().get();
        ListView list = window.findViewById(R.id.library_bottom_menu_list);
        list.performItemClick(list.getChildAt(pick), pick, pick);
        assertTrue(window.isFinishing());
        shadowOf(activity).receiveResult(menu, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void authTypeMenuFollowsProviderType() {
        String[] both = {"公司认证", "个人认证"};
        // 13800000001 is offered both types, company first, and index 1 opens IDActivity with
        // INTENT_TYPE "2". 13900000001 sees only the company type and 13900000003 only the
        // personal one, so index 0 leads to different screens for them.
        assertEquals(ServiceProviderAuthActivity.class.getName(), screen(pickAuthType("13800000001", both, 0)));
        Intent personal = pickAuthType("13800000001", both, 1);
        assertEquals(IDActivity.class.getName(), screen(personal));
        assertEquals("2", personal.getStringExtra("INTENT_TYPE"));
        assertEquals(ServiceProviderAuthActivity.class.getName(), screen(pickAuthType("13900000001", new String[]{"公司认证"}, 0)));
        assertEquals(IDActivity.class.getName(), screen(pickAuthType("13900000003", new String[]{"个人认证"}, 0)));
    }

    @Test
    public void staffEntryFollowsProviderType() {
        // 13800000002 gets no staff entry.
        Backend.login("13800000002");
        MainTabActivity activity = profile().get();
        assertEquals(View.GONE, shown(activity, R.id.llstaffmanage));

        // A second login in the same test replaces the first, and a fresh tab is built for it. For
        // 13900000001 the entry is shown, relabelled for staff management, and opens
        // StaffActivity.
        Backend.login("13900000001");
        activity = profile().get();
        assertEquals(View.VISIBLE, shown(activity, R.id.llstaffmanage));
        assertEquals("员工管理", text(activity, R.id.enterpriseTv));
        assertEquals(StaffActivity.class.getName(), screen(open(activity, R.id.llstaffmanage)));
    }

    @Test
    public void privacyAgreementAndContactScreens() {
        MainTabActivity activity = profile().get();
        // Each row pairs an entry id with the string its screen must show. The screen is built
        // from the captured intent, its text is compared with that resource, and its back button
        // must finish it.
        int[][] entries = {{R.id.privateRelativeLayout, R.string.private_text},
                {R.id.clauseRelativeLayout, R.string.clause_text}, {R.id.lianxiRl, R.string.customer_service_text}};
        Class<?>[] screens = {PrivateActivity.class, ClauseActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Intent intent = open(activity, entries[i][0]);
            assertEquals(screens[i].getName(), screen(intent));
            // asSubclass is needed so the generic buildActivity accepts the Class<?> from the
            // array.
            Activity shownScreen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(shownScreen.getString(entries[i][1]), text(shownScreen, R.id.textTv));
            Backend.click(shownScreen, R.id.back);
            assertTrue(shownScreen.isFinishing());
        }
    }

    /**
     * Builds the editor from the intent the profile entry actually started, so its extras match
     * real navigation.
     */
    private static EditUserInfoActivity editor(String phone) {
        Backend.login(phone);
        Intent intent = open(profile().get(), R.id.editUserInfo);
        return Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
    }

    /**
     * Asks the server for the logged-in provider's record, waits for a non-null reply body and
     * returns its data object. The one-element array carries the reply out of the callback.
     */
    private static JSONObject providerInfo() {
        String[] reply = new String[1];
        HomeHttpRequest.getProviderInfo(0, (code, json, e) -> reply[0] = json);
        Backend.await(() -> reply[0] != null);
        return JSONObject.parseObject(reply[0]).getJSONObject("data");
    }

    @Test
    public void editProfileSavesTheUsersFields() {
        // Starts from a female profile named 王师傅.
        EditUserInfoActivity activity = editor("13900000003");
        assertEquals("王师傅", text(activity, R.id.etNickName));
        assertTrue(((RadioButton) activity.findViewById(R.id.rbFemale)).isChecked());

        ((EditText) activity.findViewById(R.id.etNickName)).setText(" 王大师傅 ");
        Backend.click(activity, R.id.rbMale);
        Backend.click(activity, R.id.tvBirthDay);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field shows 1990-05-06.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-06", text(activity, R.id.tvBirthDay));

        // Saving trims the nickname, so " 王大师傅 " is stored as "王大师傅", and stores male as gender
        // "0". It also finishes with RESULT_OK and updates the in-memory current user, and a fresh
        // profile tab then shows the new name.
        Backend.click(activity, R.id.saveUserInfo);
        Backend.awaitToast("保存成功");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject saved = providerInfo();
        assertEquals("王大师傅", saved.getString("nickName"));
        assertEquals("0", saved.getString("gender"));
        assertEquals("1990-05-06", saved.getString("birthDay"));
        assertEquals("王大师傅", Application.getInstance().getCurrentUser().getNickName());

        MainTabActivity main = profile().get();
        assertEquals("王大师傅", text(main, R.id.userNiceName));
    }

    @Test
    public void editProfileRefusals() {
        EditUserInfoActivity activity = editor("13900000004");
        ((EditText) activity.findViewById(R.id.etNickName)).setText("  ");
        Backend.click(activity, R.id.saveUserInfo);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
