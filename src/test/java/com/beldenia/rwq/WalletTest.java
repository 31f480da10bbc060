/*
 * Tests the wallet screen against the server: the balances, binding an Alipay account, the
 * withdrawal checks and records, paying the deposit, and an expired login. open resets the dialog
 * shadow and waits for the screen's loading dialog to close, and the same wait follows each reload
 * triggered by receiveResult. withdraw drives the amount dialog. Amounts are compared as the
 * two-decimal strings the screen shows.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldenia.rwq.base.activity.BindAlipayActivity;
import com.beldenia.rwq.base.activity.LoginActivity;
import com.beldenia.rwq.base.activity.PayActivity;
import com.beldenia.rwq.base.activity.WalletActivity;
import com.beldenia.rwq.base.activity.WithdrawActivity;
import com.beldenia.rwq.base.api.UserHttpRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Payments;

import static com.beldenia.rwq.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public final TestRule backend = Backend.rule();

    private static WalletActivity open() {
        // The reset comes first so that the latest dialog can only be the one this screen opens;
        // the wait ends once that dialog has appeared and been dismissed.
        ShadowDialog.reset();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return wallet;
    }

    /**
     * Opens the amount dialog, types the amount and confirms, and the test reads the outcome from
     * the toast.
     */
    private static void withdraw(WalletActivity wallet, String amount) {
        Backend.click(wallet, R.id.tixian);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.library_dialog_content)).setText(amount);
        dialog.findViewById(R.id.library_dialog_positive).performClick();
    }

    private static void bindAlipay() {
        // The flag is an array so the lambda can set it, and accountBinding is called directly so
        // an account is bound before the wallet opens.
        boolean[] done = {false};
        UserHttpRequest.accountBinding("2", "li@example.com", "李师傅", 0, (code, json, e) -> done[0] = true);
        Backend.await(() -> done[0]);
    }

    @Test
    public void overviewBindWithdrawAndRecords() {
        Backend.login("13900000001");
        WalletActivity wallet = open();
        assertEquals("1280.00", text(wallet, R.id.balance));
        assertEquals("1280.00", text(wallet, R.id.activeAmount));
        assertEquals("0.00", text(wallet, R.id.depositAmount));
        Backend.click(wallet, R.id.tixian);
        // With no bound account, withdrawal stops at a toast asking to bind one first.
        assertEquals("请先绑定支付宝账号", ShadowToast.getTextOfLatestToast());

        Backend.click(wallet, R.id.bindZhifbaoLL);
        Intent binding = shadowOf(wallet).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), binding.getComponent().getClassName());
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class, binding).setup().get();
        Backend.click(bind, R.id.bindAlipay);
        // The bind button checks the account and then the name, with one toast for each missing
        // field.
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.etAlipayAccount)).setText("zhao@example.com");
        Backend.click(bind, R.id.bindAlipay);
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.etAlipayName)).setText("赵安居");
        Backend.click(bind, R.id.bindAlipay);
        Backend.awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The same wallet screen reloads on the binding's return, so the withdrawal goes on.
        ShadowDialog.reset();
        shadowOf(wallet).receiveResult(binding, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        Backend.click(wallet, R.id.tixian);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The amount dialog starts filled with the whole available balance.
        assertEquals("1280.00", ((EditText) dialog.findViewById(R.id.library_dialog_content)).getText().toString());
        withdraw(wallet, "100.5");
        Backend.awaitToast("请到提现记录中查看记录");
        // 100.5 is taken as 100.50, so 1280.00 - 100.50 = 1179.50 stays available and 100.50 is
        // frozen.
        Backend.await(() -> text(wallet, R.id.activeAmount).equals("1179.50"));
        assertEquals("100.50", text(wallet, R.id.frozenAmount));

        Backend.click(wallet, R.id.withdrawLL);
        assertEquals(WithdrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // The records screen is built without the wallet's intent, and its list must hold just the
        // one withdrawal.
        WithdrawActivity records = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lvBaseList);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView money = list.getAdapter().getView(0, null, list).findViewById(R.id.money);
        assertEquals("金额: 100.50元", money.getText().toString());
    }

    @Test
    public void withdrawAmountChecks() {
        Backend.login("13900000004");
        bindAlipay();
        WalletActivity wallet = open();
        // This account has 86.50 available.
        assertEquals("86.50", text(wallet, R.id.activeAmount));

        withdraw(wallet, "");
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        // Checks the limits: an empty amount is rejected, 0.05 is under the 0.1 minimum, and 86.51
        // is 0.01 over the available amount.
        withdraw(wallet, "0.05");
        assertEquals("提现金额不能小于0.1", ShadowToast.getTextOfLatestToast());
        withdraw(wallet, "86.51");
        assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());

        // The full available amount is allowed and leaves 0.00.
        withdraw(wallet, "86.50");
        Backend.awaitToast("请到提现记录中查看记录");
        Backend.await(() -> text(wallet, R.id.activeAmount).equals("0.00"));
    }

    @Test
    public void depositOpensPayAndReloadsOnReturn() {
        Backend.login("13900000002");
        WalletActivity wallet = open();
        Backend.click(wallet, R.id.baozjLl);
        Intent pay = shadowOf(wallet).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The Pay screen gets type "100" and the current deposit "0.00" as its price.
        assertEquals("100", pay.getStringExtra("INTENT_TYPE"));
        assertEquals("0.00", pay.getStringExtra("INTENT_PRICE"));

        // The deposit is marked paid on the server, and even a cancelled result makes the wallet
        // reload and show 500.00.
        Payments.markDepositPaid(Backend.server, "13900000002");
        shadowOf(wallet).receiveResult(pay, Activity.RESULT_CANCELED, null);
        Backend.await(() -> text(wallet, R.id.depositAmount).equals("500.00"));
    }

    @Test
    public void expiredLoginGoesToLogin() {
        Backend.login("13900000001");
        // The restart comes after the login, so the screen opens with the login made before it,
        // and the test expects the screen to start the login screen.
        Backend.restart();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Backend.await(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // The balances stay at 0.00, and the deposit button still opens the Pay screen.
        assertEquals("0.00", text(wallet, R.id.activeAmount));
        Backend.click(wallet, R.id.baozjLl);
        assertEquals(PayActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
