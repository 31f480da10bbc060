/*
 * Robolectric tests drive PayActivity through the payment type codes it is opened with: "100" for
 * the account guarantee, and "101", "102", "111" and "110" for per-order deposits. They check the
 * shown price, button text, toasts, payments recorded on the test server and the current user's
 * guarantee flag. Each test logs a phone number in through Backend. Some first take or quote an
 * order so the server has a deposit to charge. The test then opens the screen and waits for the
 * price to load before clicking. An Alipay success is simulated by posting a message on the
 * activity's own handler.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldenia.rwq.base.activity.MainTabActivity;
import com.beldenia.rwq.base.activity.PayActivity;
import com.beldenia.rwq.base.activity.QuitBaozjActivity;
import com.beldenia.rwq.base.api.ServiceHttpRequest;
import com.beldenia.rwq.base.application.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Declared as a JUnit rule, so Backend wraps every test method here; the Backend.login and
     * Backend.server calls below run inside it.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Builds PayActivity from its own createIntent and runs setup(), so the screen is created,
     * started and resumed before any view is read. The price may be null or empty when the screen
     * is expected to load the amount itself.
     */
    private static PayActivity open(String type, String data, String price) {
        return Robolectric.buildActivity(PayActivity.class,
                PayActivity.createIntent(RuntimeEnvironment.getApplication(), type, data, price)).setup().get();
    }

    /**
     * Reads op_price as it is drawn right now, which may still be empty while a load is in flight;
     * that is why awaitPrice polls it.
     */
    private static String price(Activity pay) {
        return ((TextView) pay.findViewById(R.id.op_price)).getText().toString();
    }

    /**
     * Polls until op_price shows exactly the expected text, such as "500.00", so the two-decimal
     * formatting is part of what each test checks.
     */
    private static void awaitPrice(Activity pay, String price) {
        Backend.await(() -> price.equals(price(pay)));
    }

    /**
     * Has the logged-in user act on an order before its deposit screen opens: a null price takes
     * it with receivingOrder, and any other price quotes it with orderOffer. The one-element array
     * lets the callback set a flag from inside the lambda. The await ends on any reply whatever
     * its code, so a refused take is not caught here.
     */
    private static void take(String orderId, String price) {
        boolean[] done = {false};
        if (price == null) {
            ServiceHttpRequest.receivingOrder(0, orderId, (code, json, e) -> done[0] = true);
        } else {
            ServiceHttpRequest.orderOffer(0, orderId, price, (code, json, e) -> done[0] = true);
        }
        Backend.await(() -> done[0]);
    }

    @Test
    public void guaranteeShowsAmountAndStaysUnpaid() {
        Backend.login("13900000002");
        PayActivity pay = open("100", "", "");
        awaitPrice(pay, "500.00");
        assertEquals("诚信保证金", ((TextView) pay.findViewById(R.id.titleTV)).getText().toString());
        // The loading dialog must be closed before clicking, and the toast reset makes the
        // assertNull below cover only the pay click.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();

        // WeChat is the channel selected at first, so this click records exactly one guarantee
        // payment of 500.00 on the server, shows no toast and leaves the screen open.
        Backend.click(pay, R.id.op_button);
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        List<JSONObject> payments = Payments.recorded(Backend.server);
        assertEquals(1, payments.size());
        assertEquals("wechat", payments.get(0).getString("channel"));
        assertEquals("guarantee", payments.get(0).getString("purpose"));
        assertEquals("500.00", payments.get(0).getString("amount"));

        // Choosing Alipay deselects WeChat. The Alipay attempt here ends with the "支付失败" toast,
        // and the guarantee flag stays 0.
        Backend.click(pay, R.id.op_aliPay);
        assertFalse(pay.findViewById(R.id.op_weChat_payment).isSelected());
        Backend.click(pay, R.id.op_button);
        Backend.awaitToast("支付失败");
        assertFalse(pay.isFinishing());
        assertEquals(0, Application.getInstance().getCurrentUser().getAccountGuarantee());
    }

    @Test
    public void orderDepositAmountsByType() {
        Backend.login("13900000002");
        // Taking 100010 and quoting 200 on 100003 give the server the states these types read.
        // Type 101 on the taken order loads 8.00, type 102 with the 200 quote loads 20.00, and
        // type 111 with 150 loads 15.00, one tenth of the price passed in both cases.
        take("100010", null);
        take("100003", "200");
        PayActivity deposit = open("101", "100010", null);
        awaitPrice(deposit, "8.00");
        PayActivity quoted = open("102", "100003", "200");
        awaitPrice(quoted, "20.00");
        awaitPrice(open("111", "100003", "150"), "15.00");
        // Type 110 shows the passed price unchanged with no wait and relabels the button.
        PayActivity given = open("110", "100003", "33.00");
        assertEquals("33.00", price(given));
        assertEquals("支付单次保证金", ((TextView) given.findViewById(R.id.op_button)).getText().toString());

        // Order 100001 was not taken in this test, so type 101 reports nothing due. Paying then
        // stops on the empty-amount toast.
        PayActivity notDue = open("101", "100001", null);
        Backend.awaitToast("该订单无需支付单次保证金");
        Backend.click(notDue, R.id.op_aliPay);
        Backend.click(notDue, R.id.op_button);
        assertEquals("支付金额不能为空", ShadowToast.getTextOfLatestToast());

        PayActivity guarantee = open("100", "", "");
        awaitPrice(guarantee, "500.00");
        // Once the server is stopped, each screen whose amount had loaded must report the refused
        // connection when paying; they are checked one after another.
        Backend.server.stop();
        for (PayActivity pay : new PayActivity[]{deposit, quoted, guarantee}) {
            Backend.click(pay, R.id.op_aliPay);
            Backend.click(pay, R.id.op_button);
            Backend.awaitRefused();
        }
    }

    /** Test-only: Alipay's answer for a completed payment, handed to PayActivity as its pay thread does. */
    private static void paid(PayActivity pay) {
        // The 9000 status is what PayActivity must treat as a completed payment.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "");
        // mHandler is read by field name through reflection, so renaming the field breaks this
        // helper. The what value 1 must match what the pay thread posts, and idling the main
        // looper runs the message before the caller asserts.
        Handler handler = ReflectionHelpers.getField(pay, "mHandler");
        handler.obtainMessage(1, result).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidAlipayClosesTheScreen() {
        Backend.login("13900000002");
        take("100010", null);
        PayActivity order = open("101", "100010", null);
        awaitPrice(order, "8.00");
        Backend.click(order, R.id.op_aliPay);
        Backend.click(order, R.id.op_button);
        // The real Alipay call fails first; the simulated success afterwards finishes the screen
        // with result code 1.
        Backend.awaitToast("支付失败");
        paid(order);
        assertTrue(order.isFinishing());
        assertEquals(1, shadowOf(order).getResultCode());

        Robolectric.buildActivity(MainTabActivity.class).setup();
        PayActivity guarantee = open("100", "", "");
        awaitPrice(guarantee, "500.00");
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server marks the deposit paid before the simulated result arrives. The test then
        // expects the success toast, a finishing screen and a guarantee flag of 1.
        Payments.markDepositPaid(Backend.server, "13900000002");
        paid(guarantee);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(guarantee.isFinishing());
        assertEquals(1, Application.getInstance().getCurrentUser().getAccountGuarantee());
    }

    @Test
    public void refundThenRecords() {
        // The account starts paid on the server, so opening type 100 with a price shows the refund
        // layout: payment options hidden, records link visible and the button labelled for refund.
        Payments.markDepositPaid(Backend.server, "13900000004");
        Backend.login("13900000004");
        PayActivity pay = open("100", "", "500.00");
        TextView button = pay.findViewById(R.id.op_button);
        assertEquals(View.GONE, pay.findViewById(R.id.zhifuLL).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.baojirecover).getVisibility());
        assertEquals("500.00", price(pay));
        assertEquals("退保证金", button.getText().toString());

        // The refund click disables the button, relabels it as under review and sets the user's
        // guarantee flag to 3. A screen opened afterwards also starts with its button disabled.
        Backend.click(pay, R.id.op_button);
        Backend.await(() -> !button.isEnabled());
        assertEquals("退诚信保证金审核中", button.getText().toString());
        assertEquals(3, Application.getInstance().getCurrentUser().getAccountGuarantee());
        assertFalse(((TextView) open("100", "", "500.00").findViewById(R.id.op_button)).isEnabled());

        // The records link starts QuitBaozjActivity. Built directly, that screen loads two
        // records, and the first row's money and status texts show the 500.00 withdrawal in
        // progress.
        Backend.click(pay, R.id.baojirecover);
        assertEquals(QuitBaozjActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        QuitBaozjActivity records = Robolectric.buildActivity(QuitBaozjActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lvBaseList);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("提现金额: 500.00元", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertEquals("提现中", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }
}
