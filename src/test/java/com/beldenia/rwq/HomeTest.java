/*
 * Exercises the home tab of MainTabActivity against the in-process BackendServer. It covers login
 * and certification states, the location prompt and GPS fix, paging of the order list, grabbing
 * and quoting orders, and opening an order's detail. Each test logs in, or stays logged out, then
 * calls openHome. openHome builds MainTabActivity, selects the home tab, keeps HomeFragment's
 * instance and answers the location-permission dialog. Replies arrive on the main looper, so waits
 * go through until, which also moves the looper clock so delayed loads and timers fire. row
 * scrolls a position into view before reading its holder, and pullDown sends touch events to
 * trigger a reload.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.beldenia.rwq.base.activity.GrabDetailActivity;
import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.PayActivity;
import com.beldenia.rwq.base.fragment.HomeFragment;
import com.beldenia.rwq.base.model.LocationInfo;
import com.beldenia.rwq.base.view.OrderHomeView;
import com.beldenia.rwq.library.manager.CacheManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Payments;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * These three fields are set by openHome. Every helper that reads home's views needs openHome
     * to have run first.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity main;
    private HomeFragment home;

    @Rule
    public final TestRule backend = Backend.rule();

    @Before
    public void setUp() {
        // The location library's own requests go to a closed port on this machine, not to its servers.
        AMapLocationClient.setHost("127.0.0.1:1");
    }

    @Test
    public void loggedOutShowsBannersAndLoginThenGrabList() {
        openHome(BUTTON_NEGATIVE);
        // Banners load without a session. The seed gives two pages.
        Backend.await(() -> ((ViewPager) view(R.id.banner_viewPager)).getAdapter().getCount() == 2);
        assertEquals("没有登录", text(R.id.noorderTv));
        assertEquals(View.VISIBLE, view(R.id.loginBt).getVisibility());

        view(R.id.loginBt).performClick();
        // The login button only starts LoginActivity. The test logs in through its own
        // LoginActivity and returns RESULT_OK to main, which reloads one page of five rows.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Backend.login("13900000004");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        until(() -> count() == 5);
        assertEquals(View.GONE, view(R.id.loginBt).getVisibility());
        assertEquals("去抢单", row(0).tvOrderStatusInfo.getText().toString());
    }

    @Test
    public void authStatesAndExpiredLogin() {
        Backend.login("13800000009");
        openHome(BUTTON_NEGATIVE);
        // An account with no certification status shows the uncertified text and an enabled
        // button.
        Backend.await(() -> "没有认证".equals(text(R.id.noorderTv)));
        assertEquals(View.VISIBLE, view(R.id.authLL).getVisibility());
        assertTrue(view(R.id.authBt).isEnabled());

        // Status values as the assertions map them: 1 is pending with the button disabled, 3 is
        // rejected with it enabled, 2 shows the order list.
        Backend.server.setAuthStatus("13800000009", 1);
        pullDown();
        Backend.await(() -> "审核中".equals(text(R.id.noorderTv)));
        assertFalse(view(R.id.authBt).isEnabled());

        Backend.server.setAuthStatus("13800000009", 3);
        pullDown();
        Backend.await(() -> "审核不通过，再次申请".equals(text(R.id.noorderTv)));
        assertTrue(view(R.id.authBt).isEnabled());

        Backend.server.setAuthStatus("13800000009", 2);
        pullDown();
        until(() -> count() == 5 && list().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.noorderTv).getVisibility());

        // Restarting drops the session, so the next refresh falls back to the logged-out state.
        Backend.restart();
        pullDown();
        Backend.await(() -> "没有登录".equals(text(R.id.noorderTv)));
        assertEquals(View.VISIBLE, view(R.id.loginBt).getVisibility());
    }

    @Test
    public void locationFixGivesTitleAndDistances() {
        Backend.login("13900000003");
        openHome(BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Permissions are granted on the shadow app, and then the result is delivered by hand. The
        // two zeros are PERMISSION_GRANTED for the two permissions the array is expected to hold.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        assertEquals("定位中...", text(R.id.adress_title));
        // No fix yet: the library's own requests fail (setUp), and the error it reports closes the dialog.
        Backend.await(() -> {
            // Each check moves the clock 5 s so the library's timeouts pass without real waiting.
            idle(5000);
            return !locating.isShowing();
        });
        // A null latitude under the "localtion" key means no fix has been cached yet.
        assertNull(CacheManager.getInstance().get(LocationInfo.class, "localtion").getLatitude());

        LocationManager manager = main.getSystemService(LocationManager.class);
        // The library takes the GPS fixes it has after about 3 s of the main looper's clock.
        until(() -> {
            // A new fix with current times is fed on every check, so whichever one the library
            // reads is fresh.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.92);
            fix.setLongitude(116.44);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            return CacheManager.getInstance().get(LocationInfo.class, "localtion").getLatitude() != null;
        });
        LocationInfo cached = CacheManager.getInstance().get(LocationInfo.class, "localtion");
        assertEquals(39.92, Double.parseDouble(cached.getLatitude()), 0.01);
        assertEquals(116.44, Double.parseDouble(cached.getLongitude()), 0.01);
        // The title shows the address cached with the fix.
        assertEquals(cached.getAddress(), text(R.id.adress_title));

        pullDown();
        // With coordinates cached, a reload fills the distance line with a whole number of metres.
        until(() -> count() == 5 && row(0).distance.getText().toString().matches("距您直线约\\d+米"));
        // Tears the activity down inside the test, before the rule waits for the app's threads.
        controller.pause().stop().destroy();
    }

    @Test
    public void returnFromCompanyAuthReloadsAndClosesItsDialog() {
        Backend.login("13800000009");
        openHome(BUTTON_NEGATIVE);
        Backend.await(() -> "没有认证".equals(text(R.id.noorderTv)));
        view(R.id.authBt).performClick();
        // The auth button opens a popup window, and its btn_camera choice starts the auth screen
        // recorded below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera).performClick();
        Intent auth = shadowOf(main).getNextStartedActivity();
        // Setting the status before returning the result makes the reload find it pending. The
        // loading dialog shown on return must close once that reload is done.
        Backend.server.setAuthStatus("13800000009", 1);
        shadowOf(main).receiveResult(auth, Activity.RESULT_OK, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        until(() -> "审核中".equals(text(R.id.noorderTv)) && !loading.isShowing());
    }

    @Test
    public void refreshAndLoadMoreByPagesOfFive() {
        Backend.login("13900000004");
        openHome(BUTTON_NEGATIVE);
        until(() -> count() == 5);
        // A declined permission leaves the title on its locating text and the distance line
        // without a number.
        assertEquals("定位中...", text(R.id.adress_title));
        assertEquals("距您直线约", row(0).distance.getText().toString());

        // Pages hold five rows: the first scroll to the end loads rows 6 to 10.
        scrollToEnd();
        until(() -> count() == 10);
        // Lets the load-more finish before the next scroll, otherwise that scroll could land while
        // it is still running.
        idle(1000);
        scrollToEnd();
        // A third page comes back empty and shows the no-more-data toast, and the ten rows stay,
        // with ids 100001 to 100010 in order.
        until(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, count());
        assertEquals("100010", row(9).data.getOrderId());

        // Giving the top order status 25 for another account drops it from this list, so after a
        // refresh 100002 is first.
        Backend.server.setOrderStatus("100001", 25, "13900000002");
        pullDown();
        until(() -> count() == 5 && "100002".equals(row(0).data.getOrderId()));
    }

    @Test
    public void grabWithGuaranteeAndWithoutIt() {
        Backend.login("13900000004");
        Payments.markDepositPaid(Backend.server, "13900000004");
        openHome(BUTTON_NEGATIVE);
        until(() -> count() == 5);
        // Declining the confirmation closes every dialog and grabs nothing. Accepting grabs
        // 100001, so 100002 moves to the top.
        grab(0, BUTTON_NEGATIVE);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        grab(0, BUTTON_POSITIVE);
        Backend.awaitToast("抢单成功,到我的订单查找");
        until(() -> "100002".equals(row(0).data.getOrderId()));

        // An order already given to another account is refused with the taken toast.
        Backend.server.setOrderStatus("100002", 25, "13900000002");
        grab(0, BUTTON_POSITIVE);
        Backend.awaitToast("订单已被接走");

        // This account is not marked deposit-paid. With 100001 grabbed and 100002 taken, its rows
        // start at 100003, so row 1 is 100004.
        Backend.login("13900000003");
        pullDown();
        until(() -> "100003".equals(row(0).data.getOrderId()));
        grab(1, BUTTON_POSITIVE);
        Backend.await(() -> "抢单成功".equals(dialogText(R.id.library_dialog_title)));
        // The success dialog's button opens PayActivity with type 101, the grabbed order id and no
        // price. The grabbed row then gives way to 100005.
        ShadowDialog.getLatestDialog().findViewById(R.id.library_dialog_positive).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("101", pay.getStringExtra("INTENT_TYPE"));
        assertEquals("100004", pay.getStringExtra("INTENT_DATA"));
        assertNull(pay.getStringExtra("INTENT_PRICE"));
        until(() -> "100005".equals(row(1).data.getOrderId()));
    }

    @Test
    public void quoteRejectsEmptyPriceThenOffers() {
        Backend.login("13900000004");
        Payments.markDepositPaid(Backend.server, "13900000004");
        openHome(BUTTON_NEGATIVE);
        until(() -> count() == 5);
        // An empty price is refused with a toast and the dialog stays. 88 is accepted, and the
        // quoted order leaves this account's list.
        quote(2, "");
        Backend.awaitToast("价格不能为空");
        quote(2, "88");
        Backend.awaitToast("报价成功，到我的订单中查看");
        until(() -> !"100003".equals(row(2).data.getOrderId()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The other account still lists 100003. Its quote of 66 leads through the quote dialog to
        // PayActivity with type 102, the order id and the price.
        Backend.login("13900000003");
        pullDown();
        until(() -> "100003".equals(row(2).data.getOrderId()));
        quote(2, "66");
        Backend.await(() -> "报价单".equals(dialogText(R.id.library_dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.library_dialog_positive).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("102", pay.getStringExtra("INTENT_TYPE"));
        assertEquals("100003", pay.getStringExtra("INTENT_DATA"));
        assertEquals("66", pay.getStringExtra("INTENT_PRICE"));
    }

    @Test
    public void rowOpensItsOrderDetail() {
        Backend.login("13900000004");
        openHome(BUTTON_NEGATIVE);
        until(() -> count() == 5);
        row(1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The detail screen is built from the captured intent, and its views are read from the
        // window's decor view.
        assertEquals("1", detail.getStringExtra("INTENT_TYPE"));
        View screen = Robolectric.buildActivity(GrabDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        assertEquals("吸顶灯", ((TextView) screen.findViewById(R.id.tvGrabServiceName)).getText().toString());
        assertEquals("地址: 北京市朝阳区建国路88号", ((TextView) screen.findViewById(R.id.tvGrabAddress)).getText().toString());
        assertEquals("价格: ￥60.00", ((TextView) screen.findViewById(R.id.tvGrabPrice)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvGrabPrice).getVisibility());

        // A quote order without a price yet hides the price line, as its row does.
        assertEquals("100003", row(2).data.getOrderId());
        assertEquals(View.INVISIBLE, row(2).price.getVisibility());
        row(2).itemView.performClick();
        View quote = Robolectric.buildActivity(GrabDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        assertEquals("报价", ((TextView) quote.findViewById(R.id.tvGrabOrderType)).getText().toString());
        assertEquals(View.INVISIBLE, quote.findViewById(R.id.tvGrabPrice).getVisibility());
    }

    /** Opens the home tab and answers the location permission prompt it shows. */
    private void openHome(int answer) {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
        // Backend.click idles the looper so the tab's fragment is created before getInstance is
        // read.
        Backend.click(main, R.id.homeBottomTab);
        home = HomeFragment.getInstance();
        assertEquals("业务需要开启定位权限才能使用", dialogText(android.R.id.message));
        // BUTTON_NEGATIVE declines location, which leaves no fix. BUTTON_POSITIVE lets the test go
        // on to the permission request.
        press(answer);
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // idle(0) runs only tasks already due, without moving the clock.
        idle(0);
    }

    /** Waits for the condition while the clock runs on (delayed loads, refresh and toast timers). */
    private void until(BooleanSupplier condition) {
        // Each check moves the looper clock 100 ms between 20 ms real sleeps. Within
        // Backend.await's 10 s real limit, that is at most about 500 checks, or roughly 50 s of
        // looper time.
        Backend.await(() -> {
            idle(100);
            return condition.getAsBoolean();
        });
    }

    private void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <V extends View> V view(int id) {
        // getView is null until the fragment's view exists, so this holds only after openHome.
        return home.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String dialogText(int id) {
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        // Returning null when the latest dialog lacks the id lets conditions written as
        // "text".equals(dialogText(...)) stay false instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    private RecyclerView list() {
        return view(R.id.rvBaseRecycler);
    }

    private int count() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // Returns -1 before an adapter is set, so count() == 5 stays false until the list is
        // bound.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private OrderHomeView row(int position) {
        // findViewHolderForAdapterPosition finds only laid-out holders. Scrolling and then idling
        // 100 ms lets layout place the row first.
        list().scrollToPosition(position);
        idle(100);
        return (OrderHomeView) list().findViewHolderForAdapterPosition(position);
    }

    private void scrollToEnd() {
        list().scrollToPosition(0);
        idle(100);
        // 100000 px overshoots any loaded page, so the list reaches its end, which starts the next
        // page load.
        list().scrollBy(0, 100000);
    }

    /** A finger pull down on the list at its top. */
    private void pullDown() {
        // Waits 1 s so a previous refresh or load can end before a new drag starts.
        idle(1000);
        list().scrollToPosition(0);
        idle(100);
        View layout = view(R.id.srlBaseHttpRecycler);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position at x = 100. The finger goes down at 20, moves to
        // 200 and then 400, and lifts at 400, for a 380 px drag.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            // The arguments are evaluated left to right, so each event's time is 50 ms after the
            // previous one: t+50, t+100, t+150, t+200.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, move[0], 100, move[1], 0));
        }
    }

    private void grab(int position, int answer) {
        // Clearing toasts means a later awaitToast can match only this grab's reply.
        ShadowToast.reset();
        row(position).tvOrderStatusInfo.performClick();
        until(() -> "是否去抢单？".equals(dialogText(android.R.id.message)) && ShadowDialog.getLatestDialog().isShowing());
        press(answer);
    }

    private void quote(int position, String price) {
        ShadowToast.reset();
        // The previous dialog is kept because an earlier quote dialog has the same title. Only a
        // newly shown one may end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        row(position).tvOrderStatusInfo.performClick();
        until(() -> ShadowDialog.getLatestDialog() != before && "报价(元)".equals(dialogText(R.id.library_dialog_title)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.library_dialog_content)).setText(price);
        dialog.findViewById(R.id.library_dialog_positive).performClick();
    }
}
