/*
 * Robolectric tests of RegionActivity, which shows a grid of districts in which tiles can be
 * picked. With a type it continues to ServiceTypeActivity; opened with from 100 it saves the
 * choice and finishes. Each screen is built after a known LocationInfo is written to CacheManager,
 * so its location label is predictable. The package-visible tiles, tap and awaitStarted helpers
 * are reused by ServiceTypeTest.
 */
package com.beldenia.rwq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldenia.rwq.base.activity.RegionActivity;
import com.beldenia.rwq.base.activity.ServiceTypeActivity;
import com.beldenia.rwq.base.model.LocationInfo;
import com.beldenia.rwq.library.manager.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.beldenia.rwq.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    @Rule
    public final TestRule backend = Backend.rule();

    /** The grid's tiles as drawn, a picked one (green tile or selected view) marked with "*". */
    static List<String> tiles(AdapterView<?> grid, int textId) {
        List<String> shown = new ArrayList<>();
        // The adapter is checked on every pass, so a grid without one yields an empty list.
        // getView with a null convertView inflates a fresh row that is not attached to the grid.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            TextView text = view.findViewById(textId);
            if (text != null) {
                // Any of three marks counts as picked, so the same helper reads grids that mark
                // the choice on the row, on the text or on its parent.
                boolean picked = view.isSelected() || green(text) || green((View) text.getParent());
                shown.add(text.getText() + (picked ? "*" : ""));
            }
        }
        return shown;
    }

    private static boolean green(View view) {
        // Compares the resource the background drawable was created from, since the drawable
        // itself carries no id; this needs the Robolectric shadow.
        return view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.round_green;
    }

    /**
     * Clicks the first tile whose text equals name through performItemClick, so the grid's item
     * listener runs with that position and id. A missing tile fails with AssertionError instead of
     * doing nothing.
     */
    static void tap(AdapterView<?> grid, int textId, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            TextView text = view.findViewById(textId);
            if (text != null && name.equals(text.getText().toString())) {
                grid.performItemClick(view, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Peeks while waiting so the intent stays queued, then pops it with the final get.
     */
    static Intent awaitStarted(Activity activity) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Overwrites the cached location under "localtion" before each build, so every screen starts
     * from the same city, district and adCode 110105.
     */
    private static RegionActivity open(String type, int from) {
        LocationInfo location = new LocationInfo();
        location.setCity("北京市");
        location.setDistrict("朝阳区");
        location.setAdCode("110105");
        CacheManager.getInstance().save(LocationInfo.class, location, "localtion");
        return Robolectric.buildActivity(RegionActivity.class,
                RegionActivity.createIntent(RuntimeEnvironment.getApplication(), type, from)).setup().get();
    }

    /**
     * Waits until the district list has loaded at least one tile.
     */
    private static AdapterView<?> grid(Activity activity) {
        AdapterView<?> grid = activity.findViewById(R.id.lvBaseListGv);
        Backend.await(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    @Test
    public void savedCityPreselectedToggledSavedThenOrderTypes() {
        // For 13900000003, 朝阳区 starts starred. Each tap toggles only its own tile, so 海淀区 turns on
        // and then 朝阳区 turns off.
        Backend.login("13900000003");
        RegionActivity region = open("1", 0);
        AdapterView<?> grid = grid(region);
        assertEquals("当前城市:北京市-朝阳区", text(region, R.id.locationTv));
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区*", "丰台区", "海淀区"), tiles(grid, R.id.tvGridItemName));

        tap(grid, R.id.tvGridItemName, "海淀区");
        tap(grid, R.id.tvGridItemName, "朝阳区");
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "丰台区", "海淀区*"), tiles(grid, R.id.tvGridItemName));
        // Next with type "1" moves on to ServiceTypeActivity, passing INTENT_TYPE "1" along.
        region.findViewById(R.id.next).performClick();
        Intent next = awaitStarted(region);
        assertEquals(ServiceTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("INTENT_TYPE"));

        // From 100 with no type is the edit mode. The button reads 保存, the grid shows the choice
        // just saved, and Next finishes without starting anything.
        RegionActivity edit = open(null, 100);
        assertEquals("保存", text(edit, R.id.next));
        AdapterView<?> editGrid = grid(edit);
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "丰台区", "海淀区*"), tiles(editGrid, R.id.tvGridItemName));
        edit.findViewById(R.id.next).performClick();
        Backend.await(edit::isFinishing);
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheError() throws Exception {
        // Backend.stopAfterReply wraps building a second screen. After it, the load, the Next
        // click and a fresh screen each end in the refused-connection error, and no dialog is left
        // showing.
        Backend.login("13900000003");
        RegionActivity region = open("1", 0);
        grid(region);
        Backend.stopAfterReply(() -> Robolectric.buildActivity(RegionActivity.class,
                RegionActivity.createIntent(RuntimeEnvironment.getApplication(), "1", 0)).create());
        Backend.awaitRefused();
        region.findViewById(R.id.next).performClick();
        Backend.awaitRefused();
        open("1", 0);
        Backend.awaitRefused();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyChoiceRejected() {
        // Nothing starts starred for 13800000001, so Next is refused with a toast and starts
        // nothing.
        Backend.login("13800000001");
        RegionActivity region = open("2", 0);
        AdapterView<?> grid = grid(region);
        assertEquals(Arrays.asList("东城区", "西城区", "朝阳区", "丰台区", "海淀区"), tiles(grid, R.id.tvGridItemName));
        region.findViewById(R.id.next).performClick();
        Backend.awaitToast("请选择服务区域");
        assertNull(shadowOf(region).getNextStartedActivity());
    }
}
