/*
 * Robolectric tests of ServiceTypeActivity, a grid of two order-taking types. Depending on the
 * type passed in, it continues to IDActivity or ServiceProviderAuthActivity; opened with from 100,
 * it saves and finishes. It reuses RegionTest's tiles, tap and awaitStarted helpers, so tile text
 * comes from tvGridItemName and a star marks a picked tile.
 */
package com.beldenia.rwq;

import android.content.Intent;
import android.widget.AdapterView;

import com.beldenia.rwq.base.activity.IDActivity;
import com.beldenia.rwq.base.activity.ServiceProviderAuthActivity;
import com.beldenia.rwq.base.activity.ServiceTypeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.beldenia.rwq.RegionTest.tap;
import static com.beldenia.rwq.RegionTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTypeTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /**
     * Builds the screen through its own createIntent; type is null in the edit mode used with from
     * 100.
     */
    private static ServiceTypeActivity open(String type, int from) {
        return Robolectric.buildActivity(ServiceTypeActivity.class,
                ServiceTypeActivity.createIntent(RuntimeEnvironment.getApplication(), type, from)).setup().get();
    }

    private static AdapterView<?> grid(ServiceTypeActivity activity) {
        AdapterView<?> grid = activity.findViewById(R.id.lvBaseListGv);
        Backend.await(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    @Test
    public void savedTypePreselectedChoiceSavedThenAuthByType() {
        // 13900000004 starts with 一口价 picked. Adding 报价 and continuing with type "1" opens
        // IDActivity with INTENT_TYPE "1".
        Backend.login("13900000004");
        ServiceTypeActivity screen = open("1", 0);
        AdapterView<?> grid = grid(screen);
        assertEquals(Arrays.asList("一口价*", "报价"), tiles(grid, R.id.tvGridItemName));
        tap(grid, R.id.tvGridItemName, "报价");
        screen.findViewById(R.id.next).performClick();
        Intent next = RegionTest.awaitStarted(screen);
        assertEquals(IDActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("INTENT_TYPE"));

        // The edit screen shows both tiles starred, so the grid keeps several choices. Tapping 一口价
        // toggles it off, and saving finishes without starting anything.
        ServiceTypeActivity edit = open(null, 100);
        assertEquals("保存", Backend.text(edit, R.id.next));
        AdapterView<?> editGrid = grid(edit);
        assertEquals(Arrays.asList("一口价*", "报价*"), tiles(editGrid, R.id.tvGridItemName));
        tap(editGrid, R.id.tvGridItemName, "一口价");
        edit.findViewById(R.id.next).performClick();
        Backend.await(edit::isFinishing);
        assertNull(shadowOf(edit).getNextStartedActivity());

        // With type "2" the screen shows the saved state, now only 报价, and Next goes to
        // ServiceProviderAuthActivity.
        ServiceTypeActivity company = open("2", 0);
        assertEquals(Arrays.asList("一口价", "报价*"), tiles(grid(company), R.id.tvGridItemName));
        company.findViewById(R.id.next).performClick();
        assertEquals(ServiceProviderAuthActivity.class.getName(), RegionTest.awaitStarted(company).getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsTheError() throws Exception {
        Backend.login("13900000004");
        ServiceTypeActivity screen = open("1", 0);
        grid(screen);
        // The same failure sequence as the region screen: once the server stops, the load, Next
        // and a new screen each report the refused connection, and no dialog stays open.
        Backend.stopAfterReply(() -> Robolectric.buildActivity(ServiceTypeActivity.class,
                ServiceTypeActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).create());
        Backend.awaitRefused();
        screen.findViewById(R.id.next).performClick();
        Backend.awaitRefused();
        open("1", 0);
        Backend.awaitRefused();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyChoiceRejected() {
        // Nothing starts picked for 13800000002, so Next is refused with a toast and nothing
        // starts.
        Backend.login("13800000002");
        ServiceTypeActivity screen = open("1", 0);
        assertEquals(Arrays.asList("一口价", "报价"), tiles(grid(screen), R.id.tvGridItemName));
        screen.findViewById(R.id.next).performClick();
        Backend.awaitToast("请选择接单类型");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
