/*
 * Moves orders through the order fragment's tabbed pages against Backend's server. Each test logs
 * in and sets order state through ServiceHttpRequest or the server's setters, then switches
 * indicator tabs and waits for rows with the expected status text. Rows are found by the OrderInfo
 * stored as the tag of each row's orderTag view, so an order can be located wherever it sits in
 * the list. The call helper turns a callback request into a blocking one. The last test binds one
 * OrderView with several statuses in turn to check that nothing from an earlier binding stays
 * visible.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.PayActivity;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.model.OrderInfo;
import com.beldenia.rwq.base.view.OrderView;
import com.beldenia.rwq.library.interfaces.OnHttpResponseListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Logs in first so that the fragment's first load is for this phone.
     */
    private static MainTabActivity open(String phone) {
        Backend.login(phone);
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * The one-element array is a slot the lambda can write; the wait ends only when the listener
     * delivers a non-null json.
     */
    private static String call(Consumer<OnHttpResponseListener> request) {
        String[] reply = new String[1];
        request.accept((code, json, e) -> reply[0] = json);
        Backend.await(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Takes the pager's child at this index as the page for that tab.
     */
    private static View page(Activity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.orderViewPager)).getChildAt(position);
    }

    /**
     * Idles first so that pending adapter updates are laid out. Only rows currently attached to
     * the ListView are searched, and null means the order is not among them.
     */
    private static View row(Activity activity, int position, String orderId) {
        ListView list = page(activity, position).findViewById(R.id.lvOrderPage);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            OrderInfo order = (OrderInfo) list.getChildAt(i).findViewById(R.id.orderTag).getTag();
            if (orderId.equals(order.getOrderId())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the order's row shows this status text, then looks the row up again and returns
     * it.
     */
    private static View awaitRow(Activity activity, int position, String orderId, String status) {
        Backend.await(() -> {
            View row = row(activity, position, orderId);
            return row != null && status.equals(text(row, R.id.tvOrderStatusInfo));
        });
        return row(activity, position, orderId);
    }

    /**
     * Waits for the empty hint, whose text tells "no orders" apart from "not logged in".
     */
    private static void awaitEmpty(Activity activity, int position, String hint) {
        TextView empty = page(activity, position).findViewById(R.id.tvOrderPageEmpty);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE && hint.contentEquals(empty.getText()));
    }

    /**
     * Clicks the indicator's child at this index, then idles so that the page switch and any load
     * it starts can run.
     */
    private static void tab(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.orderIndicator)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takenOrderIsServedAndFinished() {
        MainTabActivity activity = open("13900000001");
        View row = awaitRow(activity, 0, "100011", "一口价已接单");
        assertEquals("去服务", text(row, R.id.goService));
        assertEquals("北京市海淀区海淀大街3号", text(row, R.id.serviceAddress));

        // Each tap moves the order one step, first starting service and then submitting
        // completion; each step changes both the status text and the button label.
        row.findViewById(R.id.goService).performClick();
        Backend.awaitToast("开始服务");
        row = awaitRow(activity, 0, "100011", "正在服务中");
        assertEquals("提交完成", text(row, R.id.goService));

        row.findViewById(R.id.goService).performClick();
        Backend.awaitToast("已提交完成");
        awaitRow(activity, 0, "100011", "已提交凭证");

        // After completion, page 3 must be empty while page 4 lists the order.
        tab(activity, 3);
        awaitEmpty(activity, 3, "没有订单");
        tab(activity, 4);
        assertEquals(4, activity.getOrderFragment().getIndicatorViewPager().getCurrentItem());
        awaitRow(activity, 4, "100011", "已提交凭证");

        // Status 40 is set on the server, then the pager switches to page 0 without animation. The
        // indicator must follow, and the row must reload with the confirmed status and the review
        // action.
        Backend.server.setOrderStatus("100011", 40, null);
        activity.getOrderFragment().getIndicatorViewPager().setCurrentItem(0, false);
        assertTrue(((ViewGroup) activity.findViewById(R.id.orderIndicator)).getChildAt(0).isSelected());
        assertEquals("去评价", text(awaitRow(activity, 0, "100011", "用户已确认完成"), R.id.goService));
    }

    @Test
    public void unpaidQuotePaysOrIsWithdrawn() {
        MainTabActivity activity = open("13900000003");
        // An offer of "88" puts 100003 unpaid on page 1; its pay intent must carry type "111", the
        // order id and the price with two decimals, "88.00".
        call(l -> ServiceHttpRequest.orderOffer(0, "100003", "88", l));
        tab(activity, 1);
        View row = awaitRow(activity, 1, "100003", "待支付");
        assertEquals("去支付", text(row, R.id.goService));
        assertEquals("取消报价", text(row, R.id.clearOrder));

        row.findViewById(R.id.goService).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("111", pay.getStringExtra("INTENT_TYPE"));
        assertEquals("100003", pay.getStringExtra("INTENT_DATA"));
        assertEquals("88.00", pay.getStringExtra("INTENT_PRICE"));

        // Withdrawing the offer removes the order, leaving page 1 empty.
        row.findViewById(R.id.clearOrder).performClick();
        Backend.awaitToast("已取消报价");
        awaitEmpty(activity, 1, "没有订单");
    }

    @Test
    public void unpaidGrabPaysDepositThenIsCancelled() {
        String phone = "13900000003";
        MainTabActivity activity = open(phone);
        // Taking 100002 leaves it awaiting payment on page 1; its pay intent uses type "101" and
        // carries no price.
        call(l -> ServiceHttpRequest.receivingOrder(0, "100002", l));
        tab(activity, 1);
        View row = awaitRow(activity, 1, "100002", "请在5分钟之内支付");
        row.findViewById(R.id.goService).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("101", pay.getStringExtra("INTENT_TYPE"));
        assertEquals("100002", pay.getStringExtra("INTENT_DATA"));
        assertNull(pay.getStringExtra("INTENT_PRICE"));

        // Marks the order as 21 for this phone, then returns a result from the pay screen with
        // code 1; page 1 must reload and be empty.
        Backend.server.setOrderStatus("100002", 21, phone);
        shadowOf(activity).receiveResult(pay, 1, null);
        awaitEmpty(activity, 1, "没有订单");

        tab(activity, 2);
        row = awaitRow(activity, 2, "100002", "等待去服务");
        // Cancelling from page 2 empties it; the order must then appear on page 5 with the
        // provider-interrupted type name.
        row.findViewById(R.id.clearOrder).performClick();
        Backend.awaitToast("已取消订单");
        awaitEmpty(activity, 2, "没有订单");
        tab(activity, 5);
        Backend.await(() -> row(activity, 5, "100002") != null);
        assertEquals("服务中断(服务者)", text(row(activity, 5, "100002"), R.id.ordertypeName));
    }

    @Test
    public void refusalsAndMissingLogin() {
        // Without a login, page 0 shows the not-logged-in hint instead of orders.
        MainTabActivity loggedOut = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        awaitEmpty(loggedOut, 0, "没有登录");

        MainTabActivity activity = open("13900000001");
        View row = awaitRow(activity, 0, "100011", "一口价已接单");
        // Status 99 is set on the server while the row still shows the old state, so the tapped
        // action must fail with a toast that quotes the status.
        Backend.server.setOrderStatus("100011", 99, null);
        row.findViewById(R.id.goService).performClick();
        Backend.awaitToast("订单当前状态(99)不能执行此操作");
    }

    @Test
    public void pullUpLoadsTheNextPage() {
        MainTabActivity activity = open("13900000004");
        // Seven taken and three offered orders; switching to page 1 and back reloads page 0, which
        // must then hold ten items.
        for (String id : new String[]{"100001", "100002", "100004", "100006", "100007", "100009", "100010"}) {
            call(l -> ServiceHttpRequest.receivingOrder(0, id, l));
        }
        for (String id : new String[]{"100003", "100005", "100008"}) {
            call(l -> ServiceHttpRequest.orderOffer(0, id, "50", l));
        }
        tab(activity, 1);
        tab(activity, 0);
        ListView list = page(activity, 0).findViewById(R.id.lvOrderPage);
        Backend.await(() -> list.getAdapter().getCount() == 10);

        // Selects the last row so the list sits at its bottom. It then drags upward from 80% of
        // the refresh layout's height, 400 px in ten 40 px steps, which must load two more items.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        View srl = page(activity, 0).findViewById(R.id.srlOrderPage);
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f, y = srl.getHeight() * 0.8f;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
        Backend.await(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void reusedRowShowsOnlyItsOwnOrder() {
        // One OrderView bound again and again, as a reused row would be; the JSON relies on
        // fastjson accepting unquoted keys and single quotes.
        OrderView row = new OrderView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        row.createView();
        Consumer<String> bind = status -> row.bindView(JSON.parseObject("{orderType:'2',status:'" + status + "'}", OrderInfo.class));
        // After binding 99 and then 21, clearOrder must have no ALIGN_PARENT_RIGHT rule left from
        // the earlier binding.
        bind.accept("99");
        bind.accept("21");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row.findViewById(R.id.clearOrder).getLayoutParams();
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // Status 20, and 36 right after a 21 binding, must show empty status text; for 36
        // goService must also be INVISIBLE.
        bind.accept("20");
        assertEquals("", text(row.itemView, R.id.tvOrderStatusInfo));
        bind.accept("21");
        bind.accept("36");
        assertEquals("", text(row.itemView, R.id.tvOrderStatusInfo));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.goService).getVisibility());
    }
}
