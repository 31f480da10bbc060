/*
 * Tests the enterprise's staff screen: the list of applications, the review dialog that agrees to
 * or refuses an application, and the detail screen that can remove a member. open logs in and
 * waits for the two rows, and review opens a row's dialog and types a reason, leaving the choice
 * of button to the test. detail clicks a row and builds the detail screen from the intent started
 * for result, keeping that intent and its controller in fields for later receiveResult and
 * recreate calls. Row lookups and status reads go through EnterpriseTest's helpers, and
 * applications asks the server directly to check what a review stored.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beldenia.rwq.base.activity.StaffActivity;
import com.beldenia.rwq.base.activity.StaffDetailActivity;
import com.beldenia.rwq.base.api.ProviderHttpRequest;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static com.beldenia.rwq.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Opens the list for type "1" with the extra 2 and waits until exactly two rows are laid out;
     * the tests rely on one pending applicant and one accepted member.
     */
    private static StaffActivity open() {
        Backend.login("13900000001");
        StaffActivity activity = Robolectric.buildActivity(StaffActivity.class,
                StaffActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 2)).setup().get();
        ListView list = activity.findViewById(R.id.lvBaseList);
        Backend.await(() -> list.getChildCount() == 2);
        return activity;
    }

    /**
     * A row's status is the text of its agree control, which changes from the review prompt to the
     * outcome.
     */
    private static String agree(Activity activity, String name) {
        return EnterpriseTest.status(activity, name, R.id.agreeTv);
    }

    /**
     * Clicking the row's agree control opens the review dialog, and the latest dialog is taken to
     * be that one.
     */
    private static Dialog review(Activity activity, String name, String reason) {
        EnterpriseTest.row(activity, name).findViewById(R.id.agreeTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.library_dialog_content)).setText(reason);
        return dialog;
    }

    /**
     * Holds the intent that the last detail screen was started with, which is needed to hand its
     * result back to the list.
     */
    private Intent started;
    /**
     * Holds only the most recent detail screen; a second call to detail replaces it.
     */
    private ActivityController<StaffDetailActivity> detailController;

    private StaffDetailActivity detail(StaffActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lvBaseList);
        View row = EnterpriseTest.row(activity, name);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // The list starts the detail with request code 1, and receiveResult later matches on it.
        assertEquals(1, next.requestCode);
        started = next.intent;
        detailController = Robolectric.buildActivity(StaffDetailActivity.class, started).setup();
        StaffDetailActivity detail = detailController.get();
        // The detail fills its fields after loading, and the name field showing the clicked name
        // is taken as the sign that loading is done.
        Backend.await(() -> name.equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        return detail;
    }

    /** The logged-in enterprise's applications as the server answers them. */
    static String applications() {
        AtomicReference<String> reply = new AtomicReference<>();
        // Calls the request directly with 0 and an empty string and keeps the raw JSON that the
        // callback receives.
        ProviderHttpRequest.getApplyProviderList(0, "", (code, json, e) -> reply.set(json));
        Backend.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void agreeToAnApplication() {
        StaffActivity activity = open();
        // A pending row shows the review prompt, and an accepted row shows the agreed status.
        assertEquals("审核", agree(activity, "王师傅"));
        assertEquals("已同意", agree(activity, "李师傅"));
        // Agree and refuse both go through the review dialog: the row shows no refuse control.
        assertEquals(View.GONE, EnterpriseTest.row(activity, "王师傅").findViewById(R.id.refuseTv).getVisibility());
        review(activity, "王师傅", "欢迎").findViewById(R.id.library_dialog_agree).performClick();
        Backend.await(() -> "已同意".equals(agree(activity, "王师傅")));
        // The reason typed in the dialog is stored on the server as the application's auditRemark.
        assertTrue(applications().contains("\"auditRemark\":\"欢迎\""));
    }

    @Test
    public void refuseNeedsAReasonAndAPendingRow() {
        StaffActivity activity = open();
        // An empty reason is rejected for either button, and the row stays pending.
        review(activity, "王师傅", "").findViewById(R.id.library_dialog_refuse).performClick();
        Backend.awaitToast("请输入理由");
        review(activity, "王师傅", "").findViewById(R.id.library_dialog_agree).performClick();
        Backend.awaitToast("请输入理由");
        assertEquals("审核", agree(activity, "王师傅"));

        // Clicking agree on a row that is already accepted opens no new dialog, so the latest
        // dialog stays the same object.
        Dialog last = ShadowDialog.getLatestDialog();
        EnterpriseTest.row(activity, "李师傅").findViewById(R.id.agreeTv).performClick();
        assertSame(last, ShadowDialog.getLatestDialog());

        review(activity, "王师傅", "暂不需要").findViewById(R.id.library_dialog_refuse).performClick();
        // A refusal with a reason turns the row to refused.
        Backend.await(() -> "已拒绝".equals(agree(activity, "王师傅")));
    }

    @Test
    public void unreachableServerShowsTheError() {
        StaffActivity activity = open();
        Dialog dialog = review(activity, "王师傅", "欢迎");
        // The server is stopped only after the dialog is open, so just the review request meets
        // the refused connection.
        Backend.server.stop();
        dialog.findViewById(R.id.library_dialog_agree).performClick();
        Backend.awaitRefused();
        // A freshly opened list then fails to load as well.
        Robolectric.buildActivity(StaffActivity.class, StaffActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 2)).setup();
        Backend.awaitRefused();
        // The loading dialog is not left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void removeAStaffMemberFromTheDetail() {
        StaffActivity activity = open();
        StaffDetailActivity detail = detail(activity, "李师傅");
        // The member's detail shows their service type, a removal control and their evaluations.
        assertEquals("不脱水", text(detail, R.id.staffServiceType));
        TextView delete = detail.findViewById(R.id.staffDeleteTv);
        assertEquals("删除员工", delete.getText().toString());
        ListView evaluations = detail.findViewById(R.id.staffEvaluationLv);
        assertEquals("师傅准时上门，清洗得很干净", evaluations.getAdapter().getItem(0));
        SlidingTabLayout tabs = detail.findViewById(R.id.tl_1);
        assertEquals("服务介绍", tabs.getTitleView(0).getText().toString());
        assertEquals("评价", tabs.getTitleView(1).getText().toString());
        ((View) tabs.getTitleView(1).getParent()).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp)).getCurrentItem());

        delete.performClick();
        // Removal finishes the detail with RESULT_OK and a success toast.
        Backend.await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Handing RESULT_OK back to the list makes it reload, and the member's row then reads as
        // deleted.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        Backend.await(() -> "已删除".equals(agree(activity, "李师傅")));
    }

    @Test
    public void detailOfAnApplicantAndAFailedRemoval() {
        StaffActivity activity = open();
        StaffDetailActivity applicant = detail(activity, "王师傅");
        // An applicant's detail hides the removal control and shows the empty-evaluation view.
        assertEquals(View.GONE, applicant.findViewById(R.id.staffDeleteTv).getVisibility());
        assertEquals(View.VISIBLE, applicant.findViewById(R.id.staffEvaluationEmpty).getVisibility());

        StaffDetailActivity member = detail(activity, "李师傅");
        AtomicReference<String> reply = new AtomicReference<>();
        // Removes the binding on the server directly, so the detail's own removal then fails with
        // a toast and the screen stays open.
        ProviderHttpRequest.relieveProvider("1004", 0, (code, json, e) -> reply.set(json));
        Backend.await(() -> reply.get() != null);
        member.findViewById(R.id.staffDeleteTv).performClick();
        Backend.awaitToast("没有这个绑定关系");
        assertFalse(member.isFinishing());

        // Recreated by the system, the detail keeps its tabs.
        detailController.recreate();
        // detailController refers to the member's detail here, because it was the one opened last.
        assertEquals("删除员工", text(detailController.get(), R.id.staffDeleteTv));
    }
}
