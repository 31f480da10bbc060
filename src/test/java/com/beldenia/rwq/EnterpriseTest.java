/*
 * Drives the enterprise list screen and the staff detail screen against the in-process
 * BackendServer, which the rule restarts from its seed before each test. Each test logs a seeded
 * account in through Backend.login, builds EnterpriseCenterActivity from the same intent, and uses
 * Backend.await until the list's rows arrive on the main looper. row and status find a row by its
 * name text and read one of its views. The tests cover applying with a reason, the empty-reason
 * and already-pending guards, a refused connection, a session the restarted backend no longer
 * knows, and leaving a company from its detail screen.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldenia.rwq.base.activity.EnterpriseCenterActivity;
import com.beldenia.rwq.base.activity.StaffDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

    /**
     * Before each test the backend restarts. After it, the rule waits for the app's threads and
     * drains the main looper, so a late reply cannot reach the next test.
     */
    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Logs in first because the list request needs a session.
     */
    private static EnterpriseCenterActivity open(String phone) {
        Backend.login(phone);
        EnterpriseCenterActivity activity = Robolectric.buildActivity(EnterpriseCenterActivity.class,
                EnterpriseCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 1)).setup().get();
        ListView list = activity.findViewById(R.id.lvBaseList);
        // Waiting for exactly two children means the seeded data must give this account two rows;
        // any other count times out after 10 s.
        Backend.await(() -> list.getChildCount() == 2);
        return activity;
    }

    /** Row of the list whose name is this text. */
    static View row(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.lvBaseList);
        // Idles first so a reply that changed the adapter is laid out before the children are
        // read. Only the ListView's current children are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        // Naming the row in the failure shows which fixture row is missing, rather than a later
        // NullPointerException.
        throw new AssertionError("no row " + name);
    }

    /**
     * Each call runs row again, which idles the looper, so status can serve directly as a
     * Backend.await condition.
     */
    static String status(Activity activity, String name, int id) {
        return ((TextView) row(activity, name).findViewById(id)).getText().toString();
    }

    @Test
    public void applyToJoinAnEnterprise() {
        EnterpriseCenterActivity activity = open("13900000003");
        assertEquals("审核中", status(activity, "安居家政服务有限公司", R.id.statusTv));
        assertEquals("申请", status(activity, "佳美维修工作室", R.id.statusTv));

        // Clicking the apply status opens the reason dialog. Its text is sent as the application's
        // remark.
        row(activity, "佳美维修工作室").findViewById(R.id.statusTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.library_dialog_content)).setText("会修空调");
        dialog.findViewById(R.id.library_dialog_positive).performClick();
        // The status changes only after the server answers and the list reloads.
        Backend.await(() -> "审核中".equals(status(activity, "佳美维修工作室", R.id.statusTv)));

        // Logs in as the second seeded account, whose applications StaffTest.applications()
        // returns as JSON text that must hold the remark.
        Backend.login("13900000002");
        assertTrue(StaffTest.applications().contains("\"remark\":\"会修空调\""));
    }

    @Test
    public void joinNeedsAReasonAndAnOpenRow() {
        EnterpriseCenterActivity activity = open("13900000003");
        row(activity, "佳美维修工作室").findViewById(R.id.statusTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason shows the reason-required toast. The fresh screen below
        // proves nothing was sent.
        dialog.findViewById(R.id.library_dialog_positive).performClick();
        Backend.awaitToast("请输入理由");

        row(activity, "安居家政服务有限公司").findViewById(R.id.statusTv).performClick();
        // A row that is already pending opens no new dialog, so the latest dialog is still the
        // first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A second screen built from the same intent reloads from the server, so the still-open
        // status means no application was stored.
        EnterpriseCenterActivity again = Robolectric.buildActivity(EnterpriseCenterActivity.class,
                EnterpriseCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 1)).setup().get();
        Backend.await(() -> ((ListView) again.findViewById(R.id.lvBaseList)).getChildCount() == 2);
        assertEquals("申请", status(again, "佳美维修工作室", R.id.statusTv));
    }

    @Test
    public void unreachableServerShowsTheError() {
        EnterpriseCenterActivity activity = open("13900000003");
        row(activity, "佳美维修工作室").findViewById(R.id.statusTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.library_dialog_content)).setText("会修空调");
        // Stopping before the confirm makes the submit fail. refreshDate and a new screen's load
        // then fail too, and each shows its own refused toast.
        Backend.server.stop();
        dialog.findViewById(R.id.library_dialog_positive).performClick();
        // awaitRefused clears the toast after each match, so every wait needs a new failure.
        Backend.awaitRefused();
        activity.refreshDate();
        Backend.awaitRefused();
        Robolectric.buildActivity(EnterpriseCenterActivity.class,
                EnterpriseCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 1)).setup();
        Backend.awaitRefused();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void expiredLoginShowsTheServerMessage() {
        Backend.login("13900000003");
        // The restart returns the backend to its seed, dropping the session the login got, so the
        // screen's request gets the server's expired-login message as a toast.
        Backend.restart();
        Robolectric.buildActivity(EnterpriseCenterActivity.class,
                EnterpriseCenterActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 1)).setup();
        Backend.awaitToast("登录已失效，请重新登录");
    }

    @Test
    public void leaveTheCompanyFromItsDetail() {
        EnterpriseCenterActivity activity = open("13900000004");
        assertEquals("已加入", status(activity, "安居家政服务有限公司", R.id.statusTv));
        ListView list = activity.findViewById(R.id.lvBaseList);
        View row = row(activity, "安居家政服务有限公司");
        // performItemClick needs the adapter position and id, so both are looked up from the found
        // row view.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Robolectric only records the started activity. The test checks that it is
        // StaffDetailActivity with request code 2, then builds that activity itself from the
        // captured intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(StaffDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);

        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class, intent).setup().get();
        Backend.await(() -> "安居家政服务有限公司".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        TextView leave = detail.findViewById(R.id.staffDeleteTv);
        assertEquals("退出公司", leave.getText().toString());
        assertEquals("挂机清洗", ((TextView) detail.findViewById(R.id.staffServiceType)).getText().toString());
        leave.performClick();
        // Leaving finishes the detail screen with RESULT_OK and the success toast.
        Backend.await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());

        // Handing the result back to the list makes it reload, and the row returns to the apply
        // status.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        Backend.await(() -> "申请".equals(status(activity, "安居家政服务有限公司", R.id.statusTv)));
    }
}
